/*
 * Carries the quality results for one captured image: raw blur, highlight, illumination and
 * width/height values alongside their classified ImageQualityInfo types, the document type, and up
 * to four crop corners. The corners are stored flattened as eight integers and rebuilt into Point
 * objects by getCropCoord. The short constructor leaves the corners null. The long one always
 * stores eight values, using -1 when no corners are given.
 */
package com.callenex.icarsdk.newCapture;

import android.graphics.Point;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class ImageInfo implements Serializable {


    /**
     * Used when there are no crop corners: cropCoord stays null, so getCropCoord returns null,
     * documentType keeps DEFAULT and sendPointsToServer is false.
     */
    ImageInfo(IcarCapture_Configuration.IcarCaptureImage _typeImage, ImageQualityInfo.BlurType _blurType, double valueBlur, ImageQualityInfo.HighlightType _hasHighlights, double valueHighlights,
                     ImageQualityInfo.SizeType _sizeType, int valueW, int valueH, ImageQualityInfo.IlluminationType _illumination, int valueIllumination)
    {
        this.value_blur = valueBlur;
        this.value_highLights = valueHighlights;
        this.value_illumination = valueIllumination;
        this.value_imageSize_h = valueH;
        this.value_imageSize_w = valueW;

        this.blurType = _blurType;
        this.hasHighlights = _hasHighlights;
        this.illuminationType = _illumination;
        this.sizeType = _sizeType;
        this.sendPointsToServer = false;


    }


    ImageInfo(IcarCapture_Configuration.IcarCaptureImage _typeImage, ImageQualityInfo.BlurType _blurType, double valueBlur, ImageQualityInfo.HighlightType _hasHighlights, double valueHighlights,
                     ImageQualityInfo.SizeType _sizeType, int valueW, int valueH, ImageQualityInfo.IlluminationType _illumination, int valueIllumination, Point [] _cropCoord, boolean _sendPointsToServer, IcarCapture_Configuration.DocumentTypeList _documentType)
    {
        this.value_blur = valueBlur;
        this.value_highLights = valueHighlights;
        this.value_illumination = valueIllumination;
        this.value_imageSize_h = valueH;
        this.value_imageSize_w = valueW;

        this.blurType = _blurType;
        this.hasHighlights = _hasHighlights;
        this.illuminationType = _illumination;
        this.sizeType = _sizeType;
        this.sendPointsToServer = _sendPointsToServer;
        this.documentType = _documentType;

        // The list holds x and y of each corner in order, x0,y0,x1,y1,x2,y2,x3,y3, so its capacity
        // is exactly eight.
        this.cropCoord = new ArrayList<Integer>(8);

        // A non-null array must hold at least four non-null Points, or indexing throws. Any points
        // past the fourth are ignored.
        if (_cropCoord != null)
        {
            this.cropCoord.add(_cropCoord[0].x);
            this.cropCoord.add(_cropCoord[0].y);
            this.cropCoord.add(_cropCoord[1].x);
            this.cropCoord.add(_cropCoord[1].y);
            this.cropCoord.add(_cropCoord[2].x);
            this.cropCoord.add(_cropCoord[2].y);
            this.cropCoord.add(_cropCoord[3].x);
            this.cropCoord.add(_cropCoord[3].y);
        }
        else
        {
            // Each -1 marks a missing coordinate, so getCropCoord later returns four (-1,-1)
            // points rather than null for this constructor.
            this.cropCoord.add(-1);
            this.cropCoord.add(-1);
            this.cropCoord.add(-1);
            this.cropCoord.add(-1);
            this.cropCoord.add(-1);
            this.cropCoord.add(-1);
            this.cropCoord.add(-1);
            this.cropCoord.add(-1);
        }
    }


    public boolean getSendPointsToServer()
    {
        return this.sendPointsToServer;
    }

    public double getBlurValue()
    {
        return this.value_blur;
    }
    public double getHighlightsValue()
    {
        return this.value_highLights;
    }
    public int getIlluminationValue()
    {
        return this.value_illumination;
    }
    public int getImageSizeH()
    {
        return this.value_imageSize_h;
    }
    public int getImageSizeW()
    {
        return this.value_imageSize_w;
    }

    public IcarCapture_Configuration.DocumentTypeList getDocumentType()
    {
        return this.documentType;
    }

    public ImageQualityInfo.BlurType getBlurType()
    {
        return this.blurType;
    }
    public ImageQualityInfo.HighlightType getHasHighlights()
    {
        return this.hasHighlights;
    }
    public ImageQualityInfo.IlluminationType getIlluminationType()
    {
        return this.illuminationType;
    }
    public ImageQualityInfo.SizeType getSizeType()
    {
        return this.sizeType;
    }








    private int value_imageSize_w = -1;
    private int value_imageSize_h = -1;
    private double value_blur = -1.0;
    private double value_highLights = -1.0;
    private int value_illumination = -1;

    private IcarCapture_Configuration.DocumentTypeList documentType = IcarCapture_Configuration.DocumentTypeList.DEFAULT;

    private ImageQualityInfo.BlurType blurType;
    private ImageQualityInfo.HighlightType hasHighlights;
    private ImageQualityInfo.IlluminationType illuminationType;
    private ImageQualityInfo.SizeType sizeType;

    /**
     * Flattened corner coordinates, always eight entries or null. It is kept as a list of ints
     * rather than Point[] so it travels with the Serializable object.
     */
    private List<Integer> cropCoord;

    private boolean sendPointsToServer;

    /**
     * A new array and new Points are built on each call, so callers may change the result without
     * touching this object. For example, the list [10,20,300,20,300,200,10,200] yields (10,20),
     * (300,20), (300,200), (10,200). A null list yields null.
     */
    public Point [] getCropCoord()
    {
        Point [] cropCoord_return = null;

        if (this.cropCoord != null)
        {
            cropCoord_return = new Point[4];

            // Any list length other than eight falls back to four (-1,-1) points, so the index
            // reads below never run past the end.
            if (this.cropCoord.size() == 8) {
                cropCoord_return[0] = new Point(this.cropCoord.get(0), this.cropCoord.get(1));
                cropCoord_return[1] = new Point(this.cropCoord.get(2), this.cropCoord.get(3));
                cropCoord_return[2] = new Point(this.cropCoord.get(4), this.cropCoord.get(5));
                cropCoord_return[3] = new Point(this.cropCoord.get(6), this.cropCoord.get(7));

            } else {
                cropCoord_return[0] = new Point(-1, -1);
                cropCoord_return[1] = new Point(-1, -1);
                cropCoord_return[2] = new Point(-1, -1);
                cropCoord_return[3] = new Point(-1, -1);
            }
        }

        return cropCoord_return;
    }



}
