/* Stand-in for the kbeanie image chooser library (not served): what the chooser reports. */
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
