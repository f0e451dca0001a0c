/*
 * Lets JavaScript take a photo or pick one from the gallery, crops it to a square and returns the
 * cropped file's path through a kept callback. execute stores the callback and registers the
 * plugin for activity results, then starts the camera, the gallery or a dialog offering both. The
 * image chooser library answers through onActivityResult and the listener methods. onImageChosen
 * then crops with the system crop activity below API 24, whose result returns under IMAGE_CROP, or
 * in-process with forceCropImage. Chooser type, origin path, chosen image and crop URI are fields
 * shared across these asynchronous steps.
 */
package com.albetix.plugin.camera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class CameraPlugin extends CordovaPlugin implements ImageChooserListener {

    public static final String TAG = "CameraPlugin";

    /**
     * Request code for the system crop activity; onActivityResult uses it to tell crop results
     * apart.
     */
    private static final int IMAGE_CROP = 2;
    /**
     * Kept together with originPath so reinitializeImageChooser can rebuild a matching manager
     * before a result is submitted.
     */
    private int chooserType;
    private ChosenImage mChosenImage;
    private String originPath;
    private Uri mCropImagedUri;
    private Context mContext;
    private ImageChooserManager imageChooserManager;
    private CallbackContext mCallbackContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        Log.i(TAG, "Plugin Initialized!");
        super.initialize(cordova, webView);
        //cogemos el contexto al iniciar el plugin
        this.mContext = webView.getContext();
    }

    /**
     * Always returns true, so every action is accepted; any action other than camera or gallery
     * opens the choice dialog.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.i(TAG, "Plugin Executed!");
        mCallbackContext = callbackContext;
        // Routes the next activity result to this plugin's onActivityResult.
        cordova.setActivityResultCallback(this);

        //Si se ha solicitado abrir la camara
        if ("camera".equals(action)) {
            takePicture();
        } else if ("gallery".equals(action)){
            chooseImage();
        }else {
            openImageIntent();
        }

        //devolvemos el control y mas adelante a traves del CallbackContext devolveremos informacion
        PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
        // Keeping the callback lets the later OK or error results from the chooser and crop steps
        // reach the same JavaScript call.
        pluginResult.setKeepCallback(true);
        mCallbackContext.sendPluginResult(pluginResult);

        return true;
    }

    private void openImageIntent() {
        // The dialog uses the webview's context; its positive button takes a photo and its
        // negative button opens the gallery.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Seleccione la imagen")
                .setCancelable(true)
                .setPositiveButton("Hacer foto", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Log.i(TAG, "Vamos a mandar un intent a la camara");
                        takePicture();
                    }
                })
                .setNegativeButton("Seleccionar foto", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Log.i(TAG, "Vamos a mandar un intent a la galeria");
                        chooseImage();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private void chooseImage() {
        int permissionVal;
        // checkSelfPermission returns 0 when granted and a negative value when denied, so >= 0
        // means granted; below API 16 the value 1 treats the read permission as granted.
        if (Build.VERSION.SDK_INT >= 16) {
            permissionVal = ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            permissionVal = 1;
        }

        if (permissionVal >= 0) {
            chooserType = ChooserType.REQUEST_PICK_PICTURE;
            imageChooserManager = new ImageChooserManager(this.cordova.getActivity(), ChooserType.REQUEST_PICK_PICTURE, true);
            imageChooserManager.setImageChooserListener(this);
            try {
                // choose() starts the picker and its result arrives later through
                // onActivityResult; exceptions are only printed, and then no result reaches the
                // callback.
                originPath = imageChooserManager.choose();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showNoPermissionAlert("No se puede acceder a la galería", "Debes dar permiso a la App para acceder a la galería.");
        }
    }

    /**
     * Shows an alert that only dismisses itself; the pending callback gets no result from it.
     */
    private void showNoPermissionAlert(String title, String description) {
        new AlertDialog.Builder(cordova.getActivity())
                .setTitle(title)
                .setMessage(description)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
    }

    private void takePicture() {
        int permissionVal;
        int permissionVal2;
        if (Build.VERSION.SDK_INT >= 16) {
            permissionVal = ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            permissionVal = 1;
        }
        // Both the camera and the storage read permission are required; when both are denied, the
        // camera message is the one shown.
        permissionVal2 = ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.CAMERA);
        if ((permissionVal2 >= 0) && (permissionVal >= 0)) {
            chooserType = ChooserType.REQUEST_CAPTURE_PICTURE;
            imageChooserManager = new ImageChooserManager(this.cordova.getActivity(), ChooserType.REQUEST_CAPTURE_PICTURE, true);
            imageChooserManager.setImageChooserListener(this);
            try {
                originPath = imageChooserManager.choose();
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "1");
                e.printStackTrace();
            } catch (Exception e) {
                Log.e(TAG, "2");
                e.printStackTrace();
            }
        } else {
            if (permissionVal2 < 0) {
                showNoPermissionAlert("No se puede acceder a la cámara", "Debes dar permiso a la App para acceder a la cámara.");
            } else if ((permissionVal < 0)) {
                showNoPermissionAlert("No se puede acceder al contenido multimedia", "Debes dar permiso a la App para acceder al contenido multimedia.");
            }
        }
    }

    /**
     * Obtenemos la actividad resultante
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.i(TAG, "OnActivityResult");
        Log.i(TAG, "File Path : " + originPath);
        Log.i(TAG, "Chooser Type: " + chooserType);
        // A successful result is handed to the chooser manager, which answers through
        // onImageChosen or onError.
        if (resultCode == Activity.RESULT_OK) {
            // If the manager is null, it is rebuilt from the saved chooser type and origin path so
            // the result can still be processed.
            if (imageChooserManager == null) {
                reinitializeImageChooser();
            }
            imageChooserManager.submit(requestCode, intent);
        }

        // A crop result carries no image data; the crop was written to mCropImagedUri, which was
        // chosen when the crop was launched.
        if (requestCode == IMAGE_CROP) {
            /* Si el resultado se ejecuto correctamente devolvemos el path del recorte*/
            if (resultCode == Activity.RESULT_OK) {
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, mCropImagedUri.getPath());
                pluginResult.setKeepCallback(true);
                mCallbackContext.sendPluginResult(pluginResult);
            } else {
                // A canceled crop sends nothing; any other non-OK result crops in-process instead.
                if (resultCode != Activity.RESULT_CANCELED) {
                    // Fallback to normal crop
                    forceCropImage();
                }
            }
        }
    }

    /**
     * Creates a manager of the last chooser type and points it at the saved origin path, so that
     * submit can then process the result.
     */
    private void reinitializeImageChooser() {
        imageChooserManager = new ImageChooserManager(this.cordova.getActivity(), chooserType, true);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(originPath);
    }

    /**
     * Called by the chooser manager after submit; the image is stored because both crop paths read
     * its thumbnail later.
     */
    @Override
    public void onImageChosen(final ChosenImage image) {

        Log.i(TAG, "Imagen bien seleccionada para devolver: " +image.getFilePathOriginal());
        Log.i(TAG, "Imagen bien seleccionada para devolver thumbnail: " +image.getFileThumbnail());
        Log.i(TAG, "Imagen bien seleccionada para devolver thumbnail small: " +image.getFileThumbnailSmall());

        //Pasamos en chosen image y ejecutaremos el recorte de imagen con el sistema nativo de Android
        mChosenImage = image;
        androidNativeCropImage();
    }

    @Override
    public void onError(String reason) {
        // The JavaScript callback gets the reason as an error.
        Log.i(TAG, "Error al seleccionar la imagen: " +reason);
        mCallbackContext.error(reason);
    }

    /**
     * Returns true only when the system crop activity was launched, and false when the in-process
     * crop ran instead, either on API 24 and up or when no crop activity exists.
     */
    private boolean androidNativeCropImage() {
        boolean success = true;
        try {
            Uri imageUri = null;
            /* Si estamos trabajando con la API >=24 entonces cancelaremos el recorte con el sistema nativo y forzaremos recortar con nuestro propio metodo forceCropImage */
            if (Build.VERSION.SDK_INT >= 24) {
                forceCropImage();
            }
            else {
                // The crop input is the chooser's thumbnail file, not the original image.
                imageUri = Uri.fromFile(new File(mChosenImage.getFileThumbnail()));
            }
            if (imageUri != null) {
                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                cropIntent.setClassName("com.android.camera", "com.android.camera.CropImage");
                cropIntent.setDataAndType(imageUri, "image/*");
                // Requests a square 1:1 crop scaled to 500 by 500 pixels and written to a file
                // rather than returned as intent data.
                cropIntent.putExtra("aspectX", 1);
                cropIntent.putExtra("aspectY", 1);
                cropIntent.putExtra("scale", true);
                cropIntent.putExtra("circleCrop", "");
                cropIntent.putExtra("outputX", 500);
                cropIntent.putExtra("outputY", 500);
                cropIntent.putExtra("return-data", false);
                // The output file is created before launch so the crop activity has a target; a
                // failure to create it is only logged.
                File croppedFile = createNewFile("CROP_");
                try {
                    croppedFile.createNewFile();
                } catch (IOException ioe) {
                    Log.e(TAG, ioe.getMessage());
                }

                mCropImagedUri = Uri.fromFile(croppedFile);
                cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImagedUri);
                cordova.getActivity().startActivityForResult(cropIntent, IMAGE_CROP);
            }
            else {
                success = false;
            }
        }
        catch (ActivityNotFoundException anfe) {
            Log.e(TAG, "No existe crop activity en este dispositivo! Se cortara automaticamente.");
            forceCropImage();
            success = false;
        }
        return success;
    }


    /**
     * Returns a .jpg File in a fixed folder on external storage, named prefix plus the current
     * time in milliseconds, for example CROP_<millis>.jpg; a null or empty prefix becomes IMG_.
     */
    private File createNewFile(String prefix) {
        if (prefix == null || "".equalsIgnoreCase(prefix)) {
            prefix = "IMG_";
        }
        File newDirectory = new File(Environment.getExternalStorageDirectory() + "/miOrange/");
        if (!newDirectory.exists()) {
            if (newDirectory.mkdir()) {
                Log.d(TAG, newDirectory.getAbsolutePath() + " directory created");
            }
        }
        File file = new File(newDirectory, (prefix + System.currentTimeMillis() + ".jpg"));
        // A file that already has this name is replaced by an empty one.
        if (file.exists()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    private void forceCropImage() {
        Log.i(TAG, "Force crop");
        // Reads the chooser's thumbnail file, decoded with default options.
        Uri imageUri = Uri.fromFile(new File(mChosenImage.getFileThumbnail()));
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap originalImage = BitmapFactory.decodeFile(imageUri.getPath(), options);
        int cropDimension = this.getCropDimensionForBitmap(originalImage);
        // extractThumbnail scales and center-crops the bitmap to a square of the shorter side and
        // recycles the input bitmap.
        Bitmap croppedImage = ThumbnailUtils.extractThumbnail(originalImage, cropDimension, cropDimension, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        // Save cropped image
        String dir = Environment.getExternalStorageDirectory() + "/miOrange/";
        File myDir = new File(dir);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        // The file is written as PNG, so the quality value 85 has no effect because PNG is
        // lossless.
        String croppedFileName = "CROP_" + System.currentTimeMillis() + ".png";
        File croppedFile = new File(myDir, croppedFileName);
        try {
            FileOutputStream out = new FileOutputStream(croppedFile);
            croppedImage.compress(Bitmap.CompressFormat.PNG, 85, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            // If writing fails, the JavaScript callback gets an error and no path.
            Log.e(TAG, "Error guardando imagen crop: " +((e.getMessage() != null) ? e.getMessage() : ""));
            mCallbackContext.error("Error guardando imagen crop");
            return;
        }

        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, croppedFile.getPath());
        pluginResult.setKeepCallback(true);
        mCallbackContext.sendPluginResult(pluginResult);
    }

    /**
     * Returns the shorter side: 1200x800 gives 800, 600x900 gives 600, and a square keeps its
     * side.
     */
    private int getCropDimensionForBitmap(Bitmap image) {
        int dimension = image.getWidth();
        if (image.getWidth() >= image.getHeight()) {
            dimension = image.getHeight();
        } else {
            dimension = image.getWidth();
        }

        return dimension;
    }
}
