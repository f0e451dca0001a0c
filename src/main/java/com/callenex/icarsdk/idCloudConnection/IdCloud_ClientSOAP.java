package com.callenex.icarsdk.idCloudConnection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

import com.callenex.icarsdk.newCapture.IcarCapture_Configuration.DocumentTypeList;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration.IcarCaptureImage;
import com.callenex.icarsdk.payment.IcarSDK_Manager;
import com.callenex.icarsdk.utils.IcarSDK_Utils;
import com.callenex.icarsdk.utils.XMLParser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The idCloud SOAP client (IdCloud_Connection runs it on its task): the check of the account
 * (CheckIdCloud) and the process of the captured images (ProcessIdCloud), posted to
 * server_URL:server_Port/idcloud/service. The service answers an XML result document (Result,
 * Warning, Error items with Code and Description, Field items with Code and Value), kept in
 * mXMLResponse for IdCloud_DataResult. The client's own errors: 1000 timeout, 1001 no connection,
 * 1003 invalid XML, 1013 invalid configuration, 1014 SOAP fault. In the configuration's test mode
 * no server is called: the result is the test mode's.
 */
public class IdCloud_ClientSOAP {

    public static final String METHOD_CHECK = "CheckIdCloud";
    public static final String METHOD_PROCESS = "ProcessIdCloud";
    public static final String SERVICE_PATH = "/idcloud/service";

    /** An error of the last call: the service's code, or the client's own (1000 to 1014). */
    public static class Error {
        public int code;
        public String description;

        public Error(int code, String description) {
            this.code = code;
            this.description = description;
        }
    }

    public ArrayList<Error> mErrorList = new ArrayList<Error>();
    public String mResult = "";
    public String mWarning = "";
    public String mXMLResponse = "";
    public int mSizeRequest = 0;
    public int mSizeResponse = 0;

    /** Checks the account (and the e-mail and phone to check) on the server; true without errors. */
    public boolean CheckIdCloud(IdCloud_Configuration config) {
        SoapObject request = request(config, METHOD_CHECK);
        request.addProperty("email", config.icarEmailToCheck);
        request.addProperty("phone", config.icarPhoneNumberToCheck);
        return call(config, request);
    }

    /**
     * Sends the images ready to send (front, back, each with its device information, which carries
     * the face) and the MRZ or PDF417 read, and keeps the result document; true without errors.
     */
    public boolean ProcessIdCloud(IdCloud_Configuration config, IdCloud_LocalImages localImages, Context context) {
        SoapObject request = request(config, METHOD_PROCESS);
        try {
            if (localImages.imageFrontReadyToSend) {
                addImage(request, "Front", IcarCaptureImage.IMAGE_FRONT, config, localImages, context);
            }
            if (localImages.imageBackReadyToSend) {
                addImage(request, "Back", IcarCaptureImage.IMAGE_BACK, config, localImages, context);
            }
        } catch (Exception | OutOfMemoryError e) {
            Log.e("IdCloud_ClientSOAP", "images: " + e);
            mErrorList.add(new Error(1013, "Images ready to send not readable"));
            return false;
        }
        if (localImages.parsedMRZ != null && !localImages.parsedMRZ.mrzLines.isEmpty()) {
            request.addProperty("MRZ", localImages.parsedMRZ.mrzLines);
        }
        if (localImages.parsedPDF417 != null && !localImages.parsedPDF417.allStringData.isEmpty()) {
            request.addProperty("PDF417", localImages.parsedPDF417.allStringData);
        }
        return call(config, request);
    }

    private void addImage(SoapObject request, String side, IcarCaptureImage type, IdCloud_Configuration config,
                          IdCloud_LocalImages localImages, Context context) throws Exception {
        Bitmap image = localImages.getBitmapToSend(context, type);
        String base64 = IcarSDK_Utils.convertBitmapToBase64StringSafety(image, 98);
        if (base64 == null) {
            throw new IOException("no image " + type);
        }
        request.addProperty("Image" + side, base64);
        request.addProperty("DeviceInfo" + side, localImages.getDeviceInfo(context, type, config));
    }

    private SoapObject request(IdCloud_Configuration config, String method) {
        mErrorList.clear();
        mResult = "";
        mWarning = "";
        mXMLResponse = "";
        mSizeRequest = 0;
        mSizeResponse = 0;
        SoapObject request = new SoapObject(config.server_URL, method);
        request.addProperty("user", config.user);
        request.addProperty("password", config.password);
        request.addProperty("company", config.company);
        request.addProperty("sdk_version", IdCloud_Configuration.getVersion());
        request.addProperty("device_code", config.deviceCode);
        return request;
    }

    private boolean call(IdCloud_Configuration config, SoapObject request) {
        IdCloud_Configuration.Connection_Test_Mode testMode = config.connectionTestMode;
        if (testMode != null && testMode.enableTestMode) {
            if (testMode.withSuccess) {
                readResult("<IdCloudResult><Result>" + testMode.mResult + "</Result></IdCloudResult>");
            } else {
                mErrorList.add(new Error(testMode.responseFromIdCloud, "Test mode"));
            }
            return mErrorList.isEmpty();
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.enc = "UTF-8";
        envelope.implicitTypes = true;
        envelope.setAddAdornments(false);
        try {
            HttpTransportSE transport = new HttpTransportSE(config.server_URL + ":" + Integer.parseInt(config.server_Port)
                    + SERVICE_PATH, config.server_Timeout);
            transport.debug = true;
            transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transport.call(config.server_URL + "/" + request.getName(), envelope);
            mSizeRequest = transport.requestDump.getBytes(StandardCharsets.UTF_8).length;
            mSizeResponse = transport.responseDump.getBytes(StandardCharsets.UTF_8).length;
            readResult(String.valueOf(envelope.getResponse()));
        } catch (NumberFormatException e) {
            mErrorList.add(new Error(1013, "Invalid server port: " + config.server_Port));
        } catch (MalformedURLException e) {
            mErrorList.add(new Error(1013, "Invalid server URL: " + config.server_URL));
        } catch (SocketTimeoutException e) {
            mErrorList.add(new Error(1000, "Timeout"));
        } catch (SoapFault e) {
            mErrorList.add(new Error(1014, "SOAP fault: " + e.faultstring));
        } catch (IOException e) {
            mErrorList.add(new Error(1001, "Connection error: " + e.getMessage()));
        } catch (XmlPullParserException e) {
            mErrorList.add(new Error(1003, "Invalid XML: " + e.getMessage()));
        }
        return mErrorList.isEmpty();
    }

    /** Reads the result document: its Result, Warning and Error items. */
    private void readResult(String xml) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xml);
        if (doc == null) {
            mErrorList.add(new Error(1003, "Invalid XML"));
            return;
        }
        mXMLResponse = xml;
        mResult = parser.getPropertySafelyAsString(doc, "Result");
        mWarning = parser.getPropertySafelyAsString(doc, "Warning");
        NodeList errors = doc.getElementsByTagName("Error");
        for (int i = 0; i < errors.getLength(); i++) {
            Element e = (Element) errors.item(i);
            try {
                mErrorList.add(new Error(Integer.parseInt(parser.getValue(e, "Code").trim()), parser.getValue(e, "Description")));
            } catch (NumberFormatException ex) {
                mErrorList.add(new Error(1003, "Invalid XML: error code " + parser.getValue(e, "Code")));
            }
        }
    }

    /**
     * The device-information XML sent with an image: device code, SDK and device versions, the
     * caller's properties and post URLs, the document type, the crop corners (x,y;x,y;x,y;x,y;
     * -1 where unknown), the thumbnail when one is given and the face (Base64 JPEG) when sendFace.
     */
    public static String XMLDeviceInfo(IdCloud_Configuration config, int deviceCode, int thumbnailWidth, int thumbnailHeight,
                                       String thumbnail, String faceImage, String properties, boolean sendFace,
                                       String postURL, String postURLReference, Point[] cropCoordinates,
                                       DocumentTypeList documentType) {
        StringBuilder xml = new StringBuilder("<DeviceInfo>");
        element(xml, "DeviceCode", String.valueOf(deviceCode));
        element(xml, "SdkVersion", IdCloud_Configuration.getVersion());
        element(xml, "Platform", "ANDROID");
        element(xml, "HardwareVersion", IcarSDK_Manager.getInstance().getHardwareVersion());
        element(xml, "SoftwareVersion", IcarSDK_Manager.getInstance().getSoftwareVersion());
        element(xml, "Properties", properties);
        element(xml, "PostURL", postURL);
        element(xml, "PostURLReference", postURLReference);
        element(xml, "DocumentType", documentType == null ? "" : documentType.name());
        StringBuilder points = new StringBuilder();
        if (cropCoordinates != null) {
            for (Point p : cropCoordinates) {
                points.append(points.length() == 0 ? "" : ";").append(p.x).append(',').append(p.y);
            }
        }
        element(xml, "CropPoints", points.toString());
        if (thumbnail != null) {
            element(xml, "ThumbnailWidth", String.valueOf(thumbnailWidth));
            element(xml, "ThumbnailHeight", String.valueOf(thumbnailHeight));
            element(xml, "Thumbnail", thumbnail);
        }
        if (sendFace && faceImage != null && !faceImage.isEmpty()) {
            element(xml, "FaceImage", faceImage);
        }
        return xml.append("</DeviceInfo>").toString();
    }

    private static void element(StringBuilder xml, String name, String value) {
        String text = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        xml.append('<').append(name).append('>').append(text).append("</").append(name).append('>');
    }
}
