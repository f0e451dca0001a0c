/*
 * Pairs a touch position with its gesture control and serializes them as the "position" and
 * "control" members of one JSONObject. clean resets both child objects before dropping them.
 * equals and hashCode delegate to the children's own methods.
 */
package com.tl.uic.model;

import com.tl.uic.util.LogInternal;

import java.io.Serializable;

import org.json.JSONObject;

public class Touch extends ModelBase implements Serializable {

	private static final long serialVersionUID = -857640987894742847L;
	
	private TouchPosition position;
    private GestureControl gestureControl;

    /**
     * Arguments are stored by reference and may be null; getJSON then leaves out the matching key.
     */
    public Touch(TouchPosition position, GestureControl gestureControl) {
        setPosition(position);
        setGestureControl(gestureControl);
    }

    public final void setPosition(TouchPosition position) {
        this.position = position;
    }

    public final TouchPosition getPosition() {
        return position;
    }

    public final GestureControl getGestureControl() {
		return gestureControl;
	}

	public final void setGestureControl(GestureControl gestureControl) {
		this.gestureControl = gestureControl;
	}

	@Override
	public final JSONObject getJSON() {
		JSONObject result = new JSONObject();

		try {
			if (getPosition() != null)
				result.put("position", getPosition().getJSON());

			if (getGestureControl() != null)
				result.put("control", getGestureControl().getJSON());
			
		} catch (Exception e) {
			LogInternal.logException(e, "Error creating json object for Touch.");
		}

		return result;
	}

	/**
	 * Calls clean on the very objects passed in, so any other holder of those instances sees them
	 * reset. Afterwards both references are null and getJSON returns an empty object.
	 */
	@Override
	public final Boolean clean() {
		
		if(position != null)
			position.clean();
		position = null;
		
		if(gestureControl != null)
			gestureControl.clean();
		gestureControl = null;
		
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((gestureControl == null) ? 0 : gestureControl.hashCode());
		result = prime * result
				+ ((position == null) ? 0 : position.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// instanceof lets a subclass of Touch compare equal to a Touch with the same children.
		if (!(obj instanceof Touch))
			return false;
		Touch other = (Touch) obj;
		if (gestureControl == null) {
			if (other.gestureControl != null)
				return false;
		} else if (!gestureControl.equals(other.gestureControl))
			return false;
		if (position == null) {
			if (other.position != null)
				return false;
		} else if (!position.equals(other.position))
			return false;
		return true;
	}

}
