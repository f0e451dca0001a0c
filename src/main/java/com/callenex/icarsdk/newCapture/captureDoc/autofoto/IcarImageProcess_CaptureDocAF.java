/*
 * Decides, frame by frame, when a camera preview shows a document well enough to take a photo,
 * using OpenCV on gray frames. processFrame shrinks each frame, rejects frames with too little
 * contrast and rotates them upright. It then tries a text-row detector (autoFotoMRZ) and, if that
 * fails, an edge detector (autoFoto) that checks the four sides of a guide rectangle with
 * gradient-direction histograms. The text path fits a homography from a fixed grid of glyph
 * positions to the detected glyph centres, and findQuad projects the grid's frame through it,
 * corrects its aspect ratio with recoverAR and checks margins and size. The quad corner fields,
 * the gray alias and the success latch are shared between these steps, and only
 * InitIcarImageProcess clears success.
 */
package com.callenex.icarsdk.newCapture.captureDoc.autofoto;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.Log;

import com.callenex.icarsdk.newCapture.IcarCapture_Configuration.DocumentTypeList;
import com.callenex.icarsdk.newCapture.base.IcarImageProcess_Base;
import com.callenex.icarsdk.newCapture.base.camera.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.Core.MinMaxLocResult;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.RotatedRect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

import static com.callenex.icarsdk.newCapture.IcarCapture_Configuration.DocumentTypeList.DEFAULT;
import static com.callenex.icarsdk.newCapture.IcarCapture_Configuration.DocumentTypeList.ID3;
import static org.opencv.calib3d.Calib3d.RANSAC;
import static org.opencv.calib3d.Calib3d.findHomography;
import static org.opencv.core.Core.bitwise_and;
import static org.opencv.core.Core.bitwise_not;
import static org.opencv.core.Core.cartToPolar;
import static org.opencv.imgproc.Imgproc.fillConvexPoly;
import static org.opencv.core.Core.flip;
import static org.opencv.imgproc.Imgproc.line;
import static org.opencv.core.Core.perspectiveTransform;
import static org.opencv.core.Core.subtract;
import static org.opencv.core.Core.transpose;
import static org.opencv.imgproc.Imgproc.CHAIN_APPROX_SIMPLE;
import static org.opencv.imgproc.Imgproc.Sobel;
import static org.opencv.imgproc.Imgproc.THRESH_BINARY_INV;
import static org.opencv.imgproc.Imgproc.THRESH_OTSU;
import static org.opencv.imgproc.Imgproc.blur;
import static org.opencv.imgproc.Imgproc.drawContours;
import static org.opencv.imgproc.Imgproc.findContours;
import static org.opencv.imgproc.Imgproc.getPerspectiveTransform;
import static org.opencv.imgproc.Imgproc.getStructuringElement;
import static org.opencv.imgproc.Imgproc.morphologyEx;
import static org.opencv.imgproc.Imgproc.resize;
import static org.opencv.imgproc.Imgproc.threshold;

/**
 * Keeps its scratch Mats, thresholds and corner fields between frames. It reports back by setting
 * flags, line colours and corner points on the overlay, and by asking the inherited camera source
 * for a picture on the UI thread.
 */
public class IcarImageProcess_CaptureDocAF extends IcarImageProcess_Base {

    /**
     * Rotation code taken from processFrame's degrees argument. 1 gives a quarter turn, 2 a half
     * turn, and any other value leaves the frame as it is.
     */
    private int imageOrientation = 1;
    /**
     * maxBins is numBins*4, so 200 bins cover 360 degrees and numBins bins cover 90 degrees.
     * autoFoto folds bin indices modulo 2*numBins so that opposite gradient directions land on the
     * same value.
     */
    private int numBins  = 50;
    /**
     * Guide width as a fraction of image width; on a 480-pixel-wide image 0.65 gives round(312.0)
     * = 312 pixels.
     */
    public static final float _width  = (float) 0.65;
    /**
     * Filled by autoFoto with the inner ([0]) and outer ([1]) bounds of the band around the guide
     * in which edges are searched.
     */
    private Rect[] rectangles = null;
    /**
     * Guide rectangle in preview pixels. autoFoto_getTargetQuadrangleOnPreview overwrites it on
     * each call, and processFrame copies its corners into the quad fields when the edge detector
     * succeeds.
     */
    private Rect rectangleGuia = null;
    /**
     * Largest allowed distance, in histogram bins, between the dominant gradient direction and the
     * expected one. Each bin is 1.8 degrees, so "< 2" accepts offsets of 0 or 1 bin.
     */
    private float anglThrs = (float)2.0;
    /**
     * Per-pixel gradient magnitude above which a pixel counts as 1 in buildWeightedHistogram;
     * weaker pixels count as 0.
     */
    private float magThrs = (float)40.0;
    /**
     * Minimum peak height, meaning the number of strong pixels in the winning direction bin, that
     * a side needs before it counts as found.
     */
    private float absMagThrs = (float)20.0;
    private IcarCaptureActivity_CaptureDocAF mActivity;
    private GraphicOverlay_CaptureDocAF mOverlay;
    /**
     * Latch: once true, processFrame does nothing for later frames, so only one picture is
     * requested until InitIcarImageProcess resets it.
     */
    private boolean success =  false;
    /**
     * Vertical centre of the guide as a fraction of image height; 0.5 centres it.
     */
    public float _posY = 0.5f;
    /**
     * Document width-to-height ratio; the guide height is its width divided by this.
     * InitIcarImageProcess replaces the default with the configured value.
     */
    public float docWidth = (float)1.45;
    /**
     * Fractions used by findQuad: the top and bottom quad edges must each be longer than 45
     * percent of the image columns, and the left and right edges longer than 50 percent of the
     * rows.
     */
    private float minDocWidth = (float) 0.45;
    private float minDocHeight = (float) 0.50;
    /**
     * Limit for the native segmentation score: a score of 0.4 or more rejects an otherwise
     * accepted text detection.
     */
    private float th_prob_bad_seg = (float)0.4;

    /**
     * Picks the edge-detector rules. DEFAULT and ID3 use a 2 percent band and need three sides;
     * any other type uses a 1.5 percent band and needs all four.
     */
    private DocumentTypeList documentType = DEFAULT;

    /**
     * Scratch images for autoFotoMRZ. InitIcarImageProcess allocates them, and each call
     * overwrites them.
     */
    private Mat dog = null, blurred = null, bina = null, bina2 = null, binacopy= null;
    private Mat hierarchy = null;
    private Mat mask = null;
    private Mat chars = null;
    /**
     * Alias of the frame last passed to autoFotoMRZ. findQuad reads its size for the margin and
     * size checks, so autoFotoMRZ must set it before findQuad runs.
     */
    private Mat gray = null;

    /**
     * On the single-channel frames this class draws into, only the first value (255) is used, so
     * outlines come out white.
     */
    private final Scalar RED = new Scalar(255,0,0);
    /**
     * Result of the last findQuad call inside autoFotoMRZ; it is reset to false at the start of
     * each autoFotoMRZ call.
     */
    private boolean out;
    /**
     * Document corners as {x, y}. findQuad writes them in working-image pixels, processFrame
     * writes them from the guide rectangle, and autoFotoMRZ reads them for the native score.
     */
    double [] quadTopLeft, quadTopRight, quadBottomLeft, quadBottomRight;
    public boolean enableVibrator;

    private  Vibrator vibrator;

    static {
        // OpenCV initialisation is checked twice. Only the second check decides whether
        // System.loadLibrary for utils-native runs, and a failure is logged rather than thrown.
        if (!OpenCVLoader.initDebug()) {
            Log.i("OpenCV_Test", "OpenCV Error!");
        } else {
            Log.i("OpenCV_Test", "OpenCV loaded successfully");
        }
        if (!OpenCVLoader.initDebug()) {
            Log.i("OpenCV_Test", "utils-native Error!");
        } else {
            Log.i("OpenCV_Test", "utils-native loaded successfully");
            System.loadLibrary("utils-native");
        }
    }

    /**
     * The overlay and activity are stored before InitIcarImageProcess, because that method reads
     * mActivity.config and would find null otherwise. The vibrator is looked up through the
     * activity's base context.
     */
    IcarImageProcess_CaptureDocAF(GraphicOverlay_CaptureDocAF positionOverlay, IcarCaptureActivity_CaptureDocAF captureActivity) {
        super(positionOverlay, captureActivity);

        mOverlay = positionOverlay;
        mActivity = captureActivity;
        InitIcarImageProcess();
        vibrator = (Vibrator) captureActivity.getBaseContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Rearms detection. It restores the thresholds, clears the success latch, gives every scratch
     * Mat a fresh allocation and reloads the aspect ratio and document type from the activity
     * config. Call it again after a capture, since nothing else clears success.
     */
    public void InitIcarImageProcess(){
        imageOrientation = 1;
        numBins  = 50;
        anglThrs = (float)2.0;
        magThrs = (float)40.0;
        absMagThrs = (float)20.0;
        success =  false;

        // Minimum gray-level spread (max minus min) a frame needs before any detection runs.
        thrContrast = 50;
        out = false;

        bina = null;
        bina2 = null;
        binacopy= null;
        blurred = null;
        dog = null;
        hierarchy = null;
        mask = null;
        chars = null;

        bina = new Mat();
        bina2 = new Mat();
        binacopy= new Mat();
        blurred = new Mat();
        dog = new Mat();
        hierarchy = new Mat();
        mask = new Mat();
        chars = new Mat();
        gray = new Mat();

        rectangles =  null;
        rectangleGuia = null;

        // Two slots that autoFoto fills on every call; the guide rectangle starts empty until
        // processFrame computes it.
        rectangles =  new Rect[2];
        rectangleGuia = new Rect();

        // The configured ratio replaces the field default of 1.45 and is used both for the preview
        // guide and for the band in autoFoto.
        docWidth = mActivity.config.getDocumentAspectRatio();
        documentType = mActivity.config.getDocumentType();

    }

    private int thrContrast;

    /**
     * Runs one frame through the whole pipeline: shrink, contrast check, rotate, compute the
     * guide, text detection and then edge detection. It does nothing once success is true. The
     * bytes are read as one 8-bit gray plane of width by height.
     */
    @Override
    public void processFrame(byte[] bytes, int width, int height, int degrees) {
        super.processFrame(bytes, width, height, degrees);

        if (!success  ) {
            imageOrientation = degrees;
            // Returns a copy shrunk so the height is at most 480 (or the width at most 640), or
            // the unshrunk wrap when the frame has at most 640*480 pixels.
            Mat imagen = resizeImageForProcessing(bytes, width,height);

            // Contrast gate. For example, a minimum of 30 and a maximum of 70 give a spread of 40,
            // which is below 50: the overlay shows the light warning and the frame goes no
            // further.
            MinMaxLocResult mmr = Core.minMaxLoc(imagen);
            double min = mmr.minVal;
            double max = mmr.maxVal;
            if ((max - min) < thrContrast) {
                mOverlay.lightNotEnough = true;
                mOverlay.postInvalidate();
            } else{
                mOverlay.lightNotEnough = false;
                mOverlay.postInvalidate();

                //verticalizamos la imagen
                if ( imageOrientation == 1){
                    //rotate90
                    transpose(imagen,imagen);
                    // A transpose followed by a flip about the vertical axis is a 90-degree
                    // clockwise rotation; a 640x480 frame becomes 480 wide and 640 tall.
                    flip(imagen,imagen,1);//left-right
                }
                if ( imageOrientation == 2){
                    // Flipping both axes (-1) is a 180-degree rotation and keeps the size.
                    flip(imagen,imagen,-1);//both sides
                }

                // The guide is computed in preview pixels, not in the shrunk working image;
                // autoFoto builds its own band from the working image size.
                Size size  = mCameraSource.getPreviewSize();

                rectangleGuia = autoFoto_getTargetQuadrangleOnPreview(size.getWidth(), size.getHeight(), docWidth, IcarImageProcess_CaptureDocAF._width, _posY);
                mOverlay.setRectangle(rectangleGuia);

                long tsLong0 = System.currentTimeMillis();
                // Text-row detection runs first, and the edge detector below runs only if it
                // fails.
                success =  autoFotoMRZ(imagen);
                long tsLong1 = System.currentTimeMillis();
                String ts = (tsLong1-tsLong0) + " "+" ms";
                Log.i("Time", "Time autoFotoMRZ: " + ts);

                if (success) {
                    mOverlay.stayStill = true;
                    mOverlay.setSuccessMRZ(true);
                    mOverlay.postInvalidate();

                    Log.i("SUCCESS","MRZ_Autofoto");

                    // takePicture is posted to the UI thread. success stays true, so later frames
                    // cannot trigger a second capture.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCameraSource.canChangeShutterSound(false,false);
                            mCameraSource.takePicture();
                        }
                    });
                }


                mOverlay.postInvalidate();
                // Fallback edge detector. It also recolours the four guide sides on the overlay on
                // every attempt, so the user sees which sides are found.
                if (!success) {
                    long tsLong = System.currentTimeMillis();
                    // autoFoto recomputes h and w after its own resize, so the values passed here
                    // only matter as placeholders.
                    success =  autoFoto(imagen, imagen.rows(), imagen.cols(),
                            docWidth, _width, _posY);
                    long tsLong2 = System.currentTimeMillis();
                    String ts2 = (tsLong2-tsLong) + " "+" ms";
                    Log.i("Time", "Time autoFoto: " + ts2);

                    if (success ) {
                        mOverlay.stayStill = true;

                        // Here the corners are the guide rectangle in preview pixels. On the text
                        // path findQuad sets them in working-image pixels instead.
                        quadTopLeft = new double[]{rectangleGuia.left,rectangleGuia.top};
                        quadTopRight = new double[]{rectangleGuia.right,rectangleGuia.top};
                        quadBottomRight = new double[]{rectangleGuia.right,rectangleGuia.bottom};
                        quadBottomLeft =new double[]{rectangleGuia.left,rectangleGuia.bottom};

                        Log.i("SUCCESS","Autofoto");

                        mOverlay.setSuccessAutofoto(true);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCameraSource.canChangeShutterSound(false, false);
                                mCameraSource.takePicture();
                            }
                        });
                    }
                    mOverlay.postInvalidate();
                }


            }
        }

    }

    /**
     * Returns srcIm itself with no crop and no copy, so changes to the result also change the
     * input.
     */
    private Mat cropFromApproximateDocumentQuadrangle(Mat srcIm){
        Mat dstIm = null;

        dstIm = srcIm;

        return dstIm;
    }

    private final int bordervalue = 5;
    //MAXCON para contraste
    private Mat maxcon(Mat im){
        MinMaxLocResult mmr = Core.minMaxLoc(im);
        double min = mmr.minVal;
        double max = mmr.maxVal;
        Core.convertScaleAbs(im, im, 255/(max-min), -min*255/(max-min) );

        return im;
    }

    /**
     * Counts, for each of 201 angle bins, how many pixels in the band have a gradient magnitude
     * above magThrs. Both inputs are overwritten in place (mag becomes 0/1, ang becomes bin
     * indices), so callers must not reuse them.
     */
    public Mat buildWeightedHistogram(Mat ang, Mat mag) {
        double maxBins = numBins * 4;
        threshold(mag, mag, magThrs, 1, 0);
        Mat hist = new Mat(1, (int)(maxBins+1), CvType.CV_32F, Scalar.all(0) );
        // The angle in degrees is scaled by 200/360 and stored as 8-bit: 90 degrees gives bin 50,
        // 270 gives bin 150 and 360 gives bin 200. That last case is why the histogram has
        // maxBins+1 bins.
        Core.convertScaleAbs(ang, ang, maxBins/360, 0);
        double [] acum;
        double [] valang;
        double [] valmag;
        // Each pixel adds its 0 or 1 weight to the bin of its angle. Access goes pixel by pixel
        // through get and put, so the cost grows with band area.
        for (int i =0 ; i < ang.rows(); i++) {
            for (int j =0; j < ang.cols(); j++) {
                valang = ang.get(i,j);
                valmag = mag.get(i,j);
                acum =  hist.get( 0,(int)valang[0]);
                hist.put(0,(int)valang[0], (acum[0] + valmag[0]));
            }
        }

        return hist;
    }

    /**
     * The same guide scaled from preview to picture pixels. rateX comes from the widths and is
     * also applied to the vertical values. For example, preview 640 and picture 1920 give 3.0, and
     * a left edge of 112 becomes (int)(336.5) = 336.
     */
    public Rect autoFoto_getTargetQuadrangleOnPicture(
            int previewWidth, int previewHeight,
            int pictureWidth, int pictureHeight,
            float docWidth, float _width, float _posY
    ) {
        Rect previewRect = autoFoto_getTargetQuadrangleOnPreview(previewWidth, previewHeight, docWidth, _width, _posY);
        float rateX = (float)pictureWidth / (float)previewWidth;
        Rect targetRect = new Rect((int)(previewRect.left * rateX + 0.5), (int)(previewRect.top * rateX + 0.5),
                (int)(previewRect.right * rateX + 0.5), (int)(previewRect.bottom * rateX + 0.5));
        return targetRect;
    }

    /**
     * Centres a rectangle horizontally at _posY of the height. Preview 640x480 with _width 0.65
     * and ratio 1.45 gives width 416, height round(286.9) = 287 and centre (320, 240), so the
     * rectangle is (112, 97, 528, 383) because 287/2 truncates to 143.
     */
    public Rect autoFoto_getTargetQuadrangleOnPreview(int previewWidth, int previewHeight, float docWidth, float _width, float _posY) {
        int _hight;
        int _wdt = Math.round(previewWidth * _width);
        _hight = Math.round(_wdt / docWidth);
        int _cX = (int)(previewWidth * 0.5f + 0.5);
        int _cY = (int)(previewHeight * _posY + 0.5);
        // Also stores the result in rectangleGuia as a side effect, so any call replaces the guide
        // that processFrame gave to the overlay.
        rectangleGuia = new Rect(_cX - _wdt/2, _cY - _hight/2, _cX + _wdt/2, _cY + _hight/2);
        return rectangleGuia;
    }

    /**
     * Scales so the longer side equals MAX_SIZE when either side exceeds it; 640x480 with 480
     * gives scale 0.75 and 480x360. It always returns a new Mat (clone or resized), so the
     * caller's image is not modified.
     */
    public Mat resize_image(Mat im, int MAX_SIZE) {
        Mat aux = im.clone();
        if(im.width() > MAX_SIZE | im.height() > MAX_SIZE) {

            float scale = ((float)MAX_SIZE) / Math.max(im.width(), im.height());
            int new_width = (int)(scale * im.width()) ;
            int new_height = (int)(scale * im.height());
            resize( im, aux, new org.opencv.core.Size(new_width, new_height));
        }

        return aux;

    }
    /**
     * Edge detector. It checks whether the four sides of the guide rectangle show straight edges,
     * each in a thin band around the side. For each band it builds a gradient-direction histogram
     * and accepts the side when the peak direction is within anglThrs bins of perpendicular and
     * the peak is tall enough. It colours the overlay per side and returns true when enough sides
     * are found.
     */
    public boolean autoFoto(Mat im, int h, int w, float docWidth, float _width, float _posY){
        float _posxy = 0.02f;

        // Work on a copy of at most 480 pixels per side, so the in-place contrast stretch below
        // does not touch processFrame's frame.
        im = resize_image(im, 480);
        w = im.width();
        h = im.height();

        int _posx = w / 2;
        int _posy = (int)(h * _posY);

        // Band geometry for a 480x360 image: centre (240, 180), guide width 312 and height
        // round(312/1.45) = 215.
        int _wdt = Math.round(w * _width);
        int _hight  = Math.round(_wdt / docWidth);

        // Half-thickness of each band: round(480*0.02) = 10 pixels, or round(480*0.015) = 7 for
        // types other than DEFAULT and ID3.
        int x1_ = Math.round(w * _posxy);
        if (documentType != DEFAULT & documentType != ID3) {
            x1_ = Math.round(w * 0.015f);
        }

        Mat cruz = getStructuringElement(Imgproc.MORPH_RECT, new org.opencv.core.Size(3, 3));
        // Inner rectangle inset by x1_ and outer rectangle outset by x1_; together they bound the
        // band examined below.
        rectangles[0] = new Rect(_posx-_wdt/2+x1_,_posy-_hight/2+x1_,_posx+_wdt/2-x1_, _posy+_hight/2-x1_);
        rectangles[1] = new Rect(_posx-_wdt/2-x1_, _posy-_hight/2-x1_, _posx+_wdt/2+x1_, _posy+_hight/2+x1_);


        Mat grad_x = new Mat(), grad_y = new Mat();
        Mat minmax = maxcon(im);

        // Five closings with a 3x3 kernel remove dark details up to a few pixels wide, and the 3x3
        // blur then smooths the result before Sobel.
        morphologyEx(minmax, minmax, Imgproc.MORPH_CLOSE,  cruz, new Point(-1, -1), 5);
        blur(minmax,minmax,new org.opencv.core.Size(3,3));
        //Calculate gradient x,y
        Sobel( minmax, grad_x, CvType.CV_32F, 1, 0);
        Sobel( minmax, grad_y, CvType.CV_32F, 0, 1);

        //Calculate gradient magnitude and direction
        Mat mag = new Mat(), angl = new Mat();
        boolean angleInDegrees = true;
        // Magnitude and direction per pixel, with direction in degrees in [0, 360).
        cartToPolar(grad_x, grad_y, mag, angl, angleInDegrees);

        // SUBIDA
        Mat submat1  = angl.submat((int)(_posy - _hight/2 - x1_),(int)(_posy - _hight/2 +x1_), (int)(_posx - _wdt/2-x1_), (int)(_posx + _wdt/2+x1_));
        // Top band: rows _posy-_hight/2 ± x1_, across the guide width plus x1_ on each side. In
        // the example that is rows 63..83 and columns 74..406 (ends exclusive). submat fails if
        // the band leaves the image, so the guide must stay at least x1_ inside it.
        Mat submat2 = mag.submat((int)(_posy - _hight/2 - x1_),(int)(_posy - _hight/2 +x1_), (int)(_posx - _wdt/2-x1_), (int)(_posx + _wdt/2+x1_));

        // BAJADA
        Mat submat3 = angl.submat((int)(_posy + _hight/2 - x1_),(int)(_posy + _hight/2 +x1_), (int)(_posx - _wdt/2-x1_),(int)( _posx + _wdt/2+x1_));
        // Bottom band: the same width, centred on the lower guide side.
        Mat submat4 = mag.submat((int)(_posy + _hight/2 - x1_),(int)(_posy + _hight/2 +x1_), (int)(_posx - _wdt/2-x1_),(int)( _posx + _wdt/2+x1_));

        // DERECHA
        Mat submat5 = angl.submat((int)(_posy - _hight/2 - x1_), (int)( _posy + _hight/2 +x1_), (int)(_posx + _wdt/2-x1_),(int)( _posx + _wdt/2+x1_));
        // Right band: x1_ wide, inward from the right guide side only, spanning the full height
        // plus x1_.
        Mat submat6 = mag.submat((int)(_posy - _hight/2 - x1_), (int)( _posy + _hight/2 +x1_), (int)(_posx + _wdt/2-x1_),(int)( _posx + _wdt/2+x1_));

        // IZQUIERDA
        Mat submat7 = angl.submat((int)(_posy - _hight/2 - x1_), (int)( _posy + _hight/2 +x1_), (int)(_posx - _wdt/2-x1_),(int)( _posx - _wdt/2+x1_));
        // Left band: x1_ wide, outward from the left guide side, spanning the full height plus
        // x1_.
        Mat submat8 = mag.submat((int)(_posy - _hight/2 - x1_),(int) (_posy + _hight/2 +x1_), (int)(_posx - _wdt/2-x1_),(int)(_posx - _wdt/2+x1_));
        // One histogram per band; maxLoc.x of each gives the dominant direction bin and maxVal its
        // pixel count.
        Mat hist_up = buildWeightedHistogram(submat1, submat2);
        Mat hist_do = buildWeightedHistogram(submat3, submat4);
        Mat hist_rg = buildWeightedHistogram(submat5, submat6);
        Mat hist_lf = buildWeightedHistogram(submat7, submat8);

        MinMaxLocResult mmr_up = Core.minMaxLoc(hist_up);
        MinMaxLocResult mmr_do = Core.minMaxLoc(hist_do);
        MinMaxLocResult mmr_rg = Core.minMaxLoc(hist_rg);
        MinMaxLocResult mmr_lf = Core.minMaxLoc(hist_lf);
        // A horizontal side has a vertical gradient at 90 or 270 degrees, which is bin 50 or 150;
        // modulo 100 both become 50, so the result is 0. Bin 51 gives 1 and passes; bin 52 gives 2
        // and fails.
        double ang_up = Math.abs((mmr_up.maxLoc.x % (numBins*2)) - numBins);
        double ang_do = Math.abs((mmr_do.maxLoc.x % (numBins*2)) - numBins);
        // A vertical side has a horizontal gradient at bins 0, 100 or 200; modulo 100 these are 0,
        // |0-50| = 50, and 50-50 = 0. Bin 199 gives 99, then 49, then 1, and passes.
        double ang_rg = numBins - Math.abs((mmr_rg.maxLoc.x % (numBins*2)) - numBins);
        double ang_lf = numBins - Math.abs((mmr_lf.maxLoc.x %(numBins*2)) - numBins);
        double max_up = mmr_up.maxVal;
        double max_do = mmr_do.maxVal;
        double max_rg = mmr_rg.maxVal;
        double max_lf = mmr_lf.maxVal;
        // A side is found only when both the direction test and the peak-count test hold; &
        // evaluates both operands.
        boolean lineup =  (ang_up < anglThrs)  & ( max_up > absMagThrs );
        boolean linerg =  (ang_rg < anglThrs)  & ( max_rg > absMagThrs);
        boolean linelf =  (ang_lf < anglThrs)  & (max_lf > absMagThrs );
        boolean linedo =  (ang_do < anglThrs)  & (max_do > absMagThrs);

        // Each found side gets the configured colour and adds to nlines; each missing side is
        // painted gray.
        int nlines = 0;
        if (lineup) {
            mOverlay.setTopLineColor(mActivity.config.customized_AutoFoto.color_DetectedFrames);
            nlines++;
            Log.i("SUCCESS","UP");
        }
        else {
            mOverlay.setTopLineColor(Color.GRAY);
        }
        if (linedo) {
            mOverlay.setBottomLineColor(mActivity.config.customized_AutoFoto.color_DetectedFrames);
            nlines++;
            Log.i("SUCCESS","DOWN");
        }
        else {
            mOverlay.setBottomLineColor(Color.GRAY);
        }

        if (linelf) {
            mOverlay.setLeftLineColor(mActivity.config.customized_AutoFoto.color_DetectedFrames);
            nlines ++;
            Log.i("SUCCESS","LEFT");
        }
        else {
            mOverlay.setLeftLineColor(Color.GRAY);
        }
        if (linerg) {
            mOverlay.setRightLineColor(mActivity.config.customized_AutoFoto.color_DetectedFrames);
            nlines++;
            Log.i("SUCCESS","RIGHT");
        }
        else {
            mOverlay.setRightLineColor(Color.GRAY);
        }

        // DEFAULT and ID3 need three or more of the four sides; other types need all four.
        if (documentType != DEFAULT & documentType != ID3) {
            if (nlines > 3) {
                return true;
            }
        } else {
            if (nlines > 2) {
                return true;
            }
        }
        return false;

    }

    /**
     * Text-row detector. It isolates glyph-sized dark blobs, merges them into long thin rows and
     * looks for two rows of about 44 glyphs, two of about 36, or three of about 30 in the lower
     * two thirds of the frame. It maps a fixed glyph grid onto them with a homography and passes
     * the projected frame to findQuad. The native score must then fall below th_prob_bad_seg.
     */
    public boolean autoFotoMRZ(Mat im) {
        // gray aliases im without copying; findQuad depends on this assignment.
        gray = im;

        // This local mask shadows the field; the field this.mask is reassigned further down for
        // each candidate row.
        Mat mask = new Mat(gray.rows(), gray.cols(), CvType.CV_8UC1, new Scalar(0));

        // A 25x25 box blur approximates the local background brightness around each pixel.
        blur( gray, blurred, new org.opencv.core.Size ( 25, 25 ));

        // blurred minus gray, saturated at 0 for 8-bit data, is large where a pixel is darker than
        // its surroundings. Text at 60 below the local mean gives 60, flat background gives about
        // 0, and after inversion they become 195 and 255.
        subtract(blurred, gray,dog);
        bitwise_not(dog, dog);
        // Otsu picks a threshold between those groups, and the inverted binary makes the dark
        // marks 255 and the background 0.
        threshold(dog, bina, 0,255, THRESH_BINARY_INV | THRESH_OTSU );

        List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
        // Contours are found on a copy so bina keeps its pixels for the masking steps that follow.
        bina.copyTo(binacopy);
        //check the contours:

        findContours(binacopy,contours,hierarchy,Imgproc.RETR_EXTERNAL,CHAIN_APPROX_SIMPLE);

        ArrayList<MatOfPoint> cont2 = new ArrayList<MatOfPoint>();
        // Keeps outer blobs whose minimum enclosing circle has a radius strictly between 3.5 and
        // 15 pixels. Specks and large shapes such as photos or borders are dropped.
        for( int i = 0; i < contours.size(); i++){
            MatOfPoint2f candidato = new MatOfPoint2f();
            contours.get(i).convertTo(candidato, CvType.CV_32FC2);
            Point cent  = new Point() ;
            float[] raius = new float[1];
            Imgproc.minEnclosingCircle(candidato, cent, raius);
            if((raius[0]< 15) & (raius[0]>3.5))
                cont2.add(contours.get(i));
        }
        // Painting the kept blobs as a mask and ANDing it with bina leaves only glyph-sized marks
        // in bina.
        Imgproc.fillPoly(mask,cont2, new Scalar(255));
        Core.bitwise_and(mask,bina,bina);
        // Closing with a 15-wide, 3-tall kernel bridges horizontal gaps, so neighbouring glyphs on
        // one line merge into one elongated blob in bina2.
        Mat crz = getStructuringElement(Imgproc.MORPH_RECT, new org.opencv.core.Size(15,3));
        morphologyEx(bina,bina2,Imgproc.MORPH_CLOSE,crz);

        //check the contours:
        List<MatOfPoint> contours2 = new ArrayList<MatOfPoint>();
        bina2.copyTo(binacopy);
        // RETR_LIST returns every contour, including nested ones, without hierarchy filtering.
        findContours(binacopy,contours2,hierarchy,Imgproc.RETR_LIST,CHAIN_APPROX_SIMPLE);

        List<List<org.opencv.core.Rect>> candidatos = new ArrayList<List<org.opencv.core.Rect>>();
        List<List<org.opencv.core.Rect>> countok2 = null;
        List<List<org.opencv.core.Rect>> countok2x30 = null;
        List<List<org.opencv.core.Rect>> countok2x36 = null;
        List<List<org.opencv.core.Rect>> countok2x44 = null;

        int count2x30 = 0;
        int count2x44 = 0;
        int count2x36 = 0;
        out = false;
        //check the contours:
        for( int i = 0; i < contours2.size(); i++){
            // For each merged blob, the minimum-area rotated rectangle gives length and thickness
            // that still hold when the row is tilted.
            MatOfPoint2f an = new MatOfPoint2f();
            contours2.get(i).convertTo(an, CvType.CV_32FC2);
            RotatedRect ang = Imgproc.minAreaRect(an);
            Point[] rect_points = new Point[4];
            ang.points( rect_points );
            // Side lengths come from corner distances: 0 to 1 is one side and 1 to 2 the adjacent
            // side, and which one is longer depends on the rotation.
            double width =Math.sqrt(Math.pow((rect_points[0].x - rect_points[1].x),2) + Math.pow((rect_points[0].y - rect_points[1].y),2));
            double height = Math.sqrt(Math.pow((rect_points[1].x - rect_points[2].x),2) +  Math.pow((rect_points[1].y - rect_points[2].y),2));
            double r = 0;
            // With a zero side, r stays 0 and the blob is rejected below.
            if (Math.min(width,height) > 0 )
                r = Math.max(height, width)/Math.min(height, width);
            double contourArea = Imgproc.contourArea(contours2.get(i));
            // Row test: area over 2000 and elongation over 20. A 400x12 row gives area 4800 and r
            // ≈ 33 and passes; a 100x20 block fails both tests.
            if (contourArea > 2000 & r > 20) {
                Log.i("OCVSample::Activity", "areaq"+contourArea);
                // The row outline is drawn into im, which is the same frame later passed to the
                // native score.
                drawContours(im, contours2, i, RED);
                MatOfPoint hull = new MatOfPoint();
                hull.fromArray(rect_points);
                // The rotated rectangle is filled as a mask and ANDed with the unmerged glyph
                // image, so chars holds only this row's individual glyphs.
                this.mask = new Mat(gray.rows(), gray.cols(), CvType.CV_8UC1, new Scalar(0));
                fillConvexPoly(this.mask,hull,new Scalar(255));
                bitwise_and(this.mask,bina,chars);
                List<MatOfPoint> kontours = new ArrayList<MatOfPoint>();
                findContours(chars,kontours,hierarchy,Imgproc.RETR_EXTERNAL,CHAIN_APPROX_SIMPLE);
                List<org.opencv.core.Rect> bound = new ArrayList<org.opencv.core.Rect>();
                for( int k = 0; k < kontours.size()  ; k++){
                    org.opencv.core.Rect lr = Imgproc.boundingRect(kontours.get(k));
                    // Keeps glyph boxes whose height is within 5 pixels of the row thickness; this
                    // drops fragments and marks much shorter than the row.
                    if (Math.abs(lr.height - Math.min(height,width)) < 5) {
                        bound.add(lr);
                    }
                }
                // One list of glyph boxes per accepted row, in contour order and not yet sorted.
                candidatos.add(bound);
            }
        }
        // Buckets rows by glyph count (43–45, 35–37, 29–31). A row counts only when its first box
        // lies below the top third of the frame, which is judged by the box's y.
        for (List<org.opencv.core.Rect> caras :candidatos) {

            if (caras.size()>42 && caras.size()<46 && caras.get(0).y > im.rows()/3) {
                Log.i("DETECTED countok2x44", caras.get(0).x+","+caras.get(0).y + " - " + caras.get(caras.size()-1).x+","+caras.get(caras.size()-1).y);
                count2x44 = count2x44 + 1;
                if (countok2x44 == null){
                    countok2x44 = new ArrayList<List<org.opencv.core.Rect>>();
                }
                countok2x44.add(caras);
            }
            if (caras.size()>34 && caras.size()<38 && caras.get(0).y > im.rows()/3) {
                Log.i("DETECTED countok2x36", caras.get(0).x+","+caras.get(0).y + " - " + caras.get(caras.size()-1).x+","+caras.get(caras.size()-1).y);
                count2x36 = count2x36 + 1;
                if (countok2x36 == null){
                    countok2x36 = new ArrayList<List<org.opencv.core.Rect>>();
                }
                countok2x36.add(caras);

            }
            if (caras.size()>28 && caras.size()<32 && caras.get(0).y > im.rows()/3) {
                Log.i("DETECTED countok3x30", caras.get(0).x+","+caras.get(0).y + " - " + caras.get(caras.size()-1).x+","+caras.get(caras.size()-1).y);
                count2x30 = count2x30 + 1;
                if (countok2x30 == null){
                    countok2x30 = new ArrayList<List<org.opencv.core.Rect>>();
                }
                countok2x30.add(caras);

            }
        }

        boolean found = false;
        int tipo = 0;
        // Priority: exactly two rows of 43–45, else exactly two of 35–37, else exactly three of
        // 29–31. Any other count, including a third matching row, leaves found false.
        if (count2x44 == 2) {
            countok2 = countok2x44;
            tipo = 1;
            found = true;

        } else {
            if (count2x36 == 2) {
                countok2 = countok2x36;
                tipo = 2;
                found = true;

            } else {
                if (count2x30 == 3) {
                    countok2 = countok2x30;
                    tipo = 3;
                    found = true;
                }
            }
        }

        //Sort finalList
        if (found) {
            // Two-row case with the 44-position grid.
            if (tipo == 1) {
                List<org.opencv.core.Rect> finalList1 = countok2.get(0);
                List<org.opencv.core.Rect> finalList2 = countok2.get(1);
                // Sorting by x puts glyphs in left-to-right order so they pair with the grid by
                // index.
                Collections.sort(finalList1, new Comparator<org.opencv.core.Rect>() {
                    @Override
                    public int compare(org.opencv.core.Rect lhs, org.opencv.core.Rect rhs) {
                        return lhs.x < rhs.x ? -1 : 1;
                    }
                });
                Collections.sort(finalList2, new Comparator<org.opencv.core.Rect>() {
                    @Override
                    public int compare(org.opencv.core.Rect lhs, org.opencv.core.Rect rhs) {
                        return lhs.x < rhs.x ? -1 : 1;
                    }
                });


                // finalList1 is the upper line
                if (finalList1.get(0).y >= finalList2.get(0).y) {
                    // Swaps the lists so finalList1 is the row whose leftmost glyph is higher in
                    // the image, matching the grid's first row.
                    finalList1 = finalList2;
                    finalList2 = countok2.get(0);
                }


                // Grid of 88 reference centres: 44 evenly spaced x values from 8 to 117 (step
                // 109/43 ≈ 2.535) on y = 73.5 and on y = 78. Its frame is 125 by 87 in the same
                // units, as passed to findQuad.
                List<Point> seeds = new ArrayList<Point>();

                // fila 1
                seeds.add(new Point(8, 73.5));
                seeds.add(new Point(10.53488372, 73.5));
                seeds.add(new Point(13.06976744, 73.5));
                seeds.add(new Point(15.60465116, 73.5));
                seeds.add(new Point(18.13953488, 73.5));
                seeds.add(new Point(20.6744186, 73.5));
                seeds.add(new Point(23.20930233, 73.5));
                seeds.add(new Point(25.74418605, 73.5));
                seeds.add(new Point(28.27906977, 73.5));
                seeds.add(new Point(30.81395349, 73.5));
                seeds.add(new Point(33.34883721, 73.5));
                seeds.add(new Point(35.88372093, 73.5));
                seeds.add(new Point(38.41860465, 73.5));
                seeds.add(new Point(40.95348837, 73.5));
                seeds.add(new Point(43.48837209, 73.5));
                seeds.add(new Point(46.02325581, 73.5));
                seeds.add(new Point(48.55813953, 73.5));
                seeds.add(new Point(51.09302326, 73.5));
                seeds.add(new Point(53.62790698, 73.5));
                seeds.add(new Point(56.1627907, 73.5));
                seeds.add(new Point(58.69767442, 73.5));
                seeds.add(new Point(61.23255814, 73.5));
                seeds.add(new Point(63.76744186, 73.5));
                seeds.add(new Point(66.30232558, 73.5));
                seeds.add(new Point(68.8372093, 73.5));
                seeds.add(new Point(71.37209302, 73.5));
                seeds.add(new Point(73.90697674, 73.5));
                seeds.add(new Point(76.44186047, 73.5));
                seeds.add(new Point(78.97674419, 73.5));
                seeds.add(new Point(81.51162791, 73.5));
                seeds.add(new Point(84.04651163, 73.5));
                seeds.add(new Point(86.58139535, 73.5));
                seeds.add(new Point(89.11627907, 73.5));
                seeds.add(new Point(91.65116279, 73.5));
                seeds.add(new Point(94.18604651, 73.5));
                seeds.add(new Point(96.72093023, 73.5));
                seeds.add(new Point(99.25581395, 73.5));
                seeds.add(new Point(101.79069767, 73.5));
                seeds.add(new Point(104.3255814, 73.5));
                seeds.add(new Point(106.86046512, 73.5));
                seeds.add(new Point(109.39534884, 73.5));
                seeds.add(new Point(111.93023256, 73.5));
                seeds.add(new Point(114.46511628, 73.5));
                seeds.add(new Point(117, 73.5));

                // fila 2
                seeds.add(new Point(8, 78));
                seeds.add(new Point(10.53488372, 78));
                seeds.add(new Point(13.06976744, 78));
                seeds.add(new Point(15.60465116, 78));
                seeds.add(new Point(18.13953488, 78));
                seeds.add(new Point(20.6744186, 78));
                seeds.add(new Point(23.20930233, 78));
                seeds.add(new Point(25.74418605, 78));
                seeds.add(new Point(28.27906977, 78));
                seeds.add(new Point(30.81395349, 78));
                seeds.add(new Point(33.34883721, 78));
                seeds.add(new Point(35.88372093, 78));
                seeds.add(new Point(38.41860465, 78));
                seeds.add(new Point(40.95348837, 78));
                seeds.add(new Point(43.48837209, 78));
                seeds.add(new Point(46.02325581, 78));
                seeds.add(new Point(48.55813953, 78));
                seeds.add(new Point(51.09302326, 78));
                seeds.add(new Point(53.62790698, 78));
                seeds.add(new Point(56.1627907, 78));
                seeds.add(new Point(58.69767442, 78));
                seeds.add(new Point(61.23255814, 78));
                seeds.add(new Point(63.76744186, 78));
                seeds.add(new Point(66.30232558, 78));
                seeds.add(new Point(68.8372093, 78));
                seeds.add(new Point(71.37209302, 78));
                seeds.add(new Point(73.90697674, 78));
                seeds.add(new Point(76.44186047, 78));
                seeds.add(new Point(78.97674419, 78));
                seeds.add(new Point(81.51162791, 78));
                seeds.add(new Point(84.04651163, 78));
                seeds.add(new Point(86.58139535, 78));
                seeds.add(new Point(89.11627907, 78));
                seeds.add(new Point(91.65116279, 78));
                seeds.add(new Point(94.18604651, 78));
                seeds.add(new Point(96.72093023, 78));
                seeds.add(new Point(99.25581395, 78));
                seeds.add(new Point(101.79069767, 78));
                seeds.add(new Point(104.3255814, 78));
                seeds.add(new Point(106.86046512, 78));
                seeds.add(new Point(109.39534884, 78));
                seeds.add(new Point(111.93023256, 78));
                seeds.add(new Point(114.46511628, 78));
                seeds.add(new Point(117, 78));


                // Order matters: point i here must match point i of completo, upper row first.
                MatOfPoint2f seeds2f = new MatOfPoint2f();
                seeds2f.fromList(seeds);

                // Both rows complete: the 88 sorted centres map one-to-one to the grid. RANSAC
                // with a 2-pixel reprojection threshold tolerates a few misplaced glyphs.
                if ((finalList1.size()== 44) & (finalList2.size() == 44)) {
                    List<Point> completo = new ArrayList<Point>();
                    for (org.opencv.core.Rect rect : finalList1) {completo.add(new Point(rect.x+rect.width/2, rect.y+rect.height/2));}
                    for (org.opencv.core.Rect rect : finalList2) {completo.add(new Point(rect.x+rect.width/2, rect.y+rect.height/2));}
                    MatOfPoint2f completo_final2f = new MatOfPoint2f();
                    completo_final2f.fromList(completo);
                    Mat hom = findHomography(seeds2f, completo_final2f, RANSAC, 2.0, new Mat());
                    out = findQuad( im,  125,  87, hom);
                }else {
                    // Only the upper row has exactly 44 glyphs: the lower row's 44 points are made
                    // by taking, for each upper glyph, the nearest lower glyph. If neither row has
                    // 44, no homography is fitted and out stays false.
                    if (finalList1.size()== 44){
                        List<Point> completo = new ArrayList<Point>();
                        for (org.opencv.core.Rect rect : finalList1) {completo.add(new Point(rect.x+rect.width/2, rect.y+rect.height/2));}
                        // Nearest-neighbour pairing in pixels; 99999.9 is a sentinel larger than
                        // any distance in the working image.
                        for (org.opencv.core.Rect rect : finalList1) {
                            double distanceold = 99999.9;
                            Point closer = new Point();
                            for (org.opencv.core.Rect rect2 : finalList2) {
                                double distance = Math.sqrt(Math.pow((rect.x+rect.width/2)-(rect2.x+rect2.width/2),2)+Math.pow((rect.y+rect.height/2)-(rect2.y+rect2.height/2),2));
                                if (distance < distanceold){
                                    closer = new Point(rect2.x+rect2.width/2, rect2.y+rect2.height/2 );
                                    distanceold = distance;
                                }
                            }
                            completo.add(closer);
                        }
                        MatOfPoint2f completo_final2f = new MatOfPoint2f();
                        completo_final2f.fromList(completo);
                        Mat hom = findHomography(seeds2f, completo_final2f, RANSAC, 2.0, new Mat());
                        out = findQuad( im,  125,  87, hom);
                    }
                    // Mirror case: only the lower row is complete, so upper-row points are its
                    // nearest neighbours among the upper glyphs, listed first.
                    if (finalList2.size() == 44){
                        List<Point> completo = new ArrayList<Point>();
                        for (org.opencv.core.Rect rect2 : finalList2) {
                            double distanceold = 99999.9;
                            Point closer = new Point();
                            for (org.opencv.core.Rect rect : finalList1) {
                                double distance = Math.sqrt(Math.pow((rect.x+rect.width/2)-(rect2.x+rect2.width/2),2)+Math.pow((rect.y+rect.height/2)-(rect2.y+rect2.height/2),2));
                                if (distance < distanceold){
                                    closer = new Point(rect.x+rect.width/2, rect.y+rect.height/2 );
                                    distanceold = distance;
                                }
                            }
                            completo.add(closer);
                        }
                        for (org.opencv.core.Rect rect : finalList2) {completo.add(new Point(rect.x+rect.width/2, rect.y+rect.height/2));}
                        MatOfPoint2f completo_final2f = new MatOfPoint2f();
                        completo_final2f.fromList(completo);
                        Mat hom = findHomography(seeds2f, completo_final2f, RANSAC, 2.0, new Mat());
                        out = findQuad( im,  125,  87, hom);
                    }
                }

            }
            // Two-row case with the 36-position grid; it works like the 44 case but with its own
            // grid and frame.
            if (tipo == 2) {
                List<org.opencv.core.Rect> finalList1 = countok2.get(0);
                List<org.opencv.core.Rect> finalList2 = countok2.get(1);
                Collections.sort(finalList1, new Comparator<org.opencv.core.Rect>() {
                    @Override
                    public int compare(org.opencv.core.Rect lhs, org.opencv.core.Rect rhs) {
                        return lhs.x < rhs.x ? -1 : 1;
                    }
                });
                Collections.sort(finalList2, new Comparator<org.opencv.core.Rect>() {
                    @Override
                    public int compare(org.opencv.core.Rect lhs, org.opencv.core.Rect rhs) {
                        return lhs.x < rhs.x ? -1 : 1;
                    }
                });


                // finalList1 is the upper line
                if (finalList1.get(0).y >= finalList2.get(0).y) {
                    finalList1 = finalList2;
                    finalList2 = countok2.get(0);
                }


                // Grid of 72 reference centres: 36 x values from 6 to 95 (step 89/35 ≈ 2.543) on y
                // = 56 and y = 62, inside a 100 by 69 frame.
                List<Point> seeds = new ArrayList<Point>();

                // fila 1
                seeds.add(new Point(6, 56));
                seeds.add(new Point(8.54285714, 56));
                seeds.add(new Point(11.08571429, 56));
                seeds.add(new Point(13.62857143, 56));
                seeds.add(new Point(16.17142857, 56));
                seeds.add(new Point(18.71428571, 56));
                seeds.add(new Point(21.25714286, 56));
                seeds.add(new Point(23.8, 56));
                seeds.add(new Point(26.34285714, 56));
                seeds.add(new Point(28.88571429, 56));
                seeds.add(new Point(31.42857143, 56));
                seeds.add(new Point(33.97142857, 56));
                seeds.add(new Point(36.51428571, 56));
                seeds.add(new Point(39.05714286, 56));
                seeds.add(new Point(41.6, 56));
                seeds.add(new Point(44.14285714, 56));
                seeds.add(new Point(46.68571429, 56));
                seeds.add(new Point(49.22857143, 56));
                seeds.add(new Point(51.77142857, 56));
                seeds.add(new Point(54.31428571, 56));
                seeds.add(new Point(56.85714286, 56));
                seeds.add(new Point(59.4, 56));
                seeds.add(new Point(61.94285714, 56));
                seeds.add(new Point(64.48571429, 56));
                seeds.add(new Point(67.02857143, 56));
                seeds.add(new Point(69.57142857, 56));
                seeds.add(new Point(72.11428571, 56));
                seeds.add(new Point(74.65714286, 56));
                seeds.add(new Point(77.2, 56));
                seeds.add(new Point(79.74285714, 56));
                seeds.add(new Point(82.28571429, 56));
                seeds.add(new Point(84.82857143, 56));
                seeds.add(new Point(87.37142857, 56));
                seeds.add(new Point(89.91428571, 56));
                seeds.add(new Point(92.45714286, 56));
                seeds.add(new Point(95, 56));


                // fila 2
                seeds.add(new Point(6, 62));
                seeds.add(new Point(8.54285714, 62));
                seeds.add(new Point(11.08571429, 62));
                seeds.add(new Point(13.62857143, 62));
                seeds.add(new Point(16.17142857, 62));
                seeds.add(new Point(18.71428571, 62));
                seeds.add(new Point(21.25714286, 62));
                seeds.add(new Point(23.8, 62));
                seeds.add(new Point(26.34285714, 62));
                seeds.add(new Point(28.88571429, 62));
                seeds.add(new Point(31.42857143, 62));
                seeds.add(new Point(33.97142857, 62));
                seeds.add(new Point(36.51428571, 62));
                seeds.add(new Point(39.05714286, 62));
                seeds.add(new Point(41.6, 62));
                seeds.add(new Point(44.14285714, 62));
                seeds.add(new Point(46.68571429, 62));
                seeds.add(new Point(49.22857143, 62));
                seeds.add(new Point(51.77142857, 62));
                seeds.add(new Point(54.31428571, 62));
                seeds.add(new Point(56.85714286, 62));
                seeds.add(new Point(59.4, 62));
                seeds.add(new Point(61.94285714, 62));
                seeds.add(new Point(64.48571429, 62));
                seeds.add(new Point(67.02857143, 62));
                seeds.add(new Point(69.57142857, 62));
                seeds.add(new Point(72.11428571, 62));
                seeds.add(new Point(74.65714286, 62));
                seeds.add(new Point(77.2, 62));
                seeds.add(new Point(79.74285714, 62));
                seeds.add(new Point(82.28571429, 62));
                seeds.add(new Point(84.82857143, 62));
                seeds.add(new Point(87.37142857, 62));
                seeds.add(new Point(89.91428571, 62));
                seeds.add(new Point(92.45714286, 62));
                seeds.add(new Point(95, 62));


                MatOfPoint2f seeds2f = new MatOfPoint2f();
                seeds2f.fromList(seeds);

                // Both rows have exactly 36 glyphs: direct one-to-one pairing with the grid.
                if ((finalList1.size()== 36) & (finalList2.size() == 36)) {
                    List<Point> completo = new ArrayList<Point>();
                    for (org.opencv.core.Rect rect : finalList1) {completo.add(new Point(rect.x+rect.width/2, rect.y+rect.height/2));}
                    for (org.opencv.core.Rect rect : finalList2) {completo.add(new Point(rect.x+rect.width/2, rect.y+rect.height/2));}
                    MatOfPoint2f completo_final2f = new MatOfPoint2f();
                    completo_final2f.fromList(completo);
                    Mat hom = findHomography(seeds2f, completo_final2f, RANSAC, 2.0, new Mat());
                    out = findQuad( im,  100,  69, hom);
                }else {
                    // Only the upper row is complete: the lower-row points are the nearest lower
                    // glyph to each upper glyph.
                    if (finalList1.size()== 36){
                        List<Point> completo = new ArrayList<Point>();
                        for (org.opencv.core.Rect rect : finalList1) {completo.add(new Point(rect.x+rect.width/2, rect.y+rect.height/2));}
                        for (org.opencv.core.Rect rect : finalList1) {
                            double distanceold = 99999.9;
                            Point closer = new Point();
                            for (org.opencv.core.Rect rect2 : finalList2) {
                                double distance = Math.sqrt(Math.pow((rect.x+rect.width/2)-(rect2.x+rect2.width/2),2)+Math.pow((rect.y+rect.height/2)-(rect2.y+rect2.height/2),2));
                                if (distance < distanceold){
                                    closer = new Point(rect2.x+rect2.width/2, rect2.y+rect2.height/2 );
                                    distanceold = distance;
                                }
                            }
                            completo.add(closer);
                        }
                        MatOfPoint2f completo_final2f = new MatOfPoint2f();
                        completo_final2f.fromList(completo);
                        Mat hom = findHomography(seeds2f, completo_final2f, RANSAC, 2.0, new Mat());
                        out = findQuad( im,  100,  69, hom);
                    }
                    // Only the lower row is complete: the upper-row points are the nearest upper
                    // glyph to each lower glyph.
                    if (finalList2.size() == 36){
                        List<Point> completo = new ArrayList<Point>();
                        for (org.opencv.core.Rect rect2 : finalList2) {
                            double distanceold = 99999.9;
                            Point closer = new Point();
                            for (org.opencv.core.Rect rect : finalList1) {
                                double distance = Math.sqrt(Math.pow((rect.x+rect.width/2)-(rect2.x+rect2.width/2),2)+Math.pow((rect.y+rect.height/2)-(rect2.y+rect2.height/2),2));
                                if (distance < distanceold){
                                    closer = new Point(rect.x+rect.width/2, rect.y+rect.height/2 );
                                    distanceold = distance;
                                }
                            }
                            completo.add(closer);
                        }
                        for (org.opencv.core.Rect rect : finalList2) {completo.add(new Point(rect.x+rect.width/2, rect.y+rect.height/2));}
                        MatOfPoint2f completo_final2f = new MatOfPoint2f();
                        completo_final2f.fromList(completo);
                        Mat hom = findHomography(seeds2f, completo_final2f, RANSAC, 2.0, new Mat());
                        out = findQuad( im,  100,  69, hom);
                    }
                }
            }
            // Three-row case with the 30-position grid. The three lists are sorted left to right
            // and then reordered by height.
            if (tipo == 3) {
                List<org.opencv.core.Rect> finalList1 = countok2.get(0);
                List<org.opencv.core.Rect> finalList3 = countok2.get(1);
                List<org.opencv.core.Rect> finalList2 = countok2.get(2);
                Collections.sort(finalList1, new Comparator<org.opencv.core.Rect>() {
                    @Override
                    public int compare(org.opencv.core.Rect lhs, org.opencv.core.Rect rhs) {
                        return lhs.x < rhs.x ? -1 : 1;
                    }
                });
                Collections.sort(finalList3, new Comparator<org.opencv.core.Rect>() {
                    @Override
                    public int compare(org.opencv.core.Rect lhs, org.opencv.core.Rect rhs) {
                        return lhs.x < rhs.x ? -1 : 1;
                    }
                });
                Collections.sort(finalList2, new Comparator<org.opencv.core.Rect>() {
                    @Override
                    public int compare(org.opencv.core.Rect lhs, org.opencv.core.Rect rhs) {
                        return lhs.x < rhs.x ? -1 : 1;
                    }
                });


                // Order the lines by height: finalList2 upper, finalList1 middle, finalList3 lower
                List<org.opencv.core.Rect> lowerList = finalList2;
                List<org.opencv.core.Rect> middleList = finalList3;
                List<org.opencv.core.Rect> upperList = finalList1;
                // These tests and the one at the end leave finalList2 as the top row, finalList1
                // as the middle and finalList3 as the bottom, judged by each leftmost glyph's y
                // with distinct heights. For example, y1 = 300, y3 = 340, y2 = 380 matches none of
                // the tests, so the defaults (lower = 2, middle = 3, upper = 1) are copied back.
                if ((finalList1.get(0).y < finalList3.get(0).y) & (finalList3.get(0).y >= finalList2.get(0).y)) {
                    lowerList = finalList3;
                    middleList = finalList2;
                    upperList = finalList1;
                }
                if ((finalList3.get(0).y < finalList1.get(0).y) & (finalList1.get(0).y < finalList2.get(0).y)) {
                    lowerList = finalList2;
                    middleList = finalList1;
                    upperList = finalList3;
                }
                if ((finalList3.get(0).y < finalList1.get(0).y) & (finalList1.get(0).y >= finalList2.get(0).y)) {
                    lowerList = finalList1;
                    middleList = finalList2;
                    upperList = finalList3;
                }
                if ((finalList2.get(0).y < finalList3.get(0).y) & (finalList3.get(0).y < finalList1.get(0).y)) {
                    lowerList = finalList1;
                    middleList = finalList3;
                    upperList = finalList2;
                }
                // Skipped only when the lists already have the order y2 < y1 ≤ y3; otherwise the
                // chosen order is written back into the three names.
                if (!((finalList3.get(0).y >= finalList1.get(0).y) & (finalList2.get(0).y < finalList1.get(0).y))) {
                    finalList3 = lowerList;
                    finalList1 = middleList;
                    finalList2 = upperList;
                }

                // FOR 30
                List<Point> seeds = new ArrayList<Point>();

                // fila 1
                seeds.add(new Point(5, 37));
                seeds.add(new Point(7.62068966, 37));
                seeds.add(new Point(10.24137931, 37));
                seeds.add(new Point(12.86206897, 37));
                seeds.add(new Point(15.48275862, 37));
                seeds.add(new Point(18.10344828, 37));
                seeds.add(new Point(20.72413793, 37));
                seeds.add(new Point(23.34482759, 37));
                seeds.add(new Point(25.96551724, 37));
                seeds.add(new Point(28.5862069, 37));
                seeds.add(new Point(31.20689655, 37));
                seeds.add(new Point(33.82758621, 37));
                seeds.add(new Point(36.44827586, 37));
                seeds.add(new Point(39.06896552, 37));
                seeds.add(new Point(41.68965517, 37));
                seeds.add(new Point(44.31034483, 37));
                seeds.add(new Point(46.93103448, 37));
                seeds.add(new Point(49.55172414, 37));
                seeds.add(new Point(52.17241379, 37));
                seeds.add(new Point(54.79310345, 37));
                seeds.add(new Point(57.4137931, 37));
                seeds.add(new Point(60.03448276, 37));
                seeds.add(new Point(62.65517241, 37));
                seeds.add(new Point(65.27586207, 37));
                seeds.add(new Point(67.89655172, 37));
                seeds.add(new Point(70.51724138, 37));
                seeds.add(new Point(73.13793103, 37));
                seeds.add(new Point(75.75862069, 37));
                seeds.add(new Point(78.37931034, 37));
                seeds.add(new Point(81, 37));


                // fila 2
                seeds.add(new Point(5, 41.5));
                seeds.add(new Point(7.62068966, 41.5));
                seeds.add(new Point(10.24137931, 41.5));
                seeds.add(new Point(12.86206897, 41.5));
                seeds.add(new Point(15.48275862, 41.5));
                seeds.add(new Point(18.10344828, 41.5));
                seeds.add(new Point(20.72413793, 41.5));
                seeds.add(new Point(23.34482759, 41.5));
                seeds.add(new Point(25.96551724, 41.5));
                seeds.add(new Point(28.5862069, 41.5));
                seeds.add(new Point(31.20689655, 41.5));
                seeds.add(new Point(33.82758621, 41.5));
                seeds.add(new Point(36.44827586, 41.5));
                seeds.add(new Point(39.06896552, 41.5));
                seeds.add(new Point(41.68965517, 41.5));
                seeds.add(new Point(44.31034483, 41.5));
                seeds.add(new Point(46.93103448, 41.5));
                seeds.add(new Point(49.55172414, 41.5));
                seeds.add(new Point(52.17241379, 41.5));
                seeds.add(new Point(54.79310345, 41.5));
                seeds.add(new Point(57.4137931, 41.5));
                seeds.add(new Point(60.03448276, 41.5));
                seeds.add(new Point(62.65517241, 41.5));
                seeds.add(new Point(65.27586207, 41.5));
                seeds.add(new Point(67.89655172, 41.5));
                seeds.add(new Point(70.51724138, 41.5));
                seeds.add(new Point(73.13793103, 41.5));
                seeds.add(new Point(75.75862069, 41.5));
                seeds.add(new Point(78.37931034, 41.5));
                seeds.add(new Point(81, 41.5));


                // fila 3
                seeds.add(new Point(5, 46));
                seeds.add(new Point(7.62068966, 46));
                seeds.add(new Point(10.24137931, 46));
                seeds.add(new Point(12.86206897, 46));
                seeds.add(new Point(15.48275862, 46));
                seeds.add(new Point(18.10344828, 46));
                seeds.add(new Point(20.72413793, 46));
                seeds.add(new Point(23.34482759, 46));
                seeds.add(new Point(25.96551724, 46));
                seeds.add(new Point(28.5862069, 46));
                seeds.add(new Point(31.20689655, 46));
                seeds.add(new Point(33.82758621, 46));
                seeds.add(new Point(36.44827586, 46));
                seeds.add(new Point(39.06896552, 46));
                seeds.add(new Point(41.68965517, 46));
                seeds.add(new Point(44.31034483, 46));
                seeds.add(new Point(46.93103448, 46));
                seeds.add(new Point(49.55172414, 46));
                seeds.add(new Point(52.17241379, 46));
                seeds.add(new Point(54.79310345, 46));
                seeds.add(new Point(57.4137931, 46));
                seeds.add(new Point(60.03448276, 46));
                seeds.add(new Point(62.65517241, 46));
                seeds.add(new Point(65.27586207, 46));
                seeds.add(new Point(67.89655172, 46));
                seeds.add(new Point(70.51724138, 46));
                seeds.add(new Point(73.13793103, 46));
                seeds.add(new Point(75.75862069, 46));
                seeds.add(new Point(78.37931034, 46));
                seeds.add(new Point(81, 46));


                // Grid of 90 reference centres: 30 x values from 5 to 81 (step 76/29 ≈ 2.621) on y
                // = 37, 41.5 and 46, top row first, inside an 86 by 54 frame.
                MatOfPoint2f seeds2f = new MatOfPoint2f();
                seeds2f.fromList(seeds);

                // All three rows complete: direct pairing, with top, middle and bottom taken in
                // grid order.
                if ((finalList2.size() == 30) & (finalList1.size() == 30) & (finalList3.size() == 30)) {
                    List<Point> completo = new ArrayList<Point>();
                    for (org.opencv.core.Rect rect : finalList2) {
                        completo.add(new Point(rect.x + rect.width / 2, rect.y + rect.height / 2));
                    }
                    for (org.opencv.core.Rect rect : finalList1) {
                        completo.add(new Point(rect.x + rect.width / 2, rect.y + rect.height / 2));
                    }
                    for (org.opencv.core.Rect rect : finalList3) {
                        completo.add(new Point(rect.x + rect.width / 2, rect.y + rect.height / 2));
                    }
                    MatOfPoint2f completo_final2f = new MatOfPoint2f();
                    completo_final2f.fromList(completo);
                    Mat hom = findHomography(seeds2f, completo_final2f, RANSAC, 2.0, new Mat());
                    out = findQuad( im,  86,  54, hom);
                } else {
                    // Top and middle complete: bottom points are the nearest bottom glyph to each
                    // middle glyph.
                    if ((finalList2.size() == 30) & (finalList1.size() == 30)) {
                        List<Point> completo = new ArrayList<Point>();
                        for (org.opencv.core.Rect rect : finalList2) {
                            completo.add(new Point(rect.x + rect.width / 2, rect.y + rect.height / 2));
                        }
                        for (org.opencv.core.Rect rect : finalList1) {
                            completo.add(new Point(rect.x + rect.width / 2, rect.y + rect.height / 2));
                        }
                        for (org.opencv.core.Rect rect : finalList1) {
                            double distanceold = 99999.9;
                            Point closer = new Point();
                            for (org.opencv.core.Rect rect2 : finalList3) {
                                double distance = Math.sqrt(Math.pow((rect.x + rect.width / 2) - (rect2.x + rect2.width / 2), 2) + Math.pow((rect.y + rect.height / 2) - (rect2.y + rect2.height / 2), 2));
                                if (distance < distanceold) {
                                    closer = new Point(rect2.x + rect2.width / 2, rect2.y + rect2.height / 2);
                                    distanceold = distance;
                                }
                            }
                            completo.add(closer);
                        }
                        MatOfPoint2f completo_final2f = new MatOfPoint2f();
                        completo_final2f.fromList(completo);
                        Mat hom = findHomography(seeds2f, completo_final2f, RANSAC, 2.0, new Mat());
                        out = findQuad( im,  86,  54, hom);
                    }
                    // Top and bottom complete: middle points are the nearest middle glyph to each
                    // top glyph. The branches are exclusive because the all-three case was handled
                    // above.
                    if ((finalList2.size() == 30) & (finalList3.size() == 30)) {
                        List<Point> completo = new ArrayList<Point>();
                        for (org.opencv.core.Rect rect : finalList2) {
                            completo.add(new Point(rect.x + rect.width / 2, rect.y + rect.height / 2));
                        }
                        for (org.opencv.core.Rect rect : finalList2) {
                            double distanceold = 99999.9;
                            Point closer = new Point();
                            for (org.opencv.core.Rect rect2 : finalList1) {
                                double distance = Math.sqrt(Math.pow((rect.x + rect.width / 2) - (rect2.x + rect2.width / 2), 2) + Math.pow((rect.y + rect.height / 2) - (rect2.y + rect2.height / 2), 2));
                                if (distance < distanceold) {
                                    closer = new Point(rect2.x + rect2.width / 2, rect2.y + rect2.height / 2);
                                    distanceold = distance;
                                }
                            }
                            completo.add(closer);
                        }
                        for (org.opencv.core.Rect rect : finalList3) {
                            completo.add(new Point(rect.x + rect.width / 2, rect.y + rect.height / 2));
                        }
                        MatOfPoint2f completo_final2f = new MatOfPoint2f();
                        completo_final2f.fromList(completo);
                        Mat hom = findHomography(seeds2f, completo_final2f, RANSAC, 2.0, new Mat());
                        out = findQuad( im,  86,  54, hom);
                    }
                    // Middle and bottom complete: top points are the nearest top glyph to each
                    // middle glyph.
                    if ((finalList1.size() == 30) & (finalList3.size() == 30)) {
                        List<Point> completo = new ArrayList<Point>();
                        for (org.opencv.core.Rect rect : finalList1) {
                            double distanceold = 99999.9;
                            Point closer = new Point();
                            for (org.opencv.core.Rect rect2 : finalList2) {
                                double distance = Math.sqrt(Math.pow((rect.x + rect.width / 2) - (rect2.x + rect2.width / 2), 2) + Math.pow((rect.y + rect.height / 2) - (rect2.y + rect2.height / 2), 2));
                                if (distance < distanceold) {
                                    closer = new Point(rect2.x + rect2.width / 2, rect2.y + rect2.height / 2);
                                    distanceold = distance;
                                }
                            }
                            completo.add(closer);
                        }
                        for (org.opencv.core.Rect rect : finalList1) {
                            completo.add(new Point(rect.x + rect.width / 2, rect.y + rect.height / 2));
                        }
                        for (org.opencv.core.Rect rect : finalList3) {
                            completo.add(new Point(rect.x + rect.width / 2, rect.y + rect.height / 2));
                        }
                        MatOfPoint2f completo_final2f = new MatOfPoint2f();
                        completo_final2f.fromList(completo);
                        Mat hom = findHomography(seeds2f, completo_final2f, RANSAC, 2.0, new Mat());
                        out = findQuad(im, 86, 54, hom);
                    }
                    // Only the middle row complete: both the top and bottom points come from its
                    // nearest neighbours. With only the top or only the bottom complete, no
                    // homography is fitted.
                    if ((finalList1.size() == 30) & (finalList3.size() != 30) &(finalList2.size() != 30) ) {
                        List<Point> completo = new ArrayList<Point>();
                        for (org.opencv.core.Rect rect : finalList1) {
                            double distanceold = 99999.9;
                            Point closer = new Point();
                            for (org.opencv.core.Rect rect2 : finalList2) {
                                double distance = Math.sqrt(Math.pow((rect.x + rect.width / 2) - (rect2.x + rect2.width / 2), 2) + Math.pow((rect.y + rect.height / 2) - (rect2.y + rect2.height / 2), 2));
                                if (distance < distanceold) {
                                    closer = new Point(rect2.x + rect2.width / 2, rect2.y + rect2.height / 2);
                                    distanceold = distance;
                                }
                            }
                            completo.add(closer);
                        }
                        for (org.opencv.core.Rect rect : finalList1) {
                            completo.add(new Point(rect.x + rect.width / 2, rect.y + rect.height / 2));
                        }
                        for (org.opencv.core.Rect rect : finalList1) {
                            double distanceold = 99999.9;
                            Point closer = new Point();
                            for (org.opencv.core.Rect rect2 : finalList3) {
                                double distance = Math.sqrt(Math.pow((rect.x + rect.width / 2) - (rect2.x + rect2.width / 2), 2) + Math.pow((rect.y + rect.height / 2) - (rect2.y + rect2.height / 2), 2));
                                if (distance < distanceold) {
                                    closer = new Point(rect2.x + rect2.width / 2, rect2.y + rect2.height / 2);
                                    distanceold = distance;
                                }
                            }
                            completo.add(closer);
                        }
                        MatOfPoint2f completo_final2f = new MatOfPoint2f();
                        completo_final2f.fromList(completo);
                        Mat hom = findHomography(seeds2f, completo_final2f, RANSAC, 2.0, new Mat());
                        out = findQuad(im, 86, 54, hom);
                    }
                }

            }
        }
        // Passes when a bucket rule matched and findQuad accepted the quad. The corners go to the
        // native score in top-left, top-right, bottom-right, bottom-left order, and a score below
        // 0.4 counts as success.
        if (((count2x36 == 2) || (count2x44 == 2) || (count2x30 == 3)) && (out)){
            float[] points = new float[]{(float)quadTopLeft[0],(float)quadTopLeft[1],
                    (float)quadTopRight[0], (float)quadTopRight[1],
                    (float)quadBottomRight[0], (float)quadBottomRight[1],

                    (float)quadBottomLeft[0],(float)quadBottomLeft[1]};
            return !(goodnessSegmentationMRZ(im.getNativeObjAddr(), points) >= th_prob_bad_seg);
        } else {
            return false;
        }
    }

    /**
     * Wraps the buffer as a rows-by-cols 8-bit single-channel Mat and returns either a smaller
     * copy or the wrap itself. When a copy is made, the full-size Mat is released.
     */
    public Mat resizeImageForProcessing(byte[] bytes, int width, int height) {
        Mat Image = new Mat(height, width, CvType.CV_8UC1);
        Image.put(0, 0, bytes);

        Mat ImResize = new Mat();
        if (resizeImageForProcessing(Image,ImResize)) {
            Image.release();
            return ImResize;
        }else{
            return Image;
        }
    }

    /**
     * Shrinks frames with more than 640*480 pixels. A height over 480 sets the ratio to
     * 480/height, otherwise a width over 640 sets it to 640/width. So 1280x720 becomes 853x480 and
     * 800x400 becomes 640x320. The ratio also goes to the overlay so it can rescale drawings.
     */
    public boolean resizeImageForProcessing(Mat image, Mat imOut) {
        int _w = image.cols();
        int _h = image.rows();
        int numPix = _w * _h;
        boolean resize = false;
        int maxPix = 640 * 480; // Tamaño maximo de imagen a procesar 640*480 pixeles
        float ratio = 1;

        if (numPix > maxPix) {
            if (_h > 480) {
                ratio = 480 / (float) _h;
            } else if (_w > 640) {
                ratio = 640 / (float) _w;
            }
            mOverlay.setWidthContrast(ratio);
            mOverlay.setHeightContrast(ratio);


            Imgproc.resize(image, imOut, new org.opencv.core.Size((int) (_w * ratio), (int) (_h * ratio)));

            resize = true;
        }
        return resize;
    }

    /**
     * Projects the reference frame (0,0)-(wOut,hOut) into the image with M, corrects the
     * projection to the aspect ratio recoverAR finds and stores the corners in the quad fields. It
     * returns true only when every corner is more than 5 pixels inside the frame and all four
     * sides exceed the minimum sizes. Requires gray to be set.
     */
    public boolean findQuad(Mat rgba, int wOut, int hOut, Mat M){
        quadTopLeft = new double[]{0,0};
        quadTopRight = new double[]{wOut, 0};
        quadBottomRight = new double[]{wOut,hOut};
        quadBottomLeft = new double[]{0,hOut};

        Mat quad  = new Mat();
        // Local variable that shadows the success field; the latch is not changed here.
        boolean success;

        quad.create(1, 4, CvType.CV_32FC2);
        // Point order in quad is top-left, bottom-left, bottom-right, top-right, and every
        // read-back below uses the same order.
        quad.put(0,0,quadTopLeft);
        quad.put(0,1,quadBottomLeft);
        quad.put(0,2,quadBottomRight);
        quad.put(0,3, quadTopRight);

        Mat mapedQuad = new Mat( );

        perspectiveTransform(quad, mapedQuad, M);

        quadTopLeft = mapedQuad.get(0,0);
        quadBottomLeft = mapedQuad.get(0,1);
        quadBottomRight = mapedQuad.get(0, 2);
        quadTopRight = mapedQuad.get(0, 3);

        // recoverAR takes the image size for the principal point, followed by the projected
        // top-left, top-right, bottom-left and bottom-right corners.
        double AR = recoverAR(
                gray.cols(),
                gray.rows(),
                new Point(quadTopLeft[0], quadTopLeft[1]),
                new Point(quadTopRight[0], quadTopRight[1]),
                new Point(quadBottomLeft[0], quadBottomLeft[1]),
                new Point(quadBottomRight[0], quadBottomRight[1]) );

        // Check Aplanar homography
        int arHeight = (int)Math.round((double)wOut/AR);
        double [] TR = new double []{wOut, 0};
        double [] BR = new double[] {wOut, arHeight};
        double [] BL = new double[] {0, arHeight};

        quad.put(0, 0, 0,0);
        quad.put(0, 1, BL);
        quad.put(0, 2, BR);
        quad.put(0, 3, TR);

        // M_AP maps a rectangle of width wOut and height round(wOut/AR) onto the projected
        // corners, which mapedQuad still holds from the first transform.
        Mat M_AP = getPerspectiveTransform(quad,mapedQuad);

        // Rectangle of height hOut sharing the bottom edge of the corrected one. With wOut 125 and
        // AR 1.25, arHeight is 100 and the top moves to y = 13. If AR were 125/87, arHeight would
        // be 87 and the result would equal the first projection.
        double [] TL3 = new double []{0.0,arHeight-hOut};
        double [] TR3 = new double []{wOut, arHeight-hOut};
        double [] BR3 = new double[] {wOut , arHeight};
        double [] BL3 = new double[] {0.0, arHeight};
        quad.put(0,0,TL3);
        quad.put(0,1,BL3);
        quad.put(0,2,BR3);
        quad.put(0,3,TR3);
        perspectiveTransform(quad,mapedQuad,M_AP);

        quadTopLeft = mapedQuad.get(0,0);
        quadBottomLeft = mapedQuad.get(0,1);
        quadBottomRight = mapedQuad.get(0,2);
        quadTopRight = mapedQuad.get(0,3);

        //Time to check sizes...
        if ((quadTopLeft[0] < 5) || (quadTopLeft[1] < 5) ||
                (quadBottomLeft[0] < 5) || (quadBottomLeft[1] > gray.rows()-5) ||
                (quadBottomRight[0] > gray.cols()-5) || (quadBottomRight[1] > gray.rows() -5) ||
                (quadTopRight[0] > gray.cols()-5) || (quadTopRight[1] < 5)) {
            // Reached when any corner is within 5 pixels of the border or beyond it. The overlay
            // still gets the corners, but the quad is rejected.
            mOverlay.setTopLeft(quadTopLeft);
            mOverlay.setBottomLeft(quadBottomLeft);
            mOverlay.setTopRight(quadTopRight);
            mOverlay.setBottomRight(quadBottomRight);
            mOverlay.postInvalidate();
            success = false;
        } //Min width
        else if ((quadTopRight[0]-quadTopLeft[0] > minDocWidth*gray.cols())
                & (quadBottomRight[0]-quadBottomLeft[0] > minDocWidth*gray.cols())
                & (quadBottomLeft[1]-quadTopLeft[1] > minDocHeight*gray.rows())
                & (quadBottomRight[1]-quadTopRight[1] > minDocHeight*gray.rows())) {

            // Reached when all four sides clear the minimum size. On a 480x640 frame the top and
            // bottom must exceed 216 pixels and the left and right sides 320.
            mOverlay.setTopLeft(quadTopLeft);
            mOverlay.setBottomLeft(quadBottomLeft);
            mOverlay.setTopRight(quadTopRight);
            mOverlay.setBottomRight(quadBottomRight);
            mOverlay.postInvalidate();

            // Red, 5-pixel-wide outline drawn into the given image; on a single-channel image this
            // comes out as value 255.
            line(rgba, new Point(quadTopLeft[0], quadTopLeft[1]), new Point(quadTopRight[0], quadTopRight[1]), new Scalar(255, 0, 0), 5);
            line(rgba, new Point(quadTopLeft[0], quadTopLeft[1]), new Point(quadBottomLeft[0], quadBottomLeft[1]), new Scalar(255, 0, 0), 5);
            line(rgba, new Point(quadBottomRight[0], quadBottomRight[1]), new Point(quadTopRight[0], quadTopRight[1]), new Scalar(255, 0, 0), 5);
            line(rgba, new Point(quadBottomLeft[0], quadBottomLeft[1]), new Point(quadBottomRight[0], quadBottomRight[1]), new Scalar(255, 0, 0), 5);
            success = true;
        } else {
            // Inside the margins but too small: rejected without updating the overlay corners.
            success = false;
        }
        return success;
    }

    /**
     * Estimates the width-to-height ratio of the rectangle whose perspective image has corners p1
     * (top-left), p2 (top-right), p3 (bottom-left) and p4 (bottom-right). It assumes square pixels
     * and a principal point at the image centre. It falls back to the image-plane ratio when the
     * geometry leaves the focal length undetermined.
     */
    private double recoverAR(double u0, double v0, Point p1, Point p2, Point p3, Point p4) {
        // Fallback: bottom edge length over left edge length in pixels. Corners (0,0), (200,0),
        // (0,100), (200,100) give 200/100 = 2.
        double AR = Math.sqrt(
                Math.pow(p3.x - p4.x, 2) + Math.pow(p3.y - p4.y, 2)) /
                Math.sqrt(Math.pow(p3.x - p1.x, 2) + Math.pow(p3.y - p1.y, 2)
                );

        Mat a1 = pointToHomogeneous(p3);
        Mat a2 = pointToHomogeneous(p4);
        Mat a3 = pointToHomogeneous(p1);
        Mat a4 = pointToHomogeneous(p2);
        // Scalar triple products give the depth factors k2 and k3. For the undistorted example
        // above both are exactly 1, so the branch below is skipped and the fallback 2 is returned.
        double k2 = a1.cross(a4).dot(a3) / a2.cross(a4).dot(a3);
        double k3 = a1.cross(a4).dot(a2) / a3.cross(a4).dot(a2);
        Mat n2 = scaleMat(a2, k2);
        Core.subtract(n2,a1,n2);
        Mat n3 = scaleMat(a3, k3);
        Core.subtract(n3,a1,n3);

        // Exact comparison: only values of exactly 1.0 skip the estimate. Values close to 1 go
        // through, and the f_2 > 0 test then decides.
        if (k2 != 1.0 && k3 != 1.0) {

            // The principal point is taken as the image centre, for example (240, 320) for a
            // 480x640 frame.
            double m0 = u0 / 2.0;// centro en medio de imagen y no en centro de documento
            double n0 = v0 / 2.0;

            double m2 = n2.get(0, 0)[0];
            double n22 = n2.get(1, 0)[0];
            double k22 = n2.get(2, 0)[0];
            double m3 = n3.get(0, 0)[0];
            double n3i = n3.get(1, 0)[0];
            double k3i = n3.get(2, 0)[0];

            // Squared focal length from the two vanishing directions n2 and n3. A non-positive
            // value means no real focal length fits, and the fallback ratio is kept.
            double f_2 = (-1 / (k22 * k3i)) * (m2 * m3 - (m2 * k3i + m3 * k22) * m0 + k22 * k3i * Math.pow(m0, 2) + (n22 * n3i - (n22 * k3i + n3i * k22) * n0 + k22 * k3i * Math.pow(n0, 2)));

            if (f_2 > 0) {
                double f = Math.sqrt(f_2);
                // Camera matrix with focal f on both axes and the centre (m0, n0), with no skew.
                Mat K = new Mat(3, 3, CvType.CV_32FC1);
                K.put(0, 0, new double[]{f});
                K.put(0, 1, new double[]{0.0});
                K.put(0, 2, new double[]{m0});
                K.put(1, 0, new double[]{0.0});
                K.put(1, 1, new double[]{f});
                K.put(1, 2, new double[]{n0});
                K.put(2, 0, new double[]{0.0});
                K.put(2, 1, new double[]{0.0});
                K.put(2, 2, new double[]{1.0});

                Mat K_T = K.t();
                Mat K_T_inv = K_T.inv();
                Mat K_inv = K.inv();
                Mat a2_norm_T = n2.t();
                Mat a3_norm_T = n3.t();
                Mat zero = Mat.zeros(1, 3, CvType.CV_32FC1);
                Mat zero2 = Mat.zeros(1, 1, CvType.CV_32FC1);

                assert false;
                Mat vacio = new Mat();
                Mat temp2 = new Mat();
                Mat temp22 = new Mat();
                Core.gemm(a2_norm_T, K_T_inv, 1, zero, 0, vacio, -8);
                Core.gemm(vacio, K_inv, 1, zero, 0, temp2, -8);
                Core.gemm(temp2, n2, 1, zero2, 0, temp22, -8);
                double delta2 = temp22.get(0, 0)[0];

                Mat vacio2 = new Mat();
                Mat temp3 = new Mat();
                Mat temp32 = new Mat();
                Core.gemm(a3_norm_T, K_T_inv, 1, zero, 0, vacio2, -8);
                Core.gemm(vacio2, K_inv, 1, zero, 0, temp3, -8);
                Core.gemm(temp3, n3, 1, zero2, 0, temp32, -8);
                double delta3 = temp32.get(0, 0)[0];

                // Each delta is n^T·K^-T·K^-1·n, the squared metric length of one side direction.
                // n2 follows the bottom edge (toward p4) and n3 the left edge (toward p1), so the
                // root of their ratio is width over height.
                AR = Math.sqrt(delta2 / delta3);
                zero.release();
                zero2.release();
                a2_norm_T.release();
                a3_norm_T.release();
                K_T.release();
                K_T_inv.release();
                K_inv.release();
                vacio.release();
                temp2.release();
                temp22.release();
                vacio2.release();
                temp3.release();
                temp32.release();
            }
            a1.release();
            a2.release();
            a3.release();
            a4.release();
            n2.release();
            n3.release();

        }
        return AR;
    }

    /**
     * Returns b·a as a new Mat of a's size and type, computed as scaleAdd onto a zero matrix; a is
     * not modified.
     */
    static Mat scaleMat(final Mat a, final double b)
    {

        final Mat c = new Mat(a.size(), a.type());
        final Mat z = Mat.zeros(a.size(), a.type());
        Core.scaleAdd(a, b, z, c);
        z.release();
        return c;
    }
    /**
     * Builds the 3x1 float column (x, y, 1) used by the cross and dot products in recoverAR.
     */
    static Mat pointToHomogeneous(final Point p1) {
        Mat a1 = new Mat(3, 1, CvType.CV_32FC1);
        a1.put(0, 0, new double[]{p1.x});
        a1.put(1, 0, new double[]{p1.y});
        a1.put(2, 0, new double[]{1.0});
        return a1;
    }

    /**
     * Scores the segmentation for the image at the given native address with the corner array of 8
     * floats. autoFotoMRZ treats a result of th_prob_bad_seg or more as a rejection.
     */
    public native double goodnessSegmentationMRZ(long inputImage, float[] points);

}
