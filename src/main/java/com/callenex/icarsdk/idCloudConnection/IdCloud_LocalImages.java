/*
 * Tracks which captured images (front, back and face) are ready to upload, and hands their storage
 * and retrieval to IcarImage, keyed by the Context and the image type. setImage encodes a Bitmap
 * as JPEG at quality 98, resizes it through IcarSDK_Utils according to the capture configuration
 * and stores it. removeImage deletes a stored image and clears its matching ready flag.
 * getDeviceInfo reads those flags and the stored crop data to build the device-info XML through
 * IdCloud_ClientSOAP. A static initializer loads OpenCV when the class is first used and only logs
 * the outcome.
 */
package com.callenex.icarsdk.idCloudConnection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.IcarImage;
import com.callenex.icarsdk.newCapture.ImageQualityInfo;
import com.callenex.icarsdk.newCapture.mrz.IcarParsedMRZ;
import com.callenex.icarsdk.newCapture.pdf417.IcarParsedPDF417;
import com.callenex.icarsdk.utils.IcarSDK_Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

import org.opencv.android.OpenCVLoader;

/**
 * Clase que gestiona las imagenes locales (front, back y face) que se envian al idCloud.
 */
public class IdCloud_LocalImages implements Serializable {

    /**
     * Within this class these flags are only ever cleared, by removeImage, and never set;
     * getNumLoadedDocs and getDeviceInfo read them.
     */
    public boolean imageFrontReadyToSend = false;
    public boolean imageBackReadyToSend = false;
    public boolean imageFaceReadyToSend = false;
    public int imageResolution0 = -1;
    public int imageResolution1 = -1;

    public IcarParsedMRZ parsedMRZ = new IcarParsedMRZ();
    public IcarParsedPDF417 parsedPDF417 = new IcarParsedPDF417();


    private static final long serialVersionUID = 1L;//Necesario para la serializacion

    static{

        // Carga de OpenCV
        if (!OpenCVLoader.initDebug()) {
            // A failure is only logged, so the class finishes loading either way.
            Log.i("OpenCV_Test", "OpenCV Error!");
        }else{
            Log.i("OpenCV_Test", "OpenCV loaded successfully");
        }

    }


    /**
     * Only THUMBNAIL changes behaviour in getBitmapToShow; BIG and NONE both request the
     * non-preview image.
     */
    public enum SizeShow{
        BIG,
        THUMBNAIL,
        NONE,
    }

    /**
     * Borra la imagen y la marca como no lista para enviar.
     * @param ctx
     * @param typeImage
     */
    public void removeImage(Context ctx, IcarCapture_Configuration.IcarCaptureImage typeImage)
    {
        // The stored image is removed before its flag is cleared; a type the switch does not match
        // leaves every flag as it is.
        IcarImage.removeImage(ctx, typeImage);
        switch (typeImage) {
            case IMAGE_FRONT: imageFrontReadyToSend = false;break;
            case IMAGE_BACK: imageBackReadyToSend = false;break;
            case IMAGE_FACE: imageFaceReadyToSend = false;break;
        }
    }

    /**
     * Devuelve 0,1 o 2
     * @return 0,1 o 2
     */
    public int getNumLoadedDocs()
    {
        // Only document sides are counted, and the face flag is ignored.
        int result = 0;
        if(imageFrontReadyToSend) result++;
        if(imageBackReadyToSend) result++;

        return result;
    }

    /**
     * Graba la imagen del Bitmap como JPEG.
     * @param bm
     */
    public boolean setImage(Context ctx, Bitmap bm, IcarCapture_Configuration.IcarCaptureImage typeImage, IcarCapture_Configuration config)
    {

        boolean result = false;

        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The JPEG bytes are then resized by IcarSDK_Utils according to config before
            // IcarImage stores the result.
            bm.compress(Bitmap.CompressFormat.JPEG, 98, stream);
            byte[] byteArray = stream.toByteArray();
            Bitmap modifiedImg = IcarSDK_Utils.resizeByteArray(byteArray, config);
            IcarImage.setImage(ctx, modifiedImg, typeImage);
            // Any exception, including one from a null bm, leaves result false without logging;
            // the ready flags are not changed here.
            result = true;

        }catch(Exception ex){

        }


        return result;
    }


    /**
     * Devuelve el XML con la informacion del dispositivo.
     */
    public String getDeviceInfo(Context ctx, IcarCapture_Configuration.IcarCaptureImage typeImage, IdCloud_Configuration _config)
    {
        String deviceInfo = "";
        // Four (-1,-1) points mean no crop; they are sent unless IcarImage allows the stored
        // coordinates.
        Point[] cropCoor = new Point[]{new Point(-1,-1),new Point(-1,-1),new Point(-1,-1),new Point(-1,-1)};
        IcarCapture_Configuration.DocumentTypeList documentType = IcarCapture_Configuration.DocumentTypeList.DEFAULT;
        try {

            boolean sendFace = true;
            // For example, with front and back both ready and the front being sent, sendFace is
            // false, so the face goes only with the other request. With no face image ready,
            // sendFace is always false.
            if(getNumLoadedDocs() == 2 && typeImage == IcarCapture_Configuration.IcarCaptureImage.IMAGE_FRONT) sendFace = false;
            if(imageFaceReadyToSend == false) sendFace = false;

            String imageFrontTemp = "";
            if(sendFace) {
                Bitmap imgFaceTemp = getBitmapToSend(ctx, IcarCapture_Configuration.IcarCaptureImage.IMAGE_FACE);
                imageFrontTemp = IcarSDK_Utils.convertBitmapToBase64StringSafety(imgFaceTemp, 98);
                // A null Base64 result becomes an empty string plus a short toast, so the XML is
                // still built.
                if (imageFrontTemp == null) {
                    imageFrontTemp = "";
                    Toast.makeText(ctx, "IdCloud_ClientSOAP: Error_convertBitmapToBase64StringSafety_face", Toast.LENGTH_SHORT).show();
                }
            }

            // Failures here keep the default crop points and the DEFAULT document type instead of
            // aborting the XML.
            try {
                if (IcarImage.sendCropCoorToServer(ctx, typeImage)) {
                    cropCoor = IcarImage.getCropCoodinates(ctx, typeImage);//Si hay correc(igual a true) podremos usar las coordenadas
                }
                documentType = IcarImage.getDocumentType(ctx, typeImage);

            }catch(Exception e){

            }

            deviceInfo = IdCloud_ClientSOAP.XMLDeviceInfo(_config, 30, 200, 200, null, imageFrontTemp, _config.icarProperties, sendFace, _config.icarPostURL, _config.icarPostURLReference, cropCoor, documentType);

        }catch(OutOfMemoryError e){
            Toast.makeText(ctx, "IdCloud_ClientSOAP: OutOfMemory getBitmap_front", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(ctx, "IdCloud_ClientSOAP: GenericException getBitmap_front", Toast.LENGTH_SHORT).show();
        }

        return deviceInfo;

    }

    public Bitmap getBitmapToShow(Context ctx, IcarCapture_Configuration.IcarCaptureImage typeImage, SizeShow sizeShow) throws Exception
    {
        // Only THUMBNAIL requests a preview; the third argument is false here, while
        // getBitmapToSend passes true.
        boolean isPreview = sizeShow == SizeShow.THUMBNAIL;
        return IcarImage.getImage(ctx, typeImage, false,isPreview);
    }

    public Bitmap getBitmapToSend(Context ctx, IcarCapture_Configuration.IcarCaptureImage typeImage) throws Exception
    {
        return IcarImage.getImage(ctx, typeImage, true, false);
    }

    public ImageQualityInfo getImageQualityInfo(Context ctx, IcarCapture_Configuration.IcarCaptureImage typeImage)
    {
        // Returns null when the info cannot be read, because every exception is swallowed.
        ImageQualityInfo result = null;
        try {
           result = IcarImage.getImageQualityInfo(ctx, typeImage);
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
        }
        return result;
    }


    private String resizeBitmap(Bitmap bitmap, IcarCapture_Configuration config)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float sizeMP = width * height / 1024f / 1024f;
        // For example, a 4000x3000 bitmap is about 11.44 MP. With maxImageSize 5, the factor is
        // about 0.437, which after truncation gives 1747x1310.
        if (sizeMP > config.maxImageSize) {
            float resizeFactor = config.maxImageSize / sizeMP;
            int width2 = (int) (width * resizeFactor);
            int height2 = (int) (height * resizeFactor);
            bitmap = Bitmap.createScaledBitmap(bitmap, width2, height2, false);
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 98, stream);
        // This recycles the caller's bitmap when no scaling happened, so it must not be used
        // afterwards.
        bitmap.recycle();
        byte[] byteArray = stream.toByteArray();
        String result = Base64.encodeToString(byteArray, Base64.NO_WRAP);

        // A close failure empties the result even though encoding finished.
        try {stream.close();} catch (IOException e) {e.printStackTrace(); result = "";}

        return result;
    }
}
