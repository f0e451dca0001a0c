package com.callenex.icarsdk.newCapture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;
import android.util.Pair;

import com.callenex.icarsdk.newCapture.IcarCapture_Configuration.DocumentTypeList;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration.IcarCaptureImage;
import com.callenex.icarsdk.newCapture.ImageQualityInfo.BlurType;
import com.callenex.icarsdk.newCapture.ImageQualityInfo.HighlightType;
import com.callenex.icarsdk.newCapture.ImageQualityInfo.IlluminationType;
import com.callenex.icarsdk.newCapture.ImageQualityInfo.SizeType;
import com.callenex.icarsdk.utils.IcarSDK_Utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

import static com.callenex.icarsdk.newCapture.IcarCapture_Configuration.IcarCaptureImage.IMAGE_BACK;
import static com.callenex.icarsdk.newCapture.IcarCapture_Configuration.IcarCaptureImage.IMAGE_FACE;
import static com.callenex.icarsdk.newCapture.IcarCapture_Configuration.IcarCaptureImage.IMAGE_FRONT;

/**
 * Keeps one capture per image type (front, back, face) in the app's private storage: a JPEG plus a
 * serialized ImageInfo holding quality types, raw scores, size and crop points. Quality scores
 * come from native OpenCV code, and the thresholds below classify them.
 */
public class IcarImage {

    /**
     * Names of the ImageInfo files. Any type other than front or back shares the face file; see
     * getInfoFileByType.
     */
    private static String PATH_IMAGEINFO_FRONT = "IMAGE_INFO_FRONT";
    private static String PATH_IMAGEINFO_BACK = "IMAGE_INFO_BACK";
    private static String PATH_IMAGEINFO_FACE = "IMAGE_INFO_FACE";

    /**
     * Highlight thresholds. A score above 0.06 is TOO_HIGHLIGHTS and above 0.03 is HIGHLIGHTS.
     * Both tests are strict, so exactly 0.06 is HIGHLIGHTS.
     */
    public static double th_very_highlights = 0.06;
    public static double th_highlights = 0.03;

    /**
     * Blur thresholds, where a higher score means more blur. A score of 5 or more is TOO_BLURRED
     * and above 2 is BLURRED, so exactly 2 still counts as GOOD. These fields are public and
     * mutable: changes affect only later classifications, not stored ImageInfo.
     */
    public static float th_very_blur = 5;
    public static float th_blur = 2;

    /**
     * Pixel size thresholds. A side under 100 gives TOO_SMALL; height under 480 or width under 640
     * gives SMALL. Height and width are compared separately, so a portrait image 480 wide and 640
     * high is SMALL.
     */
    public static float th_size_height = 480;
    public static float th_size_width = 640;
    public static float th_size_small = 100;

    /**
     * Stores an image with type typeImage in the application file system
     *
     * @param context
     * @param bitmap
     * @param typeImage
     * @param coord
     * @param autoMRZ:        if true, the segmentation is not applied and the crop coordinates are marked
     *                        as not to be sent to the server.
     * @param doSegmentation: if true, a segmentation of the image is applied. If false, not
     * @throws Exception
     */
    public static void setImage(Context context, Bitmap bitmap, IcarCaptureImage typeImage,
                                Point[] coord, Boolean autoMRZ, Boolean doSegmentation) throws Exception {

        //We save the image in a file
        saveBitmapOnFile(bitmap, context, typeImage);

        // The JPEG is written before any analysis. If a detector throws, the new image is on disk
        // while the info file still holds the previous capture's data, or nothing.
        String PATH_IMAGEINFO = getInfoFileByType(typeImage);

        IlluminationType typeIllumination = IlluminationType.NONE;
        BlurType typeBlurred = BlurType.NONE;
        HighlightType hasHighlights = HighlightType.NONE;
        SizeType imageSize = getSizeType(bitmap.getHeight(), bitmap.getWidth());


        // -1 marks a value that was not measured.
        double valueBlur = -1;
        double valueHighlights = -1;
        int valueIllumination = -1;

        int imageSizeW = bitmap.getWidth();
        int imageSizeH = bitmap.getHeight();

        // When segmentation is skipped, the caller's points are stored unchanged, including null
        // or all -1.
        Point[] newCoord = coord;

        // Too-small images and face captures skip every detector. Their types stay NONE and their
        // values stay -1.
        if (imageSize == SizeType.TOO_SMALL || typeImage == IMAGE_FACE) {
            //I do nothing
        } else {

            //If we already detected a template, we don't run again the segmentation algorithm
            if (!autoMRZ && doSegmentation) {
                // Segmentation returns new points, or four (-1,-1) points if the native step
                // failed. In that case the three detectors below measure the whole image. It must
                // run first because all three use its result.
                newCoord = segmentation(bitmap, coord);
            }

            //Get the Info and save it
            Pair<BlurType, Double> currentBlur = detectBlur(bitmap, newCoord);
            typeBlurred = currentBlur.first;
            valueBlur = currentBlur.second;

            //Get the Info and save it
            Pair<HighlightType, Double> currentHighlights = detectHighlights(bitmap, newCoord);
            hasHighlights = currentHighlights.first;
            valueHighlights = currentHighlights.second;

            //Get the Info and save it
            Pair<IlluminationType, Integer> currentIllumination = detectIllumination(bitmap, newCoord, autoMRZ);
            typeIllumination = currentIllumination.first;
            valueIllumination = currentIllumination.second;

        }

        // The points are flagged for the server only outside autoMRZ mode. sendCropCoorToServer
        // later returns this flag.
        boolean sendCoord = autoMRZ ? false : true;


        // This overload always stores DocumentTypeList.DEFAULT.
        ImageInfo imageInfo = new ImageInfo(typeImage, typeBlurred, valueBlur, hasHighlights, valueHighlights, imageSize, imageSizeW, imageSizeH, typeIllumination, valueIllumination,
                newCoord, sendCoord, DocumentTypeList.DEFAULT);

        //We store the ImageInfo
        InternalStorage.writeObject(context, PATH_IMAGEINFO, imageInfo);

    }

    /**
     * Stores an image with type typeImage in the application file system
     *
     * @param context
     * @param bitmap
     * @param typeImage
     * @param coord
     * @param autoMRZ:        if true, the segmentation is not applied and the crop coordinates are marked
     *                        as not to be sent to the server.
     * @param doSegmentation: if true, a segmentation of the image is applied (never for RG documents). If false, not
     * @throws Exception
     */
    public static void setImage(Context context, Bitmap bitmap, IcarCaptureImage typeImage,
                                Point[] coord, Boolean autoMRZ, Boolean doSegmentation, DocumentTypeList documentType) throws Exception {

        //We save the image in a file
        saveBitmapOnFile(bitmap, context, typeImage);

        // Same flow as the overload above, except that the given document type is stored and RG
        // documents are never segmented.
        String PATH_IMAGEINFO = getInfoFileByType(typeImage);

        IlluminationType typeIllumination = IlluminationType.NONE;
        BlurType typeBlurred = BlurType.NONE;
        HighlightType hasHighlights = HighlightType.NONE;
        SizeType imageSize = getSizeType(bitmap.getHeight(), bitmap.getWidth());


        double valueBlur = -1;
        double valueHighlights = -1;
        int valueIllumination = -1;

        int imageSizeW = bitmap.getWidth();
        int imageSizeH = bitmap.getHeight();

        Point[] newCoord = coord;

        if (imageSize == SizeType.TOO_SMALL || typeImage == IMAGE_FACE) {
            //I do nothing
        } else {

            //If we already detected a template, we don't run again the segmentation algorithm
            if (!autoMRZ && doSegmentation && documentType != DocumentTypeList.RG) {
                // For RG, the caller's points go to the detectors unchanged.
                newCoord = segmentation(bitmap, coord);
            }

            //Get the Info and save it
            Pair<BlurType, Double> currentBlur = detectBlur(bitmap, newCoord);
            typeBlurred = currentBlur.first;
            valueBlur = currentBlur.second;


            //Get the Info and save it
            Pair<HighlightType, Double> currentHighlights = detectHighlights(bitmap, newCoord);
            hasHighlights = currentHighlights.first;
            valueHighlights = currentHighlights.second;

            //Get the Info and save it
            Pair<IlluminationType, Integer> currentIllumination = detectIllumination(bitmap, newCoord, autoMRZ);
            typeIllumination = currentIllumination.first;
            valueIllumination = currentIllumination.second;

        }

        boolean sendCoord = autoMRZ ? false : true;


        ImageInfo imageInfo = new ImageInfo(typeImage, typeBlurred, valueBlur, hasHighlights, valueHighlights, imageSize, imageSizeW, imageSizeH, typeIllumination, valueIllumination,
                newCoord, sendCoord, documentType);

        //We store the ImageInfo
        InternalStorage.writeObject(context, PATH_IMAGEINFO, imageInfo);

    }

    /**
     * Stores an image with type typeImage in the application file system
     *
     * @param context
     * @param bitmap
     * @param typeImage
     * @throws Exception
     */
    public static void setImage(Context context, Bitmap bitmap, IcarCaptureImage typeImage) throws Exception {

        //We save the image in a file
        saveBitmapOnFile(bitmap, context, typeImage);

        // Overload without points. Detectors always measure the whole image, and no crop points,
        // send flag or document type are passed to ImageInfo.
        String PATH_IMAGEINFO = getInfoFileByType(typeImage);

        IlluminationType typeIllumination = IlluminationType.NONE;
        BlurType typeBlurred = BlurType.NONE;
        HighlightType hasHighlights = HighlightType.NONE;
        SizeType imageSize = getSizeType(bitmap.getHeight(), bitmap.getWidth());


        double valueBlur = -1;
        double valueHighlights = -1;
        int valueIllumination = -1;

        int imageSizeW = bitmap.getWidth();
        int imageSizeH = bitmap.getHeight();


        // A too-small image keeps every type at NONE, faces included.
        if (imageSize == SizeType.TOO_SMALL) {
            //I do nothing
        } else {

            if (typeImage != IMAGE_FACE) {
                //Get the Info and save it
                Pair<BlurType, Double> currentBlur = detectBlur(bitmap);
                typeBlurred = currentBlur.first;
                valueBlur = currentBlur.second;

                //Get the Info and save it
                Pair<HighlightType, Double> currentHighlights = detectHighlights(bitmap);
                hasHighlights = currentHighlights.first;
                valueHighlights = currentHighlights.second;

                //Get the Info and save it
                Pair<IlluminationType, Integer> currentIllumination = detectIllumination(bitmap);
                typeIllumination = currentIllumination.first;
                valueIllumination = currentIllumination.second;

            } else {
                // Faces are marked GOOD without analysis, while their numeric values stay -1.
                typeBlurred = BlurType.GOOD;
                hasHighlights = HighlightType.GOOD;
                typeIllumination = IlluminationType.GOOD;
            }
        }

        ImageInfo imageInfo = new ImageInfo(typeImage, typeBlurred, valueBlur, hasHighlights, valueHighlights, imageSize, imageSizeW, imageSizeH, typeIllumination, valueIllumination);

        //We store the ImageInfo
        InternalStorage.writeObject(context, PATH_IMAGEINFO, imageInfo);

    }


    /**
     * @param context
     * @param typeImage
     */
    public static void removeImage(Context context, IcarCaptureImage typeImage) {

        // Both files of the type are removed. deleteFile returns false for an absent file rather
        // than throwing, so removing a type never captured has no effect.
        String PATH_IMAGE = getImageFileByType(typeImage);
        String PATH_IMAGEINFO = getInfoFileByType(typeImage);

        context.deleteFile(PATH_IMAGE);
        context.deleteFile(PATH_IMAGEINFO);
    }

    /**
     * Return a bitmap with type typeImage.
     *
     * @param context
     * @param typeImage
     * @param forServer:
     * @param isThumbnail
     * @return the bitmap scaled or the original bitmap (if forServer = true)
     * @throws Exception
     */
    public static Bitmap getImage(Context context, IcarCaptureImage typeImage, boolean forServer,
                                  boolean isThumbnail) throws Exception {

        // Null if nothing was saved for this type.
        return loadBitmapFromFile(context, typeImage, forServer, isThumbnail);
    }


    /**
     * Return a ImageQualityInfo that has all the information about the image
     *
     * @param context
     * @param typeImage
     * @return
     * @throws Exception
     */
    public static ImageQualityInfo getImageQualityInfo(Context context, IcarCaptureImage typeImage) throws Exception {

        ImageQualityInfo currentImageInfo = new ImageQualityInfo();

        String PATH_IMAGEINFO = getInfoFileByType(typeImage);
        ImageInfo imageInfo = (ImageInfo) InternalStorage.readObject(context, PATH_IMAGEINFO);

        currentImageInfo.blurred = imageInfo.getBlurType();
        currentImageInfo.highlight = imageInfo.getHasHighlights();
        currentImageInfo.illumination = imageInfo.getIlluminationType();
        currentImageInfo.imageSize = imageInfo.getSizeType();
        currentImageInfo.points = imageInfo.getCropCoord();

        currentImageInfo.value_blur = imageInfo.getBlurValue();
        currentImageInfo.value_highLights = imageInfo.getHighlightsValue();
        currentImageInfo.value_illumination = imageInfo.getIlluminationValue();
        currentImageInfo.value_imageSize_w = imageInfo.getImageSizeW();
        currentImageInfo.value_imageSize_h = imageInfo.getImageSizeH();


        return currentImageInfo;

    }


    /**
     * Return true if the crop coord of the image should be send or false (if the image was scanned in
     * autoMRZ mode, the points will not be send because they are not segmented.
     *
     * @param context
     * @param typeImage
     * @return
     * @throws Exception
     */
    public static boolean sendCropCoorToServer(Context context, IcarCaptureImage typeImage) throws Exception {
        // Returns the flag set in setImage, which is false for captures stored in autoMRZ mode.
        String PATH_IMAGEINFO = getInfoFileByType(typeImage);
        ImageInfo imageInfo = (ImageInfo) InternalStorage.readObject(context, PATH_IMAGEINFO);
        return imageInfo.getSendPointsToServer();
    }

    /**
     * Return the stored crop coordinates of the image.
     *
     * @param context
     * @param typeImage
     * @return A Point vector of 4 points
     * @throws Exception
     */
    public static Point[] getCropCoodinates(Context context, IcarCaptureImage typeImage) throws Exception {
        // Points as stored: they may be null, the caller's unsegmented points, or four (-1,-1)
        // after a failed segmentation.
        String PATH_IMAGEINFO = getInfoFileByType(typeImage);
        ImageInfo imageInfo = (ImageInfo) InternalStorage.readObject(context, PATH_IMAGEINFO);
        return imageInfo.getCropCoord();
    }

    /**
     * @param context
     * @param typeImage
     * @return
     * @throws Exception
     */
    public static BlurType getIsBlurred(Context context, IcarCaptureImage typeImage) throws Exception {

        String PATH_IMAGEINFO = getInfoFileByType(typeImage);
        ImageInfo imageInfo = (ImageInfo) InternalStorage.readObject(context, PATH_IMAGEINFO);

        return imageInfo.getBlurType();
    }

    /**
     * @param context
     * @param typeImage
     * @return
     * @throws Exception
     */
    public static double getBlurValue(Context context, IcarCaptureImage typeImage) throws Exception {

        String PATH_IMAGEINFO = getInfoFileByType(typeImage);
        ImageInfo imageInfo = (ImageInfo) InternalStorage.readObject(context, PATH_IMAGEINFO);

        return imageInfo.getBlurValue();
    }

    /**
     * @param typeImage
     * @return
     */
    private static String getInfoFileByType(IcarCaptureImage typeImage) {
        // Any type other than FRONT or BACK maps to the face info file, null included.
        String PATH_IMAGEINFO = "";

        if (typeImage == IMAGE_FRONT) {
            PATH_IMAGEINFO = PATH_IMAGEINFO_FRONT;
        } else if (typeImage == IMAGE_BACK) {
            PATH_IMAGEINFO = PATH_IMAGEINFO_BACK;
        } else {
            PATH_IMAGEINFO = PATH_IMAGEINFO_FACE;
        }
        return PATH_IMAGEINFO;
    }

    /**
     * @param context
     * @param typeImage
     * @return
     * @throws Exception
     */
    public static HighlightType getHasHighlights(Context context, IcarCaptureImage typeImage) throws Exception {

        String PATH_IMAGEINFO = getInfoFileByType(typeImage);
        ImageInfo imageInfo = (ImageInfo) InternalStorage.readObject(context, PATH_IMAGEINFO);

        return imageInfo.getHasHighlights();
    }

    /**
     * @param context
     * @param typeImage
     * @return
     * @throws Exception
     */
    public static double getHighlightsValue(Context context, IcarCaptureImage typeImage) throws Exception {

        String PATH_IMAGEINFO = getInfoFileByType(typeImage);
        ImageInfo imageInfo = (ImageInfo) InternalStorage.readObject(context, PATH_IMAGEINFO);

        return imageInfo.getHighlightsValue();
    }

    /**
     * @param context
     * @param typeImage
     * @return
     * @throws Exception
     */
    public static IlluminationType getIllumination(Context context, IcarCaptureImage typeImage) throws Exception {

        String PATH_IMAGEINFO = getInfoFileByType(typeImage);
        ImageInfo imageInfo = (ImageInfo) InternalStorage.readObject(context, PATH_IMAGEINFO);

        return imageInfo.getIlluminationType();
    }

    /**
     * @param context
     * @param typeImage
     * @return
     * @throws Exception
     */
    public static int getIlluminationValue(Context context, IcarCaptureImage typeImage) throws Exception {

        String PATH_IMAGEINFO = getInfoFileByType(typeImage);
        ImageInfo imageInfo = (ImageInfo) InternalStorage.readObject(context, PATH_IMAGEINFO);

        return imageInfo.getIlluminationValue();
    }

    /**
     * @param context
     * @param typeImage
     * @return
     * @throws Exception
     */
    public static SizeType getImageSize(Context context, IcarCaptureImage typeImage) throws Exception {

        String PATH_IMAGEINFO = getInfoFileByType(typeImage);
        ImageInfo imageInfo = (ImageInfo) InternalStorage.readObject(context, PATH_IMAGEINFO);

        return imageInfo.getSizeType();
    }

    /**
     * @param context
     * @param typeImage
     * @return
     * @throws Exception
     */
    public static int getImageSizeW(Context context, IcarCaptureImage typeImage) throws Exception {

        String PATH_IMAGEINFO = getInfoFileByType(typeImage);
        ImageInfo imageInfo = (ImageInfo) InternalStorage.readObject(context, PATH_IMAGEINFO);

        return imageInfo.getImageSizeW();
    }

    /**
     * @param context
     * @param typeImage
     * @return
     * @throws Exception
     */
    public static int getImageSizeH(Context context, IcarCaptureImage typeImage) throws Exception {

        String PATH_IMAGEINFO = getInfoFileByType(typeImage);
        ImageInfo imageInfo = (ImageInfo) InternalStorage.readObject(context, PATH_IMAGEINFO);

        return imageInfo.getImageSizeH();
    }

    /**
     * @param typeImage
     * @return
     */
    private static String getImageFileByType(IcarCaptureImage typeImage) {

        // For a type outside the three known ones, the name stays "captureImage_" with no suffix.
        String PATH_IMAGE = "captureImage_";

        if (typeImage == IMAGE_FRONT) {
            PATH_IMAGE += "Front.jpg";
        } else if (typeImage == IMAGE_BACK) {
            PATH_IMAGE += "Back.jpg";
        } else if (typeImage == IMAGE_FACE) {
            PATH_IMAGE += "Face.jpg";
        }
        return PATH_IMAGE;

    }

    /**
     * @param bitmap
     * @param context
     * @param typeImage
     * @throws Exception
     */
    private static void saveBitmapOnFile(Bitmap bitmap, Context context, IcarCaptureImage typeImage) throws Exception {

        String PATH_IMAGE = getImageFileByType(typeImage);


        // MODE_PRIVATE replaces any earlier file of the same name, so each type keeps only its
        // latest JPEG.
        FileOutputStream out = context.openFileOutput(PATH_IMAGE, Context.MODE_PRIVATE);
        // Quality 100 keeps JPEG loss lowest; getImage returns this file undecimated when
        // forServer is true.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
    }

    /**
     * @param context
     * @param typeImage
     * @return
     */
    public static boolean existBitmapFile(Context context, IcarCaptureImage typeImage) {


        boolean exist = true;

        String PATH_IMAGE = getImageFileByType(typeImage);


        FileInputStream in;
        try {
            in = context.openFileInput(PATH_IMAGE);


            in.close();
        } catch (FileNotFoundException e) {
            exist = false;
        } catch (IOException e) {
            // The file exists; only closing the stream failed.
        }
        return exist;
    }


    /**
     * @param context
     * @param typeImage
     * @param forServer:  if true, the original image but if false we compress the image.
     * @param isThumbnail
     * @return
     * @throws Exception
     */
    private static Bitmap loadBitmapFromFile(Context context, IcarCaptureImage typeImage,
                                             boolean forServer, boolean isThumbnail) throws Exception {

        // Returns null if no image of this type was saved.
        String PATH_IMAGE = getImageFileByType(typeImage);
        Bitmap bitmap = null;


        FileInputStream in;
        try {
            in = context.openFileInput(PATH_IMAGE);
        } catch (FileNotFoundException e) {
            return bitmap;
        }
        //If the image should be original we return it
        if (forServer) {

            bitmap = BitmapFactory.decodeStream(in);
        }
        //If the image should be compressed
        else {

            BitmapFactory.Options opts = new BitmapFactory.Options();

            // Default bounds are 400x300 (width x height), or 200x150 for thumbnails.
            int DESIRED_HEIGHT = 300;
            int DESIRED_WIDTH = 400;

            if (isThumbnail) {
                DESIRED_HEIGHT = 150;
                DESIRED_WIDTH = 200;
            }

            // Faces use swapped bounds: 300 wide by 400 high, or 150 by 200 for thumbnails.
            if (typeImage == IMAGE_FACE) {
                int tmp = DESIRED_WIDTH;
                DESIRED_WIDTH = DESIRED_HEIGHT;
                DESIRED_HEIGHT = tmp;
            }

            //We calculate the inSampleSize
            opts.inSampleSize = calculateInSampleSize(context, PATH_IMAGE, DESIRED_WIDTH, DESIRED_HEIGHT);
            // A sample size of -1 (file missing when measuring) or 1 decodes at full size, since
            // BitmapFactory treats values below 1 as 1.
            bitmap = BitmapFactory.decodeStream(in, null, opts);
        }

        in.close();
        return bitmap;
    }

    /**
     * @param context
     * @param PATH_IMAGE
     * @param desiredWidth:  width we want to get the image
     * @param desiredHeight: height we want to get the image
     * @return
     */
    public static int calculateInSampleSize(Context context, String PATH_IMAGE, int desiredWidth,
                                            int desiredHeight) {

        // Raw height and width of image
        int height;
        int width;

        FileInputStream in;
        try {
            in = context.openFileInput(PATH_IMAGE);
        } catch (FileNotFoundException e) {
            // -1 when the file is missing. The caller passes it straight into inSampleSize.
            return -1;
        }


        BitmapFactory.Options opts = new BitmapFactory.Options();

        // Only the header is parsed, and no pixel memory is allocated.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, opts);
        try {
            in.close();
        } catch (IOException e) {
            // The header has already been read.
        }

        // If the header cannot be decoded these are -1, and the method then returns 1.
        height = opts.outHeight;
        width = opts.outWidth;

        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
        // height and width larger than the requested height and width.
        int inSampleSize = 1;

        // Worked example with 400x300 bounds: a 1600x1200 JPEG halves to 800x600. The loop passes
        // at 1 and at 2 (800/2=400, 600/2=300) and stops at 4, so the image decodes at 400x300. A
        // 1000x700 image halves to 500x350, stops at 2 (250 < 400) and decodes at 500x350. A
        // 1000x200 image fails the height test at once (100 < 300) and stays at 1.
        if (height > desiredHeight || width > desiredWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // NOTE: This strategy not assure that (halfHeight/idx) < reqHeight and/or (halfWidth/idx) < reqWidth.
            // The problem only can happen if inSampleSize is bigger than 2.
            while ((halfHeight / inSampleSize) >= desiredHeight
                    && (halfWidth / inSampleSize) >= desiredWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Detect the blur of the image. The cropCoordinate that helps to focus in a certain zone of the image
     * (and in that way we get more precise information about the blur.
     *
     * @param bitmap
     * @param cropCoordinates
     * @return
     */
    private static Pair<BlurType, Double> detectBlur(Bitmap bitmap, Point[] cropCoordinates) throws Exception {

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        // Utils.bitmapToMat accepts only ARGB_8888 or RGB_565 bitmaps. The copy makes the input
        // ARGB_8888 whatever the source config.
        Bitmap bmp32 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Mat matInput = new Mat(width, height, CvType.CV_8UC3, new Scalar(0, 0, 0));
        Utils.bitmapToMat(bmp32, matInput);
        // bitmapToMat fills the Mat as 4-channel RGBA; after this conversion the native code
        // receives 3-channel BGR.
        Imgproc.cvtColor(matInput, matInput, Imgproc.COLOR_RGBA2BGR);

        double value;

        //Calculate the blur in the crop zone
        if (cropCoordinates != null && (cropCoordinates[0].x != -1 || cropCoordinates[0].y != -1 || cropCoordinates[1].x != -1 || cropCoordinates[1].y != -1
                || cropCoordinates[2].x != -1 || cropCoordinates[2].y != -1 || cropCoordinates[3].x != -1 || cropCoordinates[3].y != -1)) {

            // The crop path is taken unless all eight values are -1. Any set with at least one
            // real value goes to native code, even if other values are -1. This needs a non-null
            // array with at least four non-null points. The native side receives them flattened as
            // x0,y0,x1,y1,x2,y2,x3,y3.
            float[] cropCoord = {cropCoordinates[0].x, cropCoordinates[0].y, cropCoordinates[1].x, cropCoordinates[1].y,
                    cropCoordinates[2].x, cropCoordinates[2].y, cropCoordinates[3].x, cropCoordinates[3].y};

            value = DetectBlurCrop(matInput.getNativeObjAddr(), cropCoord);
        }
        //Calculate the blur in the whole image
        else {
            value = DetectBlur(matInput.getNativeObjAddr());
        }

        BlurType blur = getBlurType(value);

        return new Pair<BlurType, Double>(blur, value);

    }

    /**
     * Detect the blur of the image.
     *
     * @param bitmap
     * @return
     * @throws Exception
     */
    private static Pair<BlurType, Double> detectBlur(Bitmap bitmap) throws Exception {

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        Bitmap bmp32 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Mat matInput = new Mat(width, height, CvType.CV_8UC3, new Scalar(0, 0, 0));
        Utils.bitmapToMat(bmp32, matInput);
        Imgproc.cvtColor(matInput, matInput, Imgproc.COLOR_RGBA2BGR);

        //Get the Info and save it
        double value = DetectBlur(matInput.getNativeObjAddr());
        BlurType blur = getBlurType(value);

        return new Pair<BlurType, Double>(blur, value);

    }

    /**
     * Return the blurType regarding the blurValue and according to a threshold.
     *
     * @param valueBlur
     * @return
     */
    private static BlurType getBlurType(double valueBlur) {

        // The bounds differ: 5.0 is TOO_BLURRED, while 2.0 is GOOD.
        if (valueBlur >= th_very_blur) {
            return BlurType.TOO_BLURRED;
        } else if (valueBlur > th_blur) {
            return BlurType.BLURRED;
        } else {
            return BlurType.GOOD;
        }
    }

    /**
     * Return the highlightType regarding the highlightValue and according to a threshold.
     *
     * @param valueHighlight
     * @return
     */
    private static HighlightType getHighlightType(double valueHighlight) {


        // Both comparisons are strict: 0.03 is GOOD and 0.06 is HIGHLIGHTS.
        if (valueHighlight > th_very_highlights) {
            return HighlightType.TOO_HIGHLIGHTS;
        } else if (valueHighlight > th_highlights) {
            return HighlightType.HIGHLIGHTS;
        } else {
            return HighlightType.GOOD;
        }
    }

    /**
     * Return the illuminationType regarding the illuminationValue and according to a threshold
     *
     * @param valueIllumination
     * @return
     */
    private static IlluminationType getIlluminationType(int valueIllumination) {

        // Maps the integer code returned by the native illumination functions. Any other code is
        // NONE, including the -1 stored when nothing was measured.
        if (valueIllumination == 0) {
            return IlluminationType.GOOD;
        } else if (valueIllumination == 1) {
            return IlluminationType.BRIGHT;
        } else if (valueIllumination == 2) {
            return IlluminationType.DARK;
        } else if (valueIllumination == 3) {
            return IlluminationType.VERY_BRIGHT;
        } else if (valueIllumination == 4) {
            return IlluminationType.VERY_DARK;
        } else {
            return IlluminationType.NONE;
        }
    }

    /**
     * Return the sizeType regarding the width and the height according to a threshold
     *
     * @param height
     * @param width
     * @return
     */
    private static SizeType getSizeType(int height, int width) {

        // Parameters come height first. A 1280x720 (width x height) image is GOOD, an 800x450 one
        // is SMALL because 450 < 480, and a 90x2000 one is TOO_SMALL.
        if ((height < th_size_small) || (width < th_size_small)) {
            Log.i("JNILog", "Size too small: " + height + ", " + width);
            return SizeType.TOO_SMALL;
        } else if (height < th_size_height || width < th_size_width) {
            Log.i("JNILog", "Size small: " + height + ", " + width);
            return SizeType.SMALL;
        } else {
            Log.i("JNILog", "Size good: " + height + ", " + width);
            return SizeType.GOOD;
        }
    }

    /**
     * Detect if the image has highlights. The cropCoordinate that helps to focus in a certain zone of the image
     *
     * @param bitmap
     * @param cropCoordinates
     * @return
     * @throws Exception
     */
    private static Pair<HighlightType, Double> detectHighlights(Bitmap bitmap,
                                                                Point[] cropCoordinates) throws Exception {

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        Bitmap bmp32 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Mat matInput = new Mat(width, height, CvType.CV_8UC3, new Scalar(0, 0, 0));
        Utils.bitmapToMat(bmp32, matInput);
        Imgproc.cvtColor(matInput, matInput, Imgproc.COLOR_RGBA2BGR);

        double value;

        //Calculate the highlights over the crop zone
        if (cropCoordinates != null && (cropCoordinates[0].x != -1 || cropCoordinates[0].y != -1 || cropCoordinates[1].x != -1 || cropCoordinates[1].y != -1
                || cropCoordinates[2].x != -1 || cropCoordinates[2].y != -1 || cropCoordinates[3].x != -1 || cropCoordinates[3].y != -1)) {


            float[] cropCoord = {cropCoordinates[0].x, cropCoordinates[0].y, cropCoordinates[1].x, cropCoordinates[1].y,
                    cropCoordinates[2].x, cropCoordinates[2].y, cropCoordinates[3].x, cropCoordinates[3].y};

            value = DetectHighlightsCrop(matInput.getNativeObjAddr(), cropCoord);

        }
        //Calculate the highlights over the whole image
        else {
            value = DetectHighlights(matInput.getNativeObjAddr());
        }

        HighlightType hasHighlightsType = getHighlightType(value);

        return new Pair<HighlightType, Double>(hasHighlightsType, value);

    }

    /**
     * Return the highlightType regarding the highlightValue and according to a threshold.
     *
     * @param bitmap
     * @return
     * @throws Exception
     */
    private static Pair<HighlightType, Double> detectHighlights(Bitmap bitmap) throws Exception {

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        Bitmap bmp32 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Mat matInput = new Mat(width, height, CvType.CV_8UC3, new Scalar(0, 0, 0));
        Utils.bitmapToMat(bmp32, matInput);
        Imgproc.cvtColor(matInput, matInput, Imgproc.COLOR_RGBA2BGR);

        double value = DetectHighlights(matInput.getNativeObjAddr());

        HighlightType hasHighlightsType = getHighlightType(value);

        return new Pair<HighlightType, Double>(hasHighlightsType, value);

    }

    /**
     * Detect the illumination in the image. The cropCoordinate that helps to focus in a certain zone of the image
     *
     * @param bitmap
     * @param cropCoordinates
     * @return
     * @throws Exception
     */
    private static Pair<IlluminationType, Integer> detectIllumination(Bitmap bitmap,
                                                                      Point[] cropCoordinates, Boolean autoMRZ) throws Exception {

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        Bitmap bmp32 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Mat matInput = new Mat(width, height, CvType.CV_8UC3, new Scalar(0, 0, 0));
        Utils.bitmapToMat(bmp32, matInput);
        Imgproc.cvtColor(matInput, matInput, Imgproc.COLOR_RGBA2BGR);

        int illumination;

        //Calculate the illumination in the crop zone of the image
        if (cropCoordinates != null && (cropCoordinates[0].x != -1 || cropCoordinates[0].y != -1 || cropCoordinates[1].x != -1 || cropCoordinates[1].y != -1
                || cropCoordinates[2].x != -1 || cropCoordinates[2].y != -1 || cropCoordinates[3].x != -1 || cropCoordinates[3].y != -1)) {

            float[] cropCoord = {cropCoordinates[0].x, cropCoordinates[0].y, cropCoordinates[1].x, cropCoordinates[1].y,
                    cropCoordinates[2].x, cropCoordinates[2].y, cropCoordinates[3].x, cropCoordinates[3].y};

            // autoMRZ reaches native code only on this crop path. The whole-image variant ignores
            // it.
            illumination = DetectIlluminationCrop(matInput.getNativeObjAddr(), cropCoord, autoMRZ);
        }
        //Calculate the illumination in the whole image
        else {
            illumination = DetectIllumination(matInput.getNativeObjAddr());
        }

        IlluminationType illuminationType = getIlluminationType(illumination);
        return new Pair<IlluminationType, Integer>(illuminationType, illumination);
    }

    /**
     * Detect the illumination in the image. Return the illuminationType regarding the
     * illuminationValue and according to a threshold.
     *
     * @param bitmap
     * @return
     * @throws Exception
     */
    private static Pair<IlluminationType, Integer> detectIllumination(Bitmap bitmap) throws Exception {

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        Bitmap bmp32 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Mat matInput = new Mat(width, height, CvType.CV_8UC3, new Scalar(0, 0, 0));
        Utils.bitmapToMat(bmp32, matInput);
        Imgproc.cvtColor(matInput, matInput, Imgproc.COLOR_RGBA2BGR);

        int illumination = DetectIllumination(matInput.getNativeObjAddr());

        IlluminationType illuminationType = getIlluminationType(illumination);
        return new Pair<IlluminationType, Integer>(illuminationType, illumination);


    }

    /**
     * If cropCoordinates is invalid, the segmentation mustn't do anything.
     *
     * @param bitmap
     * @param cropCoordinates
     * @return
     */
    private static Point[] segmentation(Bitmap bitmap, Point[] cropCoordinates) throws Exception {

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        Bitmap bmp32 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Mat matInput = new Mat(width, height, CvType.CV_8UC3, new Scalar(0, 0, 0));
        Utils.bitmapToMat(bmp32, matInput);
        Imgproc.cvtColor(matInput, matInput, Imgproc.COLOR_RGBA2BGR);

        double ratio;

        //If cropCoordinates is valid, do segmentation
        if (cropCoordinates != null && (cropCoordinates[0].x != -1 || cropCoordinates[0].y != -1 || cropCoordinates[1].x != -1 || cropCoordinates[1].y != -1
                || cropCoordinates[2].x != -1 || cropCoordinates[2].y != -1 || cropCoordinates[3].x != -1 || cropCoordinates[3].y != -1)) {

            float[] cropCoord = {cropCoordinates[0].x, cropCoordinates[0].y, cropCoordinates[1].x, cropCoordinates[1].y,
                    cropCoordinates[2].x, cropCoordinates[2].y, cropCoordinates[3].x, cropCoordinates[3].y};

            // The native call writes the refined corners back into cropCoord in place and returns
            // -1 on failure. That is why the array is read again after the call.
            ratio = Segmentation(matInput.getNativeObjAddr(), cropCoord);

            // A new array is built, so the caller's Point[] is never modified here.
            cropCoordinates = new Point[4];

            //If the segmentation didn't fail, we convert the cropCoordinates to the Point format
            if (ratio != -1) {
                // The float corners are truncated toward zero, e.g. 12.8 becomes 12.
                cropCoordinates[0] = new Point((int) cropCoord[0], (int) cropCoord[1]);
                cropCoordinates[1] = new Point((int) cropCoord[2], (int) cropCoord[3]);
                cropCoordinates[2] = new Point((int) cropCoord[4], (int) cropCoord[5]);
                cropCoordinates[3] = new Point((int) cropCoord[6], (int) cropCoord[7]);
            }//If the segmentation have failed we return invalid points
            else {
                cropCoordinates[0] = new Point(-1, -1);
                cropCoordinates[1] = new Point(-1, -1);
                cropCoordinates[2] = new Point(-1, -1);
                cropCoordinates[3] = new Point(-1, -1);
            }
        }

        // Null input, or four (-1,-1) points, comes back as the same reference with no native
        // call.
        return cropCoordinates;


    }

    /**
     * Draw the coordinates over the image in order to see what has been detected and if there are errors
     * the problem could have shown where is the error.
     *
     * @param context
     * @param typeImage
     * @return
     * @throws Exception
     */
    public static Bitmap drawPointsInImage(Context context, IcarCaptureImage typeImage) throws Exception {

        //Get the image from the file system
        Bitmap imagen = loadBitmapFromFile(context, typeImage, true, false);
        //We obtain the coordinates that will colored in the image
        Point[] coord = getCropCoodinates(context, typeImage);

        //Only if are valid points

        if (arePointsValid(coord)) {

            //Create a mutable bitmap
            Bitmap markBitmap = Bitmap.createBitmap(imagen.getWidth(), imagen.getHeight(), imagen.getConfig());

            //Draw and set the color
            Canvas canvas = new Canvas(markBitmap);
            // The default Paint style fills, so each corner becomes a solid red dot of radius 20
            // in image pixels.
            Paint paint = new Paint();
            paint.setColor(Color.RED);

            //draw the bitmap
            canvas.drawBitmap(imagen, new Matrix(), null);
            //Draw all the points
            canvas.drawCircle(coord[0].x, coord[0].y, 20, paint);
            canvas.drawCircle(coord[1].x, coord[1].y, 20, paint);
            canvas.drawCircle(coord[2].x, coord[2].y, 20, paint);
            canvas.drawCircle(coord[3].x, coord[3].y, 20, paint);
            // The marks are drawn on a new bitmap; the stored JPEG is unchanged.
            return markBitmap;

        } else {
            // Without four valid points, the image is returned unmarked.
            return imagen;
        }

    }

    /**
     * Return true if they are valid points
     *
     * @param coord
     * @return
     */
    public static boolean arePointsValid(Point[] coord) {

        // This test is stricter than the one in the detectors: a single -1 in any of the eight
        // values makes the set invalid. A non-null array must hold at least four non-null points.
        if (coord != null) {
            if (coord[0].x == -1 || coord[0].y == -1 || coord[1].x == -1 || coord[1].y == -1
                    || coord[2].x == -1 || coord[2].y == -1 || coord[3].x == -1 || coord[3].y == -1) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }

    }

    /**
     * Return a bitmap that has highlight zones detected
     *
     * @param context
     * @param typeImage
     * @return
     * @throws Exception
     */
    public static Bitmap getHighlightsImage(Context context, IcarCaptureImage typeImage) throws Exception {

        //We get the original image from the file system
        Bitmap bitmap = loadBitmapFromFile(context, typeImage, true, false);
        //We get the coordinates
        Point[] cropCoord = getCropCoodinates(context, typeImage);

        //We convert the image into a Mat
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        Bitmap bmp32 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Mat matInput = new Mat(width, height, CvType.CV_8UC3, new Scalar(0, 0, 0));
        Utils.bitmapToMat(bmp32, matInput);
        Imgproc.cvtColor(matInput, matInput, Imgproc.COLOR_RGBA2BGR);


        //We run the algorithm
        Mat result = new Mat();
        // This uses arePointsValid, so a point set with only some values at -1 is drawn over the
        // whole image. detectHighlights would still send that set to the crop variant.
        if (arePointsValid(cropCoord)) {

            float[] cropCoordinates = {cropCoord[0].x, cropCoord[0].y, cropCoord[1].x, cropCoord[1].y,
                    cropCoord[2].x, cropCoord[2].y, cropCoord[3].x, cropCoord[3].y};

            // The result Mat is empty here and is filled by the native call.
            DetectHighlightsCropDraw(matInput.getNativeObjAddr(), result.getNativeObjAddr(), cropCoordinates);
        } else {
            DetectHighlightsDraw(matInput.getNativeObjAddr(), result.getNativeObjAddr());
        }

        //Finally we convert the result into a Bitmap
        Bitmap imagen = IcarSDK_Utils.matToBitmap(result);//El objeto bitmap se rellena con los datos de la imagen resultado

        return imagen;
    }

    /**
     * Return a bitmap that has illumination zones detected
     *
     * @param context
     * @param typeImage
     * @return
     * @throws Exception
     */
    public static Bitmap getIlluminationImage(Context context, IcarCaptureImage typeImage) throws Exception {

        //We get the original image in the file system
        Bitmap bitmap = loadBitmapFromFile(context, typeImage, true, false);
        //We get the coordinates
        Point[] cropCoord = getCropCoodinates(context, typeImage);

        //We convert the image into a OpenCV Mat
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        Bitmap bmp32 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Mat matInput = new Mat(width, height, CvType.CV_8UC3, new Scalar(0, 0, 0));
        Utils.bitmapToMat(bmp32, matInput);
        Imgproc.cvtColor(matInput, matInput, Imgproc.COLOR_RGBA2BGR);


        //We run the algorithm over the image
        Mat result = new Mat();
        // Same stricter validity test as in getHighlightsImage, so partial point sets fall back to
        // the whole-image drawing.
        if (arePointsValid(cropCoord)) {
            float[] cropCoordinates = {cropCoord[0].x, cropCoord[0].y, cropCoord[1].x, cropCoord[1].y,
                    cropCoord[2].x, cropCoord[2].y, cropCoord[3].x, cropCoord[3].y};

            DetectIlluminationCropDraw(matInput.getNativeObjAddr(), result.getNativeObjAddr(), cropCoordinates);
        } else {
            DetectIlluminationDraw(matInput.getNativeObjAddr(), result.getNativeObjAddr());
        }

        //Finally, we convert the result into a Bitmap to show it
        Bitmap imagen = IcarSDK_Utils.matToBitmap(result);

        return imagen;
    }

    //########################################### OPENCV JNI FUNCTIONS ##########################################


    /**
     * Detect highlights in a image
     *
     * @param imagen
     * @return
     */
    public static native double DetectHighlights(long imagen);

    /**
     * Detect high blurring in a certain zone of the image
     *
     * @param imagen
     * @return
     */
    public static native double DetectBlurCrop(long imagen, float[] coordenadas);

    /**
     * Detect highlights in a certain zone of the image
     *
     * @param imagen
     * @return
     */
    public static native double DetectHighlightsCrop(long imagen, float[] coordenadas);

    /**
     * Draw highlights zones in the image
     *
     * @param imagen
     * @param outputHighlights
     * @return
     */
    public static native double DetectHighlightsDraw(long imagen, long outputHighlights);

    /**
     * Segmentation
     *
     * @param imagenMat
     * @return
     */
    public static native double Segmentation(long imagenMat, float[] coordenadas);

    /**
     * Detect high blurring in the image
     *
     * @param imagen
     * @return
     */
    static public native double DetectBlur(long imagen);

    /**
     * Detect illumination in a certain zone of the image
     *
     * @param imagen
     * @return
     */
    static public native int DetectIlluminationCrop(long imagen, float[] coordenadas, boolean isAutoMRZ);

    /**
     * Detect illumination in a the image
     *
     * @param imagen
     * @return
     */
    static public native int DetectIllumination(long imagen);

    /**
     * Draw illumination zones in the image
     *
     * @param imagen
     * @param outputIllumination
     * @return
     */
    static public native double DetectIlluminationDraw(long imagen, long outputIllumination);

    /**
     * Draw highlights zones in a certain zone of the image
     *
     * @param imagen
     * @param outputHighlights
     * @return
     */
    public static native double DetectHighlightsCropDraw(long imagen, long outputHighlights, float[] coordenadas);

    /**
     * Draw illumination zones in a certain zone of the image
     *
     * @param imagen
     * @param outputIllumination
     * @return
     */
    static public native double DetectIlluminationCropDraw(long imagen, long outputIllumination, float[] coordenadas);

    /**
     * Given an image that has been captured, return the corresponding DocumentType.
     *
     * @param context
     * @param typeImage
     * @return the stored DocumentType
     * @throws Exception
     */
    public static DocumentTypeList getDocumentType(Context context, IcarCaptureImage typeImage) throws Exception {
        // Captures stored with the overload without a document type hold DEFAULT.
        String PATH_IMAGEINFO = getInfoFileByType(typeImage);
        ImageInfo imageInfo = (ImageInfo) InternalStorage.readObject(context, PATH_IMAGEINFO);
        return imageInfo.getDocumentType();
    }


    // Initializes OpenCV and, if it succeeded, loads the 'utils-native' library
    static {
        // The native library is loaded only when OpenCV initialises. Otherwise only a log line is
        // written, and any native method of this class throws UnsatisfiedLinkError when called.
        // This block runs on the first use of the class.
        if (!OpenCVLoader.initDebug()) {
            Log.i("OpenCV_Test", "utils-native Error!");
        } else {
            Log.i("OpenCV_Test", "utils-native loaded successfully");
            System.loadLibrary("utils-native");
        }
    }
}
