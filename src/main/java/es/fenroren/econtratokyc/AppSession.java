package es.fenroren.econtratokyc;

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
}
