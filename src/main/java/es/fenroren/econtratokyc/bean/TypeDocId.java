package es.fenroren.econtratokyc.bean;

/**
 * Tipos de documentos que podemos capturar.
 */
public enum TypeDocId {
    IDENTITY,
    IDENTITY_UE,
    /**
     * Only PASSPORT triggers the upload from the front side in ShowPreview.
     */
    PASSPORT,
    RESIDENT_CARD,
    OTROS
}
