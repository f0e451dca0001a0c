package es.fenroren.econtratokyc;

import android.os.Bundle;

import com.callenex.icarsdk.idCloudConnection.IdCloud_LocalImages;

import es.fenroren.econtratokyc.bean.BeanValidacion;

/**
 * Estado de la captura en curso, compartido por ScandocActivity, ShowPreview y el controller.
 */
public class AppSession {

    private static AppSession instance;

    /** Indica si se está capturando el anverso del documento (false: el reverso). */
    public boolean esCaraA = true;

    /** Datos de la validación: los de entrada y los que devuelve el servidor. */
    public BeanValidacion datos;

    /** Reintentos de subida que quedan. */
    public int numReintentos;

    private IdCloud_LocalImages localImages = new IdCloud_LocalImages();

    private AppSession() {
    }

    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    /** Empieza una captura nueva con los datos dados. */
    public void inicia(BeanValidacion datos, int numReintentos) {
        this.datos = datos;
        this.numReintentos = numReintentos;
        this.esCaraA = true;
        this.localImages = new IdCloud_LocalImages();
    }

    public IdCloud_LocalImages getLocalImages() {
        return localImages;
    }

    /** Guarda el estado de la captura, por si el sistema termina el proceso. */
    public void guarda(Bundle out) {
        out.putSerializable("datos", datos);
        out.putInt("numReintentos", numReintentos);
        out.putBoolean("esCaraA", esCaraA);
        out.putBoolean("frontReady", localImages.imageFrontReadyToSend);
        out.putBoolean("backReady", localImages.imageBackReadyToSend);
    }

    /** Recupera el estado guardado si el proceso se ha recreado y la sesión está vacía. */
    public void recupera(Bundle in) {
        if (in != null && datos == null) {
            inicia((BeanValidacion) in.getSerializable("datos"), in.getInt("numReintentos"));
            esCaraA = in.getBoolean("esCaraA", true);
            localImages.imageFrontReadyToSend = in.getBoolean("frontReady");
            localImages.imageBackReadyToSend = in.getBoolean("backReady");
        }
    }
}
