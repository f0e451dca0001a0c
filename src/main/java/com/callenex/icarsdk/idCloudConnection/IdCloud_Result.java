/*
 * Holds the outcome of an idCloud call: an error category, a result status, an error description
 * and code, warning text, and request and response byte sizes. The no-argument constructor sets
 * both enums to NONE, while passing an IC_Error also sets result to ERROR. Both constructors start
 * the strings empty.
 */
package com.callenex.icarsdk.idCloudConnection;

import java.io.Serializable;

public class IdCloud_Result implements Serializable {

    //CONSTANTES
    private static final long serialVersionUID = 1L;

    //ERROR
    public static enum IC_Error {INVALID_CONFIG,INVALID_LOCAL_IMAGES,INVALID_DATA_RESULT,AT_LEAST_ONE_IMAGE_CAPTURED_TO_CALL_IDCLOUD,IMAGES_READY_TO_SEND_NOT_FOUND,INVALID_XML,INVALID_JSON,CONNECTION_NULL,SERVER_CONNECTION_ERROR,SERVER_TIMEOUT, INVALID_ICAR_LICENSE_KEY, NONE};
    public static enum IC_Result {OK, NOT_PROCESSED, NOT_CORRECT, ERROR, NONE};
    public IC_Error error;
    public IC_Result result;
    public String error_desc;
    public String error_code;
    public String warning;

    //CAMPOS QUE MIDEN LOS BYTES ENVIADOS Y RECIBIDOS//
    public int sizeRequest;
    public int sizeResponse;


    //CONSTRUCTORES
    public IdCloud_Result(){
        error = IC_Error.NONE;
        result = IC_Result.NONE;
        error_desc = "";
        error_code = "";
        warning = "";
    }

    public IdCloud_Result(IC_Error error){
        this.error = error;
        this.result = IC_Result.ERROR;
        this.error_desc = "";
        this.error_code = "";
        this.warning = "";
    }


}
