/* Stand-in for the kbeanie image chooser library (not served): the chooser kinds the app asks for. */
package com.kbeanie.imagechooser.api;

public class ChooserType {

    public static final int REQUEST_PICK_PICTURE = 291;
    public static final int REQUEST_CAPTURE_PICTURE = 294;
}
