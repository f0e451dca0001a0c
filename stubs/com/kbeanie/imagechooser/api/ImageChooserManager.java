/*
 * Stand-in for the kbeanie image chooser library (not served): the members the app calls. It asks
 * the system's camera (ACTION_IMAGE_CAPTURE into a file of its own) or gallery (ACTION_GET_CONTENT)
 * for a picture, and on the result copies it into the app's pictures folder with two thumbnails
 * (at most 480 and 160 pixels a side), which it hands to the listener.
 */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ImageChooserManager {

    private final Activity activity;
    private final int type;
    private final boolean thumbnails;
    private ImageChooserListener listener;
    private String filePath;

    public ImageChooserManager(Activity activity, int type, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.type = type;
        this.thumbnails = shouldCreateThumbnails;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /** Starts the camera or the gallery; answers the file the camera is to write, if any. */
    public String choose() throws Exception {
        if (listener == null) {
            throw new IllegalArgumentException("ImageChooserListener cannot be null");
        }
        Intent intent;
        if (type == ChooserType.REQUEST_CAPTURE_PICTURE) {
            filePath = newFile("IMG_", ".jpg").getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
        } else if (type == ChooserType.REQUEST_PICK_PICTURE) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        } else {
            throw new IllegalArgumentException("Cannot choose a picture of type " + type);
        }
        activity.startActivityForResult(intent, type);
        return filePath;
    }

    /** The file the camera was to write, after the app was recreated. */
    public void reinitialize(String path) {
        filePath = path;
    }

    /** The camera's or gallery's result. */
    public void submit(int requestCode, Intent data) {
        if (requestCode != type) {
            return;
        }
        try {
            File original;
            if (type == ChooserType.REQUEST_CAPTURE_PICTURE) {
                original = new File(filePath);
            } else {
                if (data == null || data.getData() == null) {
                    listener.onError("No picture was chosen");
                    return;
                }
                original = newFile("IMG_", ".jpg");
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    Files.copy(in, original.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            Bitmap picture = BitmapFactory.decodeFile(original.getAbsolutePath());
            if (picture == null) {
                listener.onError("Not a picture: " + original);
                return;
            }
            String thumbnail = thumbnails ? thumbnail(picture, 480, "THUMB_") : original.getAbsolutePath();
            String small = thumbnails ? thumbnail(picture, 160, "THUMBSMALL_") : original.getAbsolutePath();
            listener.onImageChosen(new ChosenImage(original.getAbsolutePath(), thumbnail, small));
        } catch (IOException e) {
            listener.onError(e.getMessage());
        }
    }

    private String thumbnail(Bitmap picture, int side, String prefix) throws IOException {
        float scale = Math.min(1f, side / (float) Math.max(picture.getWidth(), picture.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)),
                Math.max(1, Math.round(picture.getHeight() * scale)), true);
        File file = newFile(prefix, ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    private File newFile(String prefix, String extension) {
        File folder = new File(Environment.getExternalStorageDirectory(), "bimagechooser");
        folder.mkdirs();
        return new File(folder, prefix + System.nanoTime() + extension);
    }
}
