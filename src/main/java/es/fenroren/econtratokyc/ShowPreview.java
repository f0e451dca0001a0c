/*
 * Shows the captured front or back image of an identity document and lets the user accept, redo or
 * cancel it, choosing the side from AppSession's esCaraA flag. State is shared through the
 * AppSession singleton: brand and process data, the stored images and the retry counter. That
 * state is restored in onCreate and saved in onSaveInstanceState. Accepting builds a BeanCamara
 * with both images and device info and sends it through ControllerScanDocId behind a progress
 * dialog, except on a non-passport front, which closes straight away with RESULT_OK. Every exit
 * path ends with setResult and finish, and the result code is what tells the paths apart.
 */
package es.fenroren.econtratokyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callenex.icarsdk.idCloudConnection.IdCloud_Configuration;
import com.callenex.icarsdk.idCloudConnection.IdCloud_LocalImages;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.utils.IcarSDK_Utils;

import es.fenroren.econtratokyc.bean.BeanCamara;
import es.fenroren.econtratokyc.bean.TypeDocId;
import es.fenroren.econtratokyc.rest.ControllerScanDocId;

public class ShowPreview extends AppCompatActivity {

    private static final String LOG_TAG = "ShowPreview";
    /**
     * Created by estaBien and replaced by callScanDocId; reintentar dismisses it with no null
     * check, so it must only run after estaBien has shown a dialog.
     */
    public ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the session before any AppSession field is read below, so a recreated activity
        // sees the same brand, side and images.
        AppSession.getInstance().recupera(savedInstanceState);
        setContentView(R.layout.activity_show_preview);

        // Si todo es correcto se prepara la interfaz de usuario
        if (esEntradaValida()) {
            // Runs only when the brand is present; otherwise esEntradaValida has already shown a
            // dialog that finishes the activity, and the image code below still runs.
            personaliza();
        }

        // Se obtiene el componente para mostrar la imagen seleccionada
        ImageView imageCaptured = (ImageView) findViewById(R.id.imageCaptured);

        // Any failure while loading the image is logged and toasted; the activity stays open
        // without a preview.
        try {
            TextView titulo = (TextView) findViewById(R.id.tituloPreview);
            IcarCapture_Configuration.IcarCaptureImage imageType;
            // The same flag picks both the title text and which stored image (front or back) is
            // shown.
            if (AppSession.getInstance().esCaraA) {
                titulo.setText(getString(R.string.titulo_captura_anverso));
                imageType = IcarCapture_Configuration.IcarCaptureImage.IMAGE_FRONT;
            } else {
                titulo.setText(getString(R.string.titulo_captura_reverso));
                imageType = IcarCapture_Configuration.IcarCaptureImage.IMAGE_BACK;
            }

            // Presentando la imagen capturada
            Bitmap bitmapToShow = AppSession.getInstance().getLocalImages().getBitmapToShow
                (this.getBaseContext(), imageType, IdCloud_LocalImages.SizeShow.BIG);
            // A null bitmap leaves the ImageView as the layout defines it.
            if (bitmapToShow != null) {
                imageCaptured.setImageBitmap(bitmapToShow);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Ha ocurrido un error con la imagen capturada. " + e.getMessage());
            Toast.makeText(this, "Ha ocurrido un error con la imagen capturada.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with recupera in onCreate so the session survives recreation.
        AppSession.getInstance().guarda(outState);
    }

    /**
     * Llamada cuando se pulsa el botón Cancelar.
     * @param view vista
     */
    public void cancelar(View view) {
        // Buttons are disabled first so a second tap cannot set another result before finish takes
        // effect.
        habilitaBotones(false);

        Intent returnIntent = new Intent();
        // The data is only a text marker; the result code is what differs between the exit paths.
        returnIntent.setData(Uri.parse("Cancelar..."));
        setResult(Activity.RESULT_CANCELED, returnIntent);

        finish();
    }

    /**
     * Llamada cuando el usuario quiere hacer de nuevo la captura.
     *
     * @param view vista
     */
    public void rehacer(View view) {
        habilitaBotones(false);

        Intent returnIntent = new Intent();
        returnIntent.setData(Uri.parse("Rehacer..."));
        // RESULT_FIRST_USER marks a redo request, distinct from the RESULT_CANCELED that cancelar
        // returns.
        setResult(Activity.RESULT_FIRST_USER, returnIntent);

        finish();
    }

    public void reintentar() {
        // Removes the progress dialog shown by estaBien or callScanDocId before the retry prompt
        // appears.
        progress.dismiss();

        LayoutInflater inflater = LayoutInflater.from(this);
        View reintentar = inflater.inflate(R.layout.dialog_reintentar, null);

        // Not cancelable, so the user must choose between retrying and cancelling.
        new AlertDialog.Builder(this)
                .setView(reintentar)
                .setPositiveButton(getString(R.string.boton_reintentar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        habilitaBotones(false);

                        // Se actualiza la marca de reintentos que queden
                        AppSession.getInstance().numReintentos = AppSession.getInstance().numReintentos - 1;

                        // Se enviará el resultado al activity inicial
                        Intent returnIntent = new Intent();
                        returnIntent.setData(Uri.parse("Reintentar..."));
                        setResult(ScandocActivity.RESULT_REINTENTAR, returnIntent);

                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.boton_cancelar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // cerrar handles the null check on progress, sets the result and finishes.
                        cerrar(Activity.RESULT_CANCELED);
                    }
                })
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    /**
     * Both sides are always read, whichever side is on screen; an image that cannot be read is
     * sent as an empty string.
     */
    private void callScanDocId() {
        try {
            // Datos relevantes para el controller
            BeanCamara datos = new BeanCamara();
            datos.setProcessId(AppSession.getInstance().datos.getProcessId());
            datos.setMarca(AppSession.getInstance().datos.getMarca());
            datos.setObligatorioSegunda(false);
            datos.setImagen1(retrieveImageInBase64(IcarCapture_Configuration.IcarCaptureImage.IMAGE_FRONT));
            // On a passport front the back image may not exist; retrieveImageInBase64 then returns
            // an empty string and shows a toast.
            datos.setImagen2(retrieveImageInBase64(IcarCapture_Configuration.IcarCaptureImage.IMAGE_BACK));

            // Datos del dispositivo
            IdCloud_LocalImages imagesHolder = AppSession.getInstance().getLocalImages();
            IdCloud_Configuration configuration = new IdCloud_Configuration();
            configuration.deviceCode = 30;
            String deviceInfo = imagesHolder.getDeviceInfo(this.getBaseContext(),
                    IcarCapture_Configuration.IcarCaptureImage.IMAGE_FRONT, configuration);
            // The device info is Base64-encoded as a single line (NO_WRAP) from the string's
            // default-charset bytes.
            datos.setDeviceInfo(Base64.encodeToString(deviceInfo.getBytes(), Base64.NO_WRAP));

            // Preparando la llamada rest
            ControllerScanDocId controller = new ControllerScanDocId(datos, this);
            // The "preparing" dialog from estaBien is dismissed and replaced by the "uploading"
            // one before the call starts.
            progress.dismiss();
            progress = ProgressDialog.show(this, getString(R.string.tittle_subir_archivo), getString(R.string.texto_subiendo_imagenes), true);
            controller.call();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Ha ocurrido un error con la subida de la imagen. " + e.getMessage());
            // Any exception while building or starting the request shows a non-cancelable generic
            // error titled with 500, whose OK closes with RESULT_CANCELED.
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.error_generico_titulo, "500"))
                    .setMessage(getString(R.string.rest_error_generico))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            cerrar(Activity.RESULT_CANCELED);
                        }
                    })
                    .setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }

    /**
     * Llamada cuando se pulsa el botón Está bién.
     *
     * @param view vista
     */
    public void estaBien(View view) {
        habilitaBotones(false);

        // Realizamos los pasos previos a la central callScanDocId
        progress = ProgressDialog.show(this, getString(R.string.tittle_subir_archivo), getString(R.string.texto_preparando), true);
        // Only a passport front triggers the upload here. For other types the front closes with
        // RESULT_OK, and the upload happens once the back is accepted (the else branch).
        if (AppSession.getInstance().esCaraA) {
            if (AppSession.getInstance().datos.getTypeDoc() == TypeDocId.PASSPORT) {
                callScanDocId();
            } else {
                cerrar(Activity.RESULT_OK);
            }
        } else {
            callScanDocId();
        }
    }

    /**
     * Public so it can be reached from outside this class; it tolerates a null progress dialog.
     */
    public void cerrar(int resultado) {
        // Se cierra el dialógo inicial
        if (progress != null) {
            progress.dismiss();
        }

        // Se informa del resultado de la captura
        setResult(resultado, new Intent());

        // Cerramos la actividad con el resultado de la captura
        finish();
    }

    private void actualiza() {

    }

    /**
     * Sets the font and button backgrounds by brand; JAZZTEL and AMENA share the same font file.
     * Called only after esEntradaValida has confirmed the brand is not null, which matters because
     * a switch on a null enum throws.
     */
    private void personaliza() {
        // Seleccionando los colores en función de la marca
        Button estaBien = (Button) findViewById(R.id.buttonEstaBien);
        Button cancelar = (Button) findViewById(R.id.buttonCancelar);
        Button rehacer = (Button) findViewById(R.id.buttonRehacer);
        TextView titulo = (TextView) findViewById(R.id.tituloPreview);

        Typeface font = null;
        switch (AppSession.getInstance().datos.getMarca()) {
            case JAZZTEL:
                font = Typeface.createFromAsset(this.getAssets(), "fonts/Gotham-Medium.ttf");
                estaBien.setBackgroundResource(R.drawable.button_primario_jazztel);
                cancelar.setBackgroundResource(R.drawable.button_secondary_jazztel);
                rehacer.setBackgroundResource(R.drawable.button_secondary_jazztel);
                break;
            case ORANGE:
                font = Typeface.createFromAsset(this.getAssets(), "fonts/HelvNeue55_W1G.ttf");
                estaBien.setBackgroundResource(R.drawable.button_primario_orange);
                cancelar.setBackgroundResource(R.drawable.button_secondary_orange);
                rehacer.setBackgroundResource(R.drawable.button_secondary_orange);
                break;
            case AMENA:
                font = Typeface.createFromAsset(this.getAssets(), "fonts/Gotham-Medium.ttf");
                estaBien.setBackgroundResource(R.drawable.button_primario_amena);
                cancelar.setBackgroundResource(R.drawable.button_secondary_amena);
                rehacer.setBackgroundResource(R.drawable.button_secondary_amena);
                break;
            case SIMYO:
                font = Typeface.createFromAsset(this.getAssets(), "fonts/interstate-regular-webfont.ttf");
                estaBien.setBackgroundResource(R.drawable.button_primario_simyo);
                cancelar.setBackgroundResource(R.drawable.button_secondary_simyo);
                rehacer.setBackgroundResource(R.drawable.button_secondary_simyo);
                break;
            // An unmatched brand keeps the layout's backgrounds, and font stays null for the calls
            // below.
            default:
                Log.i(LOG_TAG, "Error en los parámetros de entrada, falta la marca.");
                break;
        }

        // One typeface is applied to all four views, so they always match.
        estaBien.setTypeface(font);
        cancelar.setTypeface(font);
        rehacer.setTypeface(font);
        titulo.setTypeface(font);
    }

    /**
     * Returns false and shows a non-cancelable dialog titled with 412 when no brand is set.
     */
    private boolean esEntradaValida() {
        boolean esValida = false;

        if (AppSession.getInstance().datos.getMarca() == null) {
            Log.i(LOG_TAG, "Error en los parámetros de entrada, falta la marca.");
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.error_generico_titulo, "412"))
                    .setMessage(getString(R.string.error_parametros_entrada))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // finish without setResult returns the standard RESULT_CANCELED to the
                            // caller.
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            esValida = true;
        }

        return esValida;
    }

    /**
     * Every call in this class passes false, to lock the buttons while the activity is closing or
     * uploading.
     */
    private void habilitaBotones(boolean habilita) {
        Button cancelar = (Button) findViewById(R.id.buttonCancelar);
        Button rehacer = (Button) findViewById(R.id.buttonRehacer);
        Button estaBien = (Button) findViewById(R.id.buttonEstaBien);

        cancelar.setEnabled(habilita);
        rehacer.setEnabled(habilita);
        estaBien.setEnabled(habilita);
    }

    /**
     * Obtiene la imagen del tipo indicado en el local de almacenamiento.
     *
     * @param imgType Tipo de imagen buscada.
     * @return la imagen codificada en Base64, o cadena vacía si no está disponible.
     */
    private String retrieveImageInBase64(IcarCapture_Configuration.IcarCaptureImage imgType) {
        IdCloud_LocalImages imagesHolder = AppSession.getInstance().getLocalImages();
        String imgBase64;
        Bitmap imagePart = null;
        try {

            // Either catch leaves imagePart null and shows a toast; execution continues to the
            // conversion below.
            imagePart = imagesHolder.getBitmapToSend(this.getBaseContext(), imgType);

        } catch (OutOfMemoryError oom) {
            Toast.makeText(this.getBaseContext(), "ERROR: Sin memoria.", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(this.getBaseContext(), "ERROR: No se ha podido leer la imagen.", Toast.LENGTH_SHORT).show();
        }

        // imagePart may be null here if reading failed.
        imgBase64 = IcarSDK_Utils.convertBitmapToBase64StringSafety(imagePart, 98);

        // A null conversion result becomes an empty string, so this method never returns null.
        if (imgBase64 == null) {
            imgBase64 = "";
            Toast.makeText(this.getBaseContext(), "ERROR: Imagen no disponible.", Toast.LENGTH_SHORT).show();
        }

        return imgBase64;
    }

}
