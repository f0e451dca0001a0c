/*
 * Holds styling values for a captured UI event and turns them into a JSONObject. Most colour
 * setters mask their input to the lower 24 bits through convertToUnsignedInt. clean, which the
 * constructor runs, stores -1 straight into the colour and padding fields as an unset marker.
 * getJSON then writes only values that differ from -1 or null, and appends the free-form
 * extraStyles map last. equals and hashCode compare the named fields but not zIndex or
 * extraStyles.
 */
package com.tl.uic.model;

import com.tl.uic.util.LogInternal;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * This class is used for styling events.
 * 
 */
public class Style extends ModelBase implements Serializable {

    private static final long serialVersionUID = -8622804542409266251L;

    /**
     * Mask for the lower 24 bits; e.g. 0xFF336699 & STRIP_BITS gives 0x336699, dropping the top
     * byte and any sign bits of a negative long.
     */
    private static final long STRIP_BITS = 0x00FFFFFF;

    /**
     * Colour fields hold -1 when unset; a value stored through a masking setter lies in
     * 0..0xFFFFFF, so it can never equal that marker.
     */
    private long textColor;
    private long textAlphaColor;
    private long textBGColor;
    private long textBGAlphaColor;

    private long bgColor;
    private long bgAlphaColor;

    private String textAlignment;

    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int paddingLeft;

    private TableRowStyleType tableRowStyle;
    private long tableRowStyleColor;

    private long colorPrimary;
    private long colorPrimaryDark;
    private long colorAccent;

    private Boolean hidden;
    
    /**
     * Not touched by clean, so a new Style keeps Java's default 0, which getJSON writes because it
     * is not -1.
     */
    private int zIndex;
    
    /**
     * Keys here are copied into the JSON as they are. clean creates the map when null and
     * otherwise clears it in place, so a map handed to setExtraStyles is emptied by a later clean.
     */
    private HashMap<String, Object> extraStyles;

    /**
     * clean sets the -1 and null markers that getJSON tests; without it the colour and padding
     * fields would default to 0 and be serialized.
     */
    public Style() {
        clean();
    }

    // ////////////////////////////////////////
    // GETTERS / SETTERS
    // ////////////////////////////////////////

    public final long getTextColor() {
        return textColor;
    }

    /**
     * Passing -1 does not unset the colour: the mask turns it into 0xFFFFFF (16777215), which
     * getJSON then writes.
     */
    public final void setTextColor(long textColor) {
        this.textColor = convertToUnsignedInt(textColor);
    }

    public final long getTextAlphaColor() {
        return textAlphaColor;
    }

    public final void setTextAlphaColor(long textAlphaColor) {
        this.textAlphaColor = convertToUnsignedInt(textAlphaColor);
    }

    public final long getTextBGColor() {
        return textBGColor;
    }

    public final void setTextBGColor(long textBGColor) {
        this.textBGColor = convertToUnsignedInt(textBGColor);
    }

    public final long getTextBGAlphaColor() {
        return textBGAlphaColor;
    }

    public final void setTextBGAlphaColor(long textBGAlphaColor) {
        this.textBGAlphaColor = convertToUnsignedInt(textBGAlphaColor);
    }

    public final long getBgColor() {
        return bgColor;
    }

    public final void setBgColor(long bgColor) {
        this.bgColor = convertToUnsignedInt(bgColor);
    }

    public final long getBgAlphaColor() {
        return bgAlphaColor;
    }

    /**
     * Takes an int that widens to long before masking, so an int -1 also becomes 0xFFFFFF.
     */
    public final void setBgAlphaColor(int bgAlphaColor) {
        this.bgAlphaColor = convertToUnsignedInt(bgAlphaColor);
    }

    public final Boolean getHidden() {
        return hidden;
    }

    public final void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public final String getTextAlignment() {
        return textAlignment;
    }

    public final void setTextAlignment(String textAlignment) {
        this.textAlignment = textAlignment;
    }

    public final int getPaddingTop() {
        return paddingTop;
    }

    public final void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public final int getPaddingRight() {
        return paddingRight;
    }

    public final void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public final int getPaddingBottom() {
        return paddingBottom;
    }

    public final void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public final int getPaddingLeft() {
        return paddingLeft;
    }

    public final void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public final TableRowStyleType getTableRowStyle() {
        return tableRowStyle;
    }

    public final void setTableRowStyle(TableRowStyleType tableRowStyle) {
        this.tableRowStyle = tableRowStyle;
    }

    public final long getTableRowStyleColor() {
        return tableRowStyleColor;
    }

    /**
     * Stored unmasked, so -1 still means unset here and other negative values pass through to the
     * JSON unchanged.
     */
    public final void setTableRowStyleColor(long tableRowStyleColor) {
        this.tableRowStyleColor = tableRowStyleColor;
    }

    public final long getColorPrimary() {
		return colorPrimary;
	}

	/**
	 * Stored unmasked, unlike colorPrimaryDark and colorAccent.
	 */
	public final void setColorPrimary(long colorPrimary) {
		this.colorPrimary = colorPrimary;
	}

	/**
	 * Masks on read as well as on write, so an unset field (-1) reads back as 0xFFFFFF rather than
	 * -1.
	 */
	public final long getColorPrimaryDark() {
		return convertToUnsignedInt(colorPrimaryDark);
	}

	public final void setColorPrimaryDark(long colorPrimaryDark) {
		this.colorPrimaryDark = convertToUnsignedInt(colorPrimaryDark);
	}

	public final long getColorAccent() {
		return colorAccent;
	}

	public final void setColorAccent(long colorAccent) {
		this.colorAccent = convertToUnsignedInt(colorAccent);
	}
	
	public final int getzIndex() {
		return zIndex;
	}

	public final void setzIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	/**
	 * Returns the live map, not a copy; entries added through it appear in the next getJSON.
	 */
	public final HashMap<String, Object> getExtraStyles() {
		return extraStyles;
	}

	public final void setExtraStyles(HashMap<String, Object> extraStyles) {
		this.extraStyles = extraStyles;
	}

	// ////////////////////////////////////////
    // INTERFACE METHODS
    // ////////////////////////////////////////

	@Override
	public final JSONObject getJSON() {
        // Each optional key is written only when its value differs from the unset marker; e.g. a
        // new Style after setPaddingTop(8) yields paddingTop 8, hidden false and zIndex 0 but no
        // colour keys.
        JSONObject result = new JSONObject();

        try {
            if (getTextColor() != -1)
                result.put("textColor", getTextColor());
            if (getTextAlphaColor() != -1)
                result.put("textAlphaColor", getTextAlphaColor());
            if (getTextBGColor() != -1)
                result.put("textBGColor", getTextBGColor());
            if (getTextBGAlphaColor() != -1)
                result.put("textBGAlphaColor", getTextBGAlphaColor());
            if (getBgColor() != -1)
                result.put("bgColor", getBgColor());
            if (getBgAlphaColor() != -1)
                result.put("bgAlphaColor", getBgAlphaColor());
            if (getTextAlignment() != null)
                result.put("textAlign", getTextAlignment());
            if (getPaddingBottom() != -1)
                result.put("paddingBottom", getPaddingBottom());
            if (getPaddingLeft() != -1)
                result.put("paddingLeft", getPaddingLeft());
            if (getPaddingRight() != -1)
                result.put("paddingRight", getPaddingRight());
            if (getPaddingTop() != -1)
                result.put("paddingTop", getPaddingTop());

            if (getTableRowStyle() != null)
                result.put("tableRowStyle", getTableRowStyle().toString());

            if (getTableRowStyleColor() != -1)
                result.put("tableRowStyleColor", getTableRowStyleColor());

            // Written with no marker check, so the key appears even when hidden is false.
            result.put("hidden", getHidden());

            if (getColorPrimary() != -1)
                result.put("colorPrimary", getColorPrimary());

            // Tests the raw field because getColorPrimaryDark masks -1 to 0xFFFFFF, which would
            // never match the marker.
            if (colorPrimaryDark != -1)
                result.put("colorPrimaryDark", getColorPrimaryDark());

            if (getColorAccent() != -1)
                result.put("colorAccent", getColorAccent());
            
            if(getzIndex() != -1){
            	result.put("zIndex", getzIndex());
            }
            
            // Put last, so an extra key equal to a named one, such as textColor, replaces the
            // value written above.
            if(extraStyles != null && extraStyles.size() > 0){
            	for (Map.Entry<String, Object> pairs : extraStyles.entrySet()) {
            		result.put(pairs.getKey(), pairs.getValue());
            	}
            }

        } catch (Exception e) {
            // Any failure is logged, and the keys put so far are still returned.
            LogInternal.logException(e, "Error creating json object for Style.");
        }

        return result;
    }

    /**
     * Colour fields are assigned directly: going through the masking setters would turn -1 into
     * 0xFFFFFF and defeat the unset checks in getJSON. Always returns true.
     */
    @Override
    public final Boolean clean() {
        textColor = -1;
        textAlphaColor = -1;

        bgColor = -1;
        bgAlphaColor = -1;

        textBGColor = -1;
        textBGAlphaColor = -1;

        setHidden(false);

        setTextAlignment(null);

        setPaddingBottom(-1);
        setPaddingLeft(-1);
        setPaddingRight(-1);
        setPaddingTop(-1);

        setTableRowStyle(null);
        tableRowStyleColor = -1;

        colorPrimary = -1;
        colorPrimaryDark = -1;
        colorAccent = -1;
        
        if(getExtraStyles() == null){
        	setExtraStyles(new HashMap<String, Object>());
        }else{
        	getExtraStyles().clear();
        }

        return true;
    }

    // ////////////////////////////////////////
    // HELPER METHODS
    // ////////////////////////////////////////

    /**
     * Bitwise conversion, keeps only the lower 24 bits of the value.
     * 
     * @param i
     * @return The value masked to its lower 24 bits.
     */
    public final Long convertToUnsignedInt(final long i) {
        // Returns a boxed Long; e.g. -1 (all 64 bits set) gives 0xFFFFFF, and 0x1000000FF gives
        // 0xFF.
        return i & STRIP_BITS;
    }

    /**
     * Folds each long into 32 bits with (int)(v ^ (v >>> 32)). Covers the same fields that equals
     * compares, leaving out zIndex and extraStyles, so equal objects share a hash.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (bgAlphaColor ^ (bgAlphaColor >>> 32));
        result = prime * result + (int) (bgColor ^ (bgColor >>> 32));
        result = prime * result + ((hidden == null) ? 0 : hidden.hashCode());
        result = prime * result + paddingBottom;
        result = prime * result + paddingLeft;
        result = prime * result + paddingRight;
        result = prime * result + paddingTop;
        result = prime * result + ((tableRowStyle == null) ? 0 : tableRowStyle.hashCode());
        result = prime * result + (int) (tableRowStyleColor ^ (tableRowStyleColor >>> 32));
        result = prime * result + ((textAlignment != null) ? textAlignment.hashCode() : 0);
        result = prime * result + (int) (textAlphaColor ^ (textAlphaColor >>> 32));
        result = prime * result + (int) (textBGAlphaColor ^ (textBGAlphaColor >>> 32));
        result = prime * result + (int) (textBGColor ^ (textBGColor >>> 32));
        result = prime * result + (int) (textColor ^ (textColor >>> 32));
        result = prime * result + (int) (colorPrimary ^ (colorPrimary >>> 32));
        result = prime * result + (int) (colorPrimaryDark ^ (colorPrimaryDark >>> 32));
        result = prime * result + (int) (colorAccent ^ (colorAccent >>> 32));

        return result;
    }

    /**
     * Compares tableRowStyle by identity and the other fields by value. Styles that differ only in
     * zIndex or extraStyles count as equal, and instanceof lets subclasses match.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof Style))
            return false;
        Style other = (Style) obj;
        if (bgAlphaColor != other.bgAlphaColor)
            return false;
        if (bgColor != other.bgColor)
            return false;
        if (hidden == null) {
            if (other.hidden != null)
                return false;
        } else if (!hidden.equals(other.hidden))
            return false;
        if (paddingBottom != other.paddingBottom)
            return false;
        if (paddingLeft != other.paddingLeft)
            return false;
        if (paddingRight != other.paddingRight)
            return false;
        if (paddingTop != other.paddingTop)
            return false;
        if (tableRowStyle != other.tableRowStyle)
            return false;
        if (tableRowStyleColor != other.tableRowStyleColor)
            return false;
        if (textAlignment == null) {
            if (other.textAlignment != null)
                return false;
        } else if (!textAlignment.equals(other.textAlignment))
            return false;
        if (textAlphaColor != other.textAlphaColor)
            return false;
        if (textBGAlphaColor != other.textBGAlphaColor)
            return false;
        if (textBGColor != other.textBGColor)
            return false;
        if (textColor != other.textColor)
            return false;
        if (colorPrimary != other.colorPrimary)
            return false;
        if (colorPrimaryDark != other.colorPrimaryDark)
            return false;
        if (colorAccent != other.colorAccent)
            return false;
        return true;
    }

}
