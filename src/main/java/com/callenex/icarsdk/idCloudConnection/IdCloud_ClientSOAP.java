package com.callenex.icarsdk.idCloudConnection;

import android.graphics.Point;

import com.callenex.icarsdk.newCapture.IcarCapture_Configuration.DocumentTypeList;
import com.callenex.icarsdk.payment.IcarSDK_Manager;

/**
 * The idCloud SOAP client. So far only the device-information document that goes with each
 * image sent (the capture screens' IdCloud_LocalImages builds it); the calls to the service join
 * with the idCloud connection.
 */
public class IdCloud_ClientSOAP {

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
