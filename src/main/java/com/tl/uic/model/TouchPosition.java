package com.tl.uic.model;

import android.view.MotionEvent;

import com.tl.uic.Tealeaf;
import com.tl.uic.util.LogInternal;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * This class is for encapsulating touch positions in an object.
 * 
 */
public class TouchPosition extends ModelBase implements Serializable {

    private static final long serialVersionUID = -8690433487234587987L;
    
    private int x;
    private int y;

    /**
     * TouchPosition can be created by motionEvent, or explicitly with x, y values. (However, these values will be divided by the pixel density).
     * 
     * @param motionEvent
     */
    public TouchPosition(final MotionEvent motionEvent) {
        // Raw pixel coordinates are divided by the pixel density and truncated by the int cast.
        // For example, x 301 at density 2.0 gives 150.
        setX((int) (motionEvent.getX() / Tealeaf.getPixelDensity()));
        setY((int) (motionEvent.getY() / Tealeaf.getPixelDensity()));
    }

    /**
     * TouchPosition can be created by motionEvent, or explicitly with x, y values. (However, these values will be divided by the pixel density).
     * 
     * @param x
     * @param y
     */
    public TouchPosition(final int x, final int y) {
        // Scales the same way as the MotionEvent constructor, so pass raw pixels, not values
        // already divided by the density.
        setX((int) (x / Tealeaf.getPixelDensity()));
        setY((int) (y / Tealeaf.getPixelDensity()));
    }

    public final int getX() {
        return x;
    }

    /**
     * Stores the value as given, without scaling.
     */
    public final void setX(int x) {
        this.x = x;
    }

    public final int getY() {
        return y;
    }

    public final void setY(int y) {
        this.y = y;
    }

    // ////////////////////////////////////////
    // INHERITED METHODS
    // ////////////////////////////////////////

    @Override
    public final JSONObject getJSON() {
        JSONObject result = new JSONObject();

        try {
            result.put("x", getX());
            result.put("y", getY());
        } catch (Exception e) {
            LogInternal.logException(e, "Error creating json object for TouchPosition.");
        }

        return result;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + x;
        result = prime * result + y;
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // TouchPosition.
        if (getClass() != obj.getClass())
            return false;
        TouchPosition other = (TouchPosition) obj;
        if (x != other.x)
            return false;
        if (y != other.y)
            return false;
        return true;
    }

	@Override
	public final Boolean clean() {
		// Resets to the origin, which cannot be told apart from a real touch at (0, 0).
		x = 0;
		y = 0;
		return true;
	}

}
