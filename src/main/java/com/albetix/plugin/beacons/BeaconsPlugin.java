/*
 * Bridges the web layer and native beacon detection through two Cordova actions, each run on the
 * Cordova thread pool. "setBeaconsCatalog" stores a toggle flag and library parameters in the
 * private "BeaconsSettings" preferences. It then writes the received catalog and user data to
 * BeaconsCatalog.txt and asks MFPApplication to initialize its beacon configuration.
 * "onBeaconClicked" registers a callback that stays open, and pending notification-click data held
 * in MainActivity.lowPowerBeaconDataReceived is pushed through it to the web layer. The plugin
 * instance and the callback live in static fields, so the latest initialization and the latest
 * registration win.
 */
package com.albetix.plugin.beacons;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ibm.MFPApplication;
import com.orange.miorange.MainActivity;

import java.io.IOException;
import java.io.OutputStreamWriter;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.ToolsMiOrange;

public class BeaconsPlugin extends CordovaPlugin {

    public final static String TAG = "BeaconsPlugin";
    /**
     * Set in initialize, so getInstance returns null until Cordova has initialized the plugin, and
     * afterwards returns the most recently initialized one.
     */
    private static BeaconsPlugin instance = null;
    /**
     * Static so sendLowPowerBeaconClickDataToHybridCode reaches the registered callback from any
     * instance; each onBeaconClicked call replaces it.
     */
    private static CallbackContext callbackHybrid;
    private CordovaInterface cordovaInterface;

    private BeaconsOrangeBehaviour beaconsOrangeBehaviour;

    /**************************** METODOS BASICOS *********************************/
    public static BeaconsPlugin getInstance() {
        return instance;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        instance = this;
        super.initialize(cordova, webView);
        this.cordovaInterface = cordova;

        ToolsMiOrange.showCustomDebugLog(TAG, " Inicializado");
        beaconsOrangeBehaviour = new BeaconsOrangeBehaviour();
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        ToolsMiOrange.showCustomDebugLog(TAG, "Executed!");

        // Both actions run on a pool thread and execute returns true at once, before the work has
        // run, so results arrive only through the callback.
        this.cordovaInterface.getThreadPool().execute(new Runnable () {
            @Override
            public void run() {
                switch (action){
                    // NO_RESULT with keepCallback leaves the JavaScript callback open, so later OK
                    // results can be sent through it any number of times.
                    case "onBeaconClicked":
                        // Stored before pending click data is flushed, so a click received before
                        // registration is delivered now instead of waiting.
                        callbackHybrid = callbackContext;
                        PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
                        result.setKeepCallback(true);
                        callbackContext.sendPluginResult(result);

                        // Mandamos datos al código híbrido
                        sendLowPowerBeaconClickDataToHybridCode();
                        break;
                    // args[0] is expected to be an object with beaconsCatalog and userInfo, and
                    // args[1] an optional boolean toggle.
                    case "setBeaconsCatalog":
                        setBeaconsCatalogAndToggle(args);
                        break;
                }
            }
        });

        return true;
    }

    /**************************** CATALOG AND TOGGLE METHODS *********************************/

    private void setBeaconsCatalogAndToggle(final JSONArray args) {
        // The toggle is stored before and apart from the catalog, so it is saved even when the
        // catalog part is missing or invalid.
        Context context = cordova.getActivity();
        SharedPreferences sharedPref = context.getSharedPreferences(
                "BeaconsSettings", Context.MODE_PRIVATE);

        //Se establece el estado del toggle de beacons en base a la información recibida desde el código híbrido
        setToggleStatusFromHybridInfo(args, sharedPref);

        //Se guarda el fichero json con el catálogo y el usuario
        saveCatalogAndUserInfo(context, args, sharedPref);
    }


    /**
     * Nothing is written unless args[0] is a non-empty object holding both keys, beaconsCatalog is
     * a non-empty array and userInfo is an object. In any other case the previous file and
     * preferences stay unchanged.
     */
    private void saveCatalogAndUserInfo(Context context, JSONArray args, SharedPreferences sharedPref){
        String beaconCatalogErrorMsg = "Error al guardar la información del catalogo de beacons y del usuario";
        try {
            if (args != null && args.length() > 0){
                JSONObject beaconsObjectReceived = args.getJSONObject(0);
                ToolsMiOrange.showCustomDebugLog(TAG, "setBeaconsCatalog: catalogo recibido");
                if (beaconsObjectReceived != null && beaconsObjectReceived.length() > 0){
                    if (beaconsObjectReceived.has("beaconsCatalog") && beaconsObjectReceived.has("userInfo")) {
                        JSONArray beaconsCatalog = null;
                        JSONObject userInfo = null;
                        // Extraction errors are swallowed here, leaving a null that makes the
                        // check below skip the update instead of reaching the outer catch.
                        try{
                            beaconsCatalog = beaconsObjectReceived.getJSONArray("beaconsCatalog");
                            userInfo = beaconsObjectReceived.getJSONObject("userInfo");
                        } catch (JSONException e){
                            Log.e(TAG, "setBeaconsCatalog: error al extraer el catalogo desde híbrido");
                            e.printStackTrace();
                        }
                        //Se comprueba que el catalogo se ha recibido correctamente y no está vacío
                        if (beaconsCatalog != null && beaconsCatalog.length() > 0 && userInfo != null) {
                            // The whole args[0] object is written, so the file holds the catalog,
                            // the user info and any extra keys sent along.
                            ToolsMiOrange.showCustomDebugLog(TAG, "setBeaconsCatalog: catálogo de beacons actualizado desde híbrido");

                            //Se establecen los parametros de acceso a la librería desde el CMS
                            setLibParamsFromCMS(beaconsCatalog, sharedPref);

                            //Se escribe en un txt el catalogo de beacons y la información del usuario
                            writeBeaconscatalogToFile(context, beaconsObjectReceived.toString(), sharedPref);
                        }
                    }
                }
            }
        } catch(Exception e){
            Log.e(TAG, beaconCatalogErrorMsg);
            Log.e(TAG, "Excepcion: " + e);
            e.printStackTrace();
        }
    }

    /**
     * The first-time flag only records that a catalog has arrived once; initialization below runs
     * for every valid catalog, and a failed cast or initialization is only logged.
     */
    private void setCatalogLoadedFirstTimeAndInitBeaconsLib(Context context, SharedPreferences sharedPref){
        String beaconCatalogErrorMsg = "No se puede inicializar la librería al recibir por primera vez el catálogo de beacons";
        boolean beaconsCatalogLoadedFirstTime = sharedPref.getBoolean("beaconsCatalogLoadedFirstTime", false);
        if(!beaconsCatalogLoadedFirstTime){
            sharedPref.edit().putBoolean("beaconsCatalogLoadedFirstTime",true).apply();

            try {
                ToolsMiOrange.showCustomDebugLog(TAG, "setBeaconsCatalog: catalogo recibido por primera vez, inicializando libreria de detección");
            } catch (Exception e) {
                Log.e(TAG, beaconCatalogErrorMsg);
                Log.e(TAG, "Excepcion: " + e);
                e.printStackTrace();
            }
        }

        //Se inicializa el MfpBeaconManager con los parámetros correspondientes
        try {
            ((MFPApplication) context.getApplicationContext()).initializeBeaconsConfig();
        } catch (Exception e) {
            Log.e(TAG, "setBeaconsCatalog: no se puede inicializar la librería nativa de beacons");
            Log.e(TAG, "Excepcion: " + e);
            e.printStackTrace();
        }
    }

    /**
     * With fewer than two arguments the stored BeaconsToggle is left as it was; a value getBoolean
     * cannot read is logged and also leaves it unchanged.
     */
    private void setToggleStatusFromHybridInfo(JSONArray args, SharedPreferences sharedPref){
        try{
            if (args != null && args.length() > 1){
                //Se recibe el estado del toggle desde el código híbrido y se guarda en las SharedPreferences
                boolean beaconsToggle = args.getBoolean(1);
                sharedPref.edit().putBoolean("BeaconsToggle", beaconsToggle).apply();
                ToolsMiOrange.showCustomDebugLog(TAG, "setBeaconsToggle: toggle de beacons actualizado desde híbrido");
            }
        } catch(Exception e){
            Log.e(TAG, "setBeaconsToggle error al extraer valor del toggle");
            Log.e(TAG, "Excepcion: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Only the object returned by findTipoZeroObject is stored under BeaconsLibConfig; when it
     * returns null the earlier stored config stays.
     */
    private void setLibParamsFromCMS(JSONArray beaconsCatalogArray, SharedPreferences sharedPref){
        //Se obtienen del catalogo los parametros para la librería
        JSONObject jsonObjectParams = beaconsOrangeBehaviour.findTipoZeroObject(beaconsCatalogArray);
        if (jsonObjectParams != null){
            sharedPref.edit().putString("BeaconsLibConfig", jsonObjectParams.toString()).apply();
        }
    }

    /**************************** SEND NOTIFICATION CLICK INFO *********************************/

    public void sendLowPowerBeaconClickDataToHybridCode(){
        // Sends only when both pending click data and a registered callback exist; otherwise the
        // data stays pending until the next onBeaconClicked call.
        JSONObject lowPowerBeaconData = MainActivity.lowPowerBeaconDataReceived;
        ToolsMiOrange.showCustomDebugLog(TAG, "sendBeaconDataToHybridCode: " + lowPowerBeaconData);

        if (lowPowerBeaconData != null && callbackHybrid != null){
            ToolsMiOrange.showCustomDebugLog(TAG, "beacon notification click data send to hybrid code");
            PluginResult result = new PluginResult(PluginResult.Status.OK, lowPowerBeaconData);
            result.setKeepCallback(true);
            // Clearing the static field after sending delivers each stored click once.
            callbackHybrid.sendPluginResult(result);

            //Se limpian los datos del click ya enviados
            MainActivity.lowPowerBeaconDataReceived = null;
        }
    }

    /**************************** WRITE BEACONS CATALOG FILE *********************************/

    private void writeBeaconscatalogToFile(Context context, String beaconsData, SharedPreferences sharedPref){
        // MODE_PRIVATE replaces any earlier BeaconsCatalog.txt; even if writing fails, the library
        // is still initialized afterwards.
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("BeaconsCatalog.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(beaconsData);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            Log.e("Beacons", "Catalog File write failed: " + e);
            e.printStackTrace();
        }

        //Se inicializa el MfpBeaconManager con los parámetros del CMS
        setCatalogLoadedFirstTimeAndInitBeaconsLib(context, sharedPref);
    }
}
