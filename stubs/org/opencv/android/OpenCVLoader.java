package org.opencv.android;

import nu.pattern.OpenCV;

/**
 * Stand-in for OpenCV's Android loader (org.opencv.android is served for no Linux JVM): loads the
 * native library that the org.openpnp:opencv jar carries for this machine, once.
 */
public class OpenCVLoader {

    private static Boolean loaded;

    public static synchronized boolean initDebug() {
        if (loaded == null) {
            try {
                OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable e) {
                loaded = false;
            }
        }
        return loaded;
    }
}
