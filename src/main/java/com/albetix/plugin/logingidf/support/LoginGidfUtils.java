/*
 * Maps the negative error codes of a login check to fixed user-facing message strings, and defines
 * a parallel set of result codes for a URL GET invocation. A caller passes a code to
 * messageForErrorCode and gets back either the matching message or null.
 */
package com.albetix.plugin.logingidf.support;

public class LoginGidfUtils {

    public static final int LOGINGIDF_ERROR_GENERIC = -1;

    public static final int LOGINGIDF_ERROR_REQUIRED_FIELD = -2;

    public static final int LOGINGIDF_ERROR_STATUSRESPONSE = -3;

    public static final int LOGINGIDF_ERROR_URL_MALFORMED_URL = -4;

    public static final int LOGINGIDF_ERROR_CONNECTION = -5;

    public static final String LOGINGIDF_MESSAGE_ERROR_GENERIC = "Se ha producido un error al realizar la invocaci\ufffdn al plugin";

    public static final String LOGINGIDF_MESSAGE_ERROR_REQUIRED_FIELD = "Algunos de los campos obligatorios no est\ufffd informado";

    public static final String LOGINGIDF_MESSAGE_ERROR_STATUSRESPONSE = "Campos en \"statusResponse\" no encontrados en \"parameters\"";

    public static final String LOGINGIDF_MESSAGE_ERROR_URL_MALFORMED_URL = "url mal formada";

    public static final String LOGINGIDF_MESSAGE_ERROR_CONNECTION = "Error de conexi\ufffdn";

    /**
     * Success code with no matching message: messageForErrorCode(1) falls through to the default
     * branch and returns null.
     */
    public static final int LOGINGIDF_VALIDATE_SUCCESS = 1;

    // Invoke URL specific codes
    public static final int INVOKE_URL_GET_VALIDATE_SUCCESS = 1;

    public static final int INVOKE_URL_GET_ERROR_GENERIC = -1;

    public static final int INVOKE_URL_GET_ERROR_REQUIRED_FIELD = -2;

    public static final int INVOKE_URL_GET_ERROR_URL_MALFORMED_URL = -4;

    public static final int INVOKE_URL_GET_ERROR_CONNECTION = -5;

    /**
     * -6 has no counterpart among the LOGINGIDF codes, so messageForErrorCode(-6) returns null.
     * The other INVOKE_URL_GET error values (-1, -2, -4, -5) equal LOGINGIDF codes, so they map to
     * those same messages.
     */
    public static final int INVOKE_URL_GET_ERROR_SERVER = -6;

    /**
     * Takes a boxed Integer so that a missing code can be passed. A null code, or any value
     * outside -1 to -5, yields null rather than an exception, so callers must handle a null
     * message.
     */
    public static String messageForErrorCode(Integer errorCode) {
        String messageError = null;

        if (errorCode != null) {
            switch (errorCode) {
                case LoginGidfUtils.LOGINGIDF_ERROR_GENERIC:
                    messageError = LoginGidfUtils.LOGINGIDF_MESSAGE_ERROR_GENERIC;
                    break;
                case LoginGidfUtils.LOGINGIDF_ERROR_REQUIRED_FIELD:
                    messageError = LoginGidfUtils.LOGINGIDF_MESSAGE_ERROR_REQUIRED_FIELD;
                    break;
                case LoginGidfUtils.LOGINGIDF_ERROR_STATUSRESPONSE:
                    messageError = LoginGidfUtils.LOGINGIDF_MESSAGE_ERROR_STATUSRESPONSE;
                    break;
                case LoginGidfUtils.LOGINGIDF_ERROR_URL_MALFORMED_URL:
                    messageError = LoginGidfUtils.LOGINGIDF_MESSAGE_ERROR_URL_MALFORMED_URL;
                    break;
                case LoginGidfUtils.LOGINGIDF_ERROR_CONNECTION:
                    messageError = LoginGidfUtils.LOGINGIDF_MESSAGE_ERROR_CONNECTION;
                    break;
                default:
                    break;
            }
        }

        return messageError;
    }
}
