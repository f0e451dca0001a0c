package es.fenroren.econtratokyc.bean;

/**
 * Marcas para las que se realiza la validación del documento.
 */
public enum Marca {
    JAZZTEL, ORANGE, AMENA, SIMYO
}
