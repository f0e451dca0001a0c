/*
 * Lets the web layer save, read and delete the active login session held by ManagerSession, and
 * keeps widget line data stored by ManagerWidgetConsumo in step with it. execute runs each action
 * on Cordova's thread pool. setSessionData merges fields from a JSON object into the existing
 * session, or into a new one, and saves it. getSessionData turns the stored session back into
 * JSON, and resetSessionData removes it. mContext, taken from the web view in initialize, is
 * passed to every manager call, so initialize must run before execute.
 */
package com.quadevio.plugin.session;

import android.content.Context;

import com.orange.session.ManagerSession;
import com.orange.session.model.Session;
import com.orange.widget.LineaWidget;
import com.orange.widget.ManagerWidgetConsumo;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionPlugin extends CordovaPlugin {

    public static final String TAG = "SessionPlugin";

    /**
     * Set in initialize and used by every session and widget call; it is null until then.
     */
    private Context mContext;
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        mContext = webView.getContext();

        System.out.println("SessionPlugin Inicializado");
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        System.out.println("SessionPluginExecuted!");
        // Only getSessionData sends a reply; setSessionData, resetSessionData and unknown actions
        // never call the callback, although true is always returned.
        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                System.out.println("SessionPlugin Ejecutado con action: " + (action != null ? action : "null"));
                if (action != null) {
                    if (action.equals("setSessionData")) {
                        storeSession(args);
                    } else if (action.equals("getSessionData")) {
                        JSONObject session = getLoadSession();
                        if (session != null) {
                            callbackContext.success(session);
                            System.out.println("SessionPluginPlugin result: Ok");

                        } else {
                            callbackContext.error(new JSONObject());
                            System.out.println("SessionPluginPlugin result: ERROR");
                        }
                    } else if (action.equals("resetSessionData")) {
                        resetSessionData();
                    }
                }
            }
        });
        return true;
    }

    /**
     * Expects args[0] to be a JSON object. The session is updated only when that object has a
     * "password" key. Each key present then overwrites the matching session field and absent keys
     * keep their stored values, so {"password":"p","name":"n"} changes just those two fields.
     * Widget data is updated afterwards whether or not a password was given. Returns true when
     * args held an object, and false for null or empty args or on a JSON type error.
     */
    private boolean storeSession(JSONArray args) {
        try {
            if (args != null && args.length() > 0) {
                // Throws JSONException if args[0] is not an object; the catch below swallows it
                // and false is returned.
                JSONObject data = args.getJSONObject(0);
                //Obtenemos la sesión activa
                if (data != null && data.has("password") && data.getString("password") != null) {
                    ManagerSession manager = ManagerSession.getInstance(mContext);
                    Session activeSession = manager.getActiveSession(mContext);
                    //Si no hay sesión creamos una nueva
                    if (activeSession == null) {
                        activeSession = new Session();
                    }
                    System.out.println("activeSession" + activeSession);
                    if (data.has("password")) {
                        activeSession.setPassword(data.getString("password"));
                    }

                    if (data.has("username")) {
                        activeSession.setUsername(data.getString("username"));
                    }

                    if (data.has("type")) {
                        // Set through direct field access rather than a setter, and getLoadSession
                        // reads it the same way.
                        activeSession.type = data.getString("type");
                    }

                    if (data.has("MSISDN")) {
                        activeSession.setMSISDN(data.getString("MSISDN"));
                    }

                    if (data.has("autologin")) {
                        // getBoolean accepts a boolean or the strings "true" and "false" and
                        // throws otherwise, which aborts the update before the save.
                        activeSession.setAutologin(data.getBoolean("autologin"));
                    }

                    if (data.has("cif")) {
                        activeSession.setCif(data.getString("cif"));
                    }

                    if (data.has("cookie")) {
                        activeSession.setCookie(data.getString("cookie"));
                    }

                    if (data.has("custom")) {
                        activeSession.setCustom(data.getBoolean("custom"));
                    }

                    if (data.has("huellaSolicitada")) {
                        activeSession.setHuellaSolicitada(data.getBoolean("huellaSolicitada"));
                    }

                    if (data.has("imageURI")) {
                        activeSession.setImageURI(data.getString("imageURI"));
                    }

                    if (data.has("implicitLogin")) {
                        activeSession.setImplicitLogin(data.getBoolean("implicitLogin"));
                    }

                    if (data.has("lastLine")) {
                        activeSession.setLastLine(data.getString("lastLine"));
                    }

                    if (data.has("logadoHuella")) {
                        activeSession.setLogadoHuella(data.getBoolean("logadoHuella"));
                    }

                    if (data.has("loginMethod")) {
                        activeSession.setLoginMethod(data.getString("loginMethod"));
                    }

                    if (data.has("name")) {
                        activeSession.setName(data.getString("name"));
                    }

                    if (data.has("remember")) {
                        activeSession.setRemember(data.getBoolean("remember"));
                    }

                    if (data.has("app")) {
                        activeSession.setApp(data.getString("app"));
                    }

                    if (data.has("salvadoNativo")) {
                        activeSession.setSalvadoNativo(data.getBoolean("salvadoNativo"));
                    }

                    // Reached only after every field has been applied; an exception in any earlier
                    // step skips this save.
                    manager.saveActiveSession(mContext, activeSession);
                }
                // Runs for any object argument, including one without a password.
                enviarDatosWidget(data);
                return true;
            }
        } catch (JSONException e) {
        }
        // Reached for null or empty args and after any JSONException.
        return false;
    }


    /**
     * Builds a JSON copy of the stored session with a fixed set of keys. With no active session
     * every key maps to an empty string, so callers get the same keys either way. Each call reads
     * the session again through ManagerSession.
     */
    public JSONObject getLoadSession() {

        JSONObject session = new JSONObject();
        Session activeSession = ManagerSession.getInstance(mContext).getActiveSession(mContext);
        try {
            session.put("password", activeSession != null ? activeSession.getPassword() : "");
            session.put("username", activeSession != null ? activeSession.getUsername() : "");
            session.put("type", activeSession != null ? activeSession.type : "");
            session.put("MSISDN", activeSession != null ? activeSession.getMSISDN() : "");
            session.put("cif", activeSession != null ? activeSession.getCif() : "");
            session.put("imageURI", activeSession != null ? activeSession.getImageURI() : "");
            session.put("lastLine", activeSession != null ? activeSession.getLastLine() : "");
            session.put("name", activeSession != null ? activeSession.getName() : "");
            session.put("remember", activeSession != null ? activeSession.getRemember() : "");
            session.put("autologin", activeSession != null ? activeSession.getAutologin() : "");
            session.put("custom", activeSession != null ? activeSession.getCustom() : "");
            session.put("cookie", activeSession != null ? activeSession.getCookie() : "");
            session.put("huellaSolicitada", activeSession != null ? activeSession.getHuellaSolicitada() : "");
            session.put("implicitLogin", activeSession != null ? activeSession.getImplicitLogin() : "");
            session.put("logadoHuella", activeSession != null ? activeSession.getLogadoHuella() : "");
            session.put("loginMethod", activeSession != null ? activeSession.getLoginMethod() : "");
            session.put("app", activeSession != null ? activeSession.getApp() : "");
            session.put("salvadoNativo", activeSession != null ? activeSession.getSalvadoNativo() : "");
        } catch (JSONException e) {
            // A failed put is only printed, so the returned object may hold just the keys set
            // before the failure.
            e.printStackTrace();
        }

        return session;
    }

    private void resetSessionData() {

        // Deletes the stored session; widget data written by enviarDatosWidget is left as it is.
        ManagerSession.getInstance(mContext).removeActiveSession(mContext);
    }

    /**
     * Overwrites the widget's stored line, alias and image only when the first entry from
     * getLinesToSelect equals the incoming MSISDN. Stored lines ["X", ...] with MSISDN "X" update
     * it, while a different number, a missing MSISDN or an empty or null list leave it untouched.
     * Any exception is printed and ignored.
     */
    private void enviarDatosWidget(JSONObject data) {
        try {
            if (data != null) {
                //Obtenemos la información actual del widget que pudiera estar almacenada
                ArrayList<String> strings = ManagerWidgetConsumo.getLinesToSelect(mContext);
                //Si hay datos, comprobamos que la primera línea (MSISDN) coincida con la nueva
                if (strings != null && strings.size() > 0 && data.has("MSISDN") && strings.get(0).equals(data.getString("MSISDN"))) {
                    //Creo nuevo objeto LineaWidget donde almacenar la información
                    LineaWidget linea = new LineaWidget();
                    //Línea
                    if (data.has("MSISDN")) {
                        linea.setLine(data.getString("MSISDN"));
                    }
                    //Alias
                    if (data.has("name")) {
                        // The session's "name" value becomes the widget alias.
                        linea.setAlias(data.getString("name"));
                    }
                    //Imagen URI
                    if (data.has("imageURI")) {
                        linea.setImageUri(data.getString("imageURI"));
                    }
                    //Guardamos la línea a cargar
                    ManagerWidgetConsumo.storeImageAliasToSelect(mContext, linea);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
