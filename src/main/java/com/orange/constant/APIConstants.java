/*
 * Collects compile-time constants: endpoint and deep-link URLs, error codes, timeouts and refresh
 * limits.
 */
package com.orange.constant;

public class APIConstants {


    /**
     * Prefix of the goto and fail-login page URLs and of the three API base URLs, so changing it
     * moves all of them. The OSP auth URL and the deep links are written out in full.
     */
    public static final String DOMAIN = "https://account.example";
    public static final String DOMAIN_DEEPLINK = "miapp://account.example";

    public static final String URL_GIDF_OSP_AUTH = "https://auth.example/osp_auth/";
    public static final String URL_GIDF_GO_TO =  DOMAIN +  "/ecare/orange/goto_app/goto.html";
    /**
     * This URL and the fail-login URL below are matched as substrings, ignoring case, against the
     * final request URL in WSEngine.checkGIDFloginFail.
     */
    public static final String URL_GIDF_GO_TO_ON_FAIL =  DOMAIN +  "/ecare/orange/goto_app/gotoOnFail.html";
    public static final String URL_GIDF_GO_TO_ON_BLACK_LIST =  DOMAIN +  "/ecare/orange/goto_app/gotoOnBlacklist.html";
    public static final String URL_GIDF_DEFUALT_FAIL_LOGIN =  DOMAIN +  "/neosservices/rest/public/failLogin";
    public static final long TIMEOUT_READ_WIDGET = 30;
    public static final long TIMEOUT_CONNECTION_WIDGET = 30;

    /**
     * Ends in a slash because Retrofit requires its base URL to, and relative endpoint paths
     * resolve beneath it.
     */
    public static final String BASE_URL_MICROSERVICES = DOMAIN + "/app/api/";
    public static final String BASE_URL_CMS_PUBLIC = DOMAIN + "/cmsapp/public/app/";
    public static final String BASE_URL_MICROSERVICES_PUBLIC = DOMAIN +"/app/public/api/";

    public static final boolean IMAGE_ALIAS_ENABLED = true;

    public static final String URL_DEPLINK_SELECT_LINE = "miapp://account.example/movilizado/index.html#/deeplink?page=lineaswidget";
    public static final String URL_DEPLINK_DASHBOARD = "miapp://account.example/movilizado/index.html";


    /**
     * These error codes are strings, so they must be compared with equals rather than ==.
     */
    public static final String ERROR_INTERNET_CONECTION_FAILED = "1";
    public static final String ERROR_AUTHENTICATION_ERROR = "2";
    public static final String ERROR_COOKIE_ERROR_302 = "4";
    public static final String ERROR_LOGIN_FAILED = "5";
    public static final String ERROR_USER_NOT_FOUND = "6";
    public static final String ERROR_LOGIN_NECCESSARY = "7";
    public static final String ERROR_GENERIC = "8";
    public static final String ERROR_CONTINGENCIA_ACTIVADA = "9";
    public static final int CONTINGENCIA_ACTIVADA = 1;
    public static final int CONTINGENCIA_NO_ACTIVADA = 2;

    public static final int ERROR_CONSULTAR_TOGGLES = 0;

    public static final boolean CONTROL_ACTUALIZACION_POR_TIEMPO = true;

    public static final int NUM_SEGUNDOS_PERMITE_ACTUALIZACION = 60;

    public static final boolean CONTROL_PETICIONES_TOGGLES = true;

    public static final int NUM_ACCESOS_ACTUALIZAR_TOGGLES = 10;

    public static final int NUM_HORAS_ACTUALIZAR_TOGGLES = 24;
}
