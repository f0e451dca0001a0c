package es.fenroren.econtratokyc.bean;

import java.io.Serializable;

/**
 * Clase que contiene los datos para la subida de imagenes del documento identificativo.
 */
public class BeanCamara implements IBeanDocumentacion, Serializable {

    /**
     * Old serialized instances stay readable only while this value and the field layout stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private static final String LOG_TAG = "BeanCamara";

    /**
     * Cadena Base64 que contiene la imagen con el anverso del documento identificativo.
     */
    private String imagen1;

    /**
     * Cadena Base64 que contiene la imagen con el reverso del documento identificativo.
     */
    private String imagen2;

    /**
     * Cadena con el ancho de las imagenes.
     */
    private String ancho;

    /**
     * Cadena con el altura de las imagenes.
     */
    private String alto;

    /**
     * Identificador del proceso.
     */
    private String processId;

    /**
     * Campo con la marca.
     */
    private Marca marca;

    /**
     * Indica si la segunda imagen es obligatoria.
     */
    private boolean obligatorioSegunda;

    /**
     * Not part of IBeanDocumentacion; it only has a plain getter and setter.
     */
    private boolean pedimosSegunda;

    /**
     * Código con datos del dispositivo.
     */
    private String deviceInfo;

    /**
     * The image and size accessors are final, so subclasses can override only the interface
     * accessors, deviceInfo and pedimosSegunda.
     */
    public final String getImagen1() {
        return imagen1;
    }

    public final void setImagen1(String imagen1) {
        this.imagen1 = imagen1;
    }

    public final String getImagen2() {
        return imagen2;
    }

    public final void setImagen2(String imagen2) {
        this.imagen2 = imagen2;
    }

    public final String getAncho() {
        return ancho;
    }

    public final void setAncho(String ancho) {
        this.ancho = ancho;
    }

    public final String getAlto() {
        return alto;
    }

    public final void setAlto(String alto) {
        this.alto = alto;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public Marca getMarca() {
        return marca;
    }

    public void setMarca(Marca marca) {
        this.marca = marca;
    }

    public final boolean isObligatorioSegunda() {
        return obligatorioSegunda;
    }

    public final void setObligatorioSegunda(boolean obligatorioSegunda) {
        this.obligatorioSegunda = obligatorioSegunda;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public boolean isPedimosSegunda() {
        return pedimosSegunda;
    }

    public void setPedimosSegunda(boolean pedimosSegunda) {
        this.pedimosSegunda = pedimosSegunda;
    }

}
