package es.fenroren.econtratokyc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.callenex.icarsdk.idCloudConnection.IdCloud_LocalImages;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.captureDoc.autofoto.IcarCaptureActivity_CaptureDocAF;

import es.fenroren.econtratokyc.bean.BeanValidacion;
import es.fenroren.econtratokyc.bean.TypeDocId;

/**
 * Escaneo del documento identificativo: recibe los datos de la validación en el extra "paramIn",
 * captura el anverso (y el reverso, salvo en un pasaporte) con la captura automática, enseña cada
 * cara en ShowPreview, que las sube al servidor, y devuelve los datos validados en el extra
 * "paramOut" con RESULT_OK, o RESULT_CANCELED sin datos.
 */
public class ScandocActivity extends Activity {

    private static final String LOG_TAG = "ScandocActivity";
    private static final int CAPTURA = 1;
    private static final int PREVIEW = 2;
    /** Reintentos de subida que se ofrecen al usuario. */
    private static final int NUM_REINTENTOS = 3;
    /** ShowPreview: el usuario pide reintentar la subida. */
    static final int RESULT_REINTENTAR = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // el proceso se ha recreado: se recupera el estado guardado de la sesión
            AppSession.getInstance().recupera(savedInstanceState);
            return;
        }
        BeanValidacion datos = (BeanValidacion) getIntent().getSerializableExtra("paramIn");
        if (datos == null) {
            Log.i(LOG_TAG, "Error en los parámetros de entrada, faltan los datos.");
            terminar(Activity.RESULT_CANCELED);
            return;
        }
        AppSession.getInstance().inicia(datos, NUM_REINTENTOS);
        // ninguna cara de un escaneo anterior: ShowPreview envía las dos que haya guardadas
        AppSession.getInstance().getLocalImages().removeImage(this, IcarCapture_Configuration.IcarCaptureImage.IMAGE_FRONT);
        AppSession.getInstance().getLocalImages().removeImage(this, IcarCapture_Configuration.IcarCaptureImage.IMAGE_BACK);
        capturar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppSession.getInstance().guarda(outState);
    }

    /** Lanza la captura automática de la cara en curso. */
    private void capturar() {
        IcarCapture_Configuration config = new IcarCapture_Configuration();
        config.typeCaptureImage = cara();
        Intent intent = new Intent(this, IcarCaptureActivity_CaptureDocAF.class);
        intent.putExtra("ServerConfig", config);
        intent.putExtra("LocalImages", AppSession.getInstance().getLocalImages());
        startActivityForResult(intent, CAPTURA);
    }

    private IcarCapture_Configuration.IcarCaptureImage cara() {
        return AppSession.getInstance().esCaraA ? IcarCapture_Configuration.IcarCaptureImage.IMAGE_FRONT
                : IcarCapture_Configuration.IcarCaptureImage.IMAGE_BACK;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppSession session = AppSession.getInstance();
        if (requestCode == CAPTURA) {
            if (resultCode != Activity.RESULT_OK) {
                Log.i(LOG_TAG, "La captura ha terminado sin imagen: " + resultCode);
                terminar(Activity.RESULT_CANCELED);
                return;
            }
            IdCloud_LocalImages images = session.getLocalImages();
            if (session.esCaraA) {
                images.imageFrontReadyToSend = true;
            } else {
                images.imageBackReadyToSend = true;
            }
            startActivityForResult(new Intent(this, ShowPreview.class), PREVIEW);
        } else if (requestCode == PREVIEW) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // el anverso de un documento con reverso: falta el reverso; si no, está validado
                    if (session.esCaraA && session.datos.getTypeDoc() != TypeDocId.PASSPORT) {
                        session.esCaraA = false;
                        capturar();
                    } else {
                        terminar(Activity.RESULT_OK);
                    }
                    break;
                case Activity.RESULT_FIRST_USER:
                    session.getLocalImages().removeImage(this, cara());
                    capturar();
                    break;
                case RESULT_REINTENTAR:
                    startActivityForResult(new Intent(this, ShowPreview.class), PREVIEW);
                    break;
                default:
                    terminar(Activity.RESULT_CANCELED);
                    break;
            }
        }
    }

    private void terminar(int resultado) {
        if (resultado == Activity.RESULT_OK) {
            setResult(resultado, new Intent().putExtra("paramOut", AppSession.getInstance().datos));
        } else {
            setResult(resultado);
        }
        finish();
    }
}
