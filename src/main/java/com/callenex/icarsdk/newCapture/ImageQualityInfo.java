package com.callenex.icarsdk.newCapture;

import android.graphics.Point;

/**
 * Quality of a stored capture, as IcarImage measured it: the type of each measure and its value
 * (-1 where not measured), the image size and the document's crop corners.
 */
public class ImageQualityInfo {

    public enum BlurType { GOOD, BLURRED, TOO_BLURRED, NONE }

    public enum HighlightType { GOOD, HIGHLIGHTS, TOO_HIGHLIGHTS, NONE }

    public enum IlluminationType { GOOD, BRIGHT, DARK, VERY_BRIGHT, VERY_DARK, NONE }

    public enum SizeType { GOOD, SMALL, TOO_SMALL, NONE }

    public BlurType blurred = BlurType.NONE;
    public HighlightType highlight = HighlightType.NONE;
    public IlluminationType illumination = IlluminationType.NONE;
    public SizeType imageSize = SizeType.NONE;
    public Point[] points = null;

    public double value_blur = -1;
    public double value_highLights = -1;
    public int value_illumination = -1;
    public int value_imageSize_w = -1;
    public int value_imageSize_h = -1;
}
