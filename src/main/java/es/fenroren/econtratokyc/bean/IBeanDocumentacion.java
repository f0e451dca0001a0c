package es.fenroren.econtratokyc.bean;

/**
 * Interfaz con los datos comunes de la documentación.
 */
interface IBeanDocumentacion {

    /**
     * Package-private, so only beans in this package can implement it.
     */
    String getProcessId();

    void setProcessId(String processId);

    Marca getMarca();

    void setMarca(Marca marca);

    boolean isObligatorioSegunda();

    void setObligatorioSegunda(boolean obligatorioSegunda);

}
