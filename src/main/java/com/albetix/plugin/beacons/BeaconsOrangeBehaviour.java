package com.albetix.plugin.beacons;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.orange.miorange.MainActivity;
import com.orange.miorange.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.altbeacon.beacon.Beacon;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.ToolsMiOrange;

public class BeaconsOrangeBehaviour {

    //Constantes compartidas
    public static final String beaconsPreferencesKey = "BeaconsSettings";
    public static final String beaconsToggleStatus = "BeaconsToggle";
    public static final String beaconsCatalogLoadedFirstTime = "beaconsCatalogLoadedFirstTime";
    /**
     * This is a preference key in the "BeaconsSettings" file. It holds the catalog JSON of the
     * last type 1 beacon notified.
     */
    private final String highPowerBeaconRanged = "HighPowerBeaconRanged";
    public static final String beaconLibConfigKey = "BeaconsLibConfig";
    public static final String beaconIntentActionKey = "BEACONS_INTENT";

    //Constantes privadas
    private static final String todayBeaconsTriggeredKey = "BeaconsTriggeredList";
    /**
     * This key is read from the library config JSON, not from the preferences. Its value is in
     * minutes.
     */
    private static final String beaconsTriggerActionsValidTimeKey  = "BeaconsTriggerActionsValidTime";

    private static final long defaultTriggerActionsValidTime = 1000*60*60*24; // 24 horas por defecto (en milisegundos)

    //Variables configurables
    public static long rangingTimeoutMillis = 1000*60*60*2; //2 horas en milisegundos
    public static long regionExitPeriod = 1000*30; //30 segundos (en milisegundos)
    public static long rangingMillisBetweenScanPeriod = 1000*4; //4 segundos
    public static long rangingMillisScanPeriod = 1100; //1.1 segundos
    public static long monitorMillisBetweenScanPeriod = 1000*60*5; //5 minutos
    public static long monitorMillisScanPeriod = 1000*10; //10 segundos

    /**
     * Filtra catalogo una vez tenga ya las beacons monitorizadas.
     *
     * @param context
     * @param beaconsMonitored
     */
    public void filterSortAndCheckCatalogBeacons(Context context, ArrayList<Beacon> beaconsMonitored) {
        // A null context or a null or empty list makes the whole method a no-op.
        if(context != null && beaconsMonitored != null && beaconsMonitored.size() > 0) {
            //Muestra todas las beacons capturadas en el ranging
            for (Beacon beacon : beaconsMonitored) {
                ToolsMiOrange.showCustomDebugLog("Beacons", "Ranged beacon: " + mapCustomBeaconInfo(beacon));
            }

            SharedPreferences settings = context.getSharedPreferences(beaconsPreferencesKey, Context.MODE_PRIVATE);
            String storedJson = settings.getString(todayBeaconsTriggeredKey, null);
            BeaconsTriggeredWithDate beaconsTriggered;
            ArrayList<Beacon> beaconsToFilter = new ArrayList<>();

            // No stored list, or an empty one, means every ranged beacon is a candidate.
            if(storedJson != null && !storedJson.equals("")) { //Existen beacons ya lanzadas
                Gson gson = new Gson();
                    beaconsTriggered = gson.fromJson(storedJson, BeaconsTriggeredWithDate.class);

                if(beaconsTriggered != null && beaconsTriggered.getBeacons() != null && beaconsTriggered.getBeacons().size() > 0) {
                    beaconsTriggered = deleteOldBeaconTriggered(context, beaconsTriggered);
                    // Old entries are pruned and saved before filtering. A beacon whose validity
                    // window has passed can therefore trigger again in this same call. The
                    // contains check relies on BeaconTriggeredWithDate.equals.
                    beaconsToFilter.addAll(filterTodayTriggeredBeacons(beaconsMonitored, beaconsTriggered));

                } else {
                    beaconsToFilter.addAll(beaconsMonitored);
                }

            } else { //No existe lista beacons ya lanzadas qquiere decir que me da todas las beacons monitorzadas
                beaconsToFilter.addAll(beaconsMonitored);
            }

            //Compruebo en el MRD si debo lanzar su accion en la notificación
            if(beaconsToFilter.size() > 0) {
                // Only the strongest remaining beacon is checked against the catalog. If it has no
                // catalog entry, nothing is triggered in this call, even when a weaker beacon
                // would match.
                Beacon nearestBeacon = getNearestBeacon(beaconsToFilter);
                ToolsMiOrange.showCustomDebugLog("Beacons Triggered", "Nearest beacon without triggered action today: " + mapCustomBeaconInfo(nearestBeacon));
                // All three identifiers must be present, because matchWithCatalog calls toString
                // on id1, id2 and id3.
                if(nearestBeacon != null && nearestBeacon.getId1() != null && nearestBeacon.getId2() != null && nearestBeacon.getId3() != null)
                    matchWithCatalogAndTriggerNotification(context, nearestBeacon);
            }
        }
    }

    /**
     * Elimina la lista de beacons de las cuales ya se ha lanzado una accion hoy, esto sirve para discriminar esas y que no se lance 2 veces la misma accion al dia
     *
     * @param allBeaconsMonitored
     * @param todayBeaconsTriggered
     * @return
     */
    private ArrayList<Beacon> filterTodayTriggeredBeacons(Collection<Beacon> allBeaconsMonitored, BeaconsTriggeredWithDate todayBeaconsTriggered) {
        ArrayList<Beacon> beaconsFiltered = new ArrayList<>();

        for( Beacon beaconDetected: allBeaconsMonitored) {
            if(!todayBeaconsTriggered.getBeacons().contains(new BeaconTriggeredWithDate(beaconDetected)) )
                beaconsFiltered.add(beaconDetected);
        }

        return beaconsFiltered;
    }

    /**
     * Borra las beacons cuya fecha ya sea superior a la que se establecio en el beaconLibConfig como parametro beaconsTriggerActionsValidTimeKey con minutos como valor. Y devuelve esa lista filtrada
     *
     * @param context
     * @param beaconsListTriggered
     * @return
     */
    private BeaconsTriggeredWithDate deleteOldBeaconTriggered(Context context, BeaconsTriggeredWithDate beaconsListTriggered) {
        SharedPreferences sharedPref = context.getSharedPreferences(BeaconsOrangeBehaviour.beaconsPreferencesKey, Context.MODE_PRIVATE);
        //Obtencion de la configuracion
        long beaconsActionValidTime = defaultTriggerActionsValidTime;
        JSONObject beaconsLibConfigJson = getBeaconsLibConfigFromSharedPrefs(sharedPref);

        if(beaconsLibConfigJson != null && beaconsLibConfigJson.has(beaconsTriggerActionsValidTimeKey)) {
            String beaconsActionsValidTimeInMinutesString = null;

            try {
                // getString also accepts a JSON number and returns its text, so both 90 and "90"
                // parse.
                beaconsActionsValidTimeInMinutesString = beaconsLibConfigJson.getString(beaconsTriggerActionsValidTimeKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(beaconsActionsValidTimeInMinutesString != null) {
                try {
                    long parsedLong = Long.parseLong(beaconsActionsValidTimeInMinutesString);
                    //Paso de minutos a milisegundos
                    if(parsedLong > 0) //Para evitar que me metan numeros negativos y se binalien
                        beaconsActionValidTime = parsedLong*60*1000; //En milisegundos
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //Filtrado de la lista en base a la configuracion establecida
        BeaconsTriggeredWithDate updatedBeaconsTriggered = new BeaconsTriggeredWithDate();

        for(BeaconTriggeredWithDate beaconTriggered: beaconsListTriggered.getBeacons()) {
            Date dateNow = new Date();
            Calendar calendarNow = Calendar.getInstance();
            Calendar calendarBeaconToCheck = Calendar.getInstance();
            calendarNow.setTime(dateNow);
            calendarBeaconToCheck.setTime(beaconTriggered.getDate());

            long differenceBetweenDates = dateNow.getTime() - beaconTriggered.getDate().getTime();

            // An entry dated in the future has a negative difference, so it is kept.
            if(differenceBetweenDates < beaconsActionValidTime)
                updatedBeaconsTriggered.addBeacon(beaconTriggered);
        }

        //Actualizo el listado de beacons en preferences
        Gson gson = new Gson();
        SharedPreferences.Editor editor = sharedPref.edit();
        // Only entries still inside the window are written back. Expired entries are dropped from
        // storage for good.
        editor.putString(todayBeaconsTriggeredKey, gson.toJson(updatedBeaconsTriggered));
        editor.apply();

        return updatedBeaconsTriggered;
    }

    /**
     * Obtiene la libConfig de la libreria beacons desde el shared preferences
     *
     * @param sharedPref
     * @return
     */
    private JSONObject getBeaconsLibConfigFromSharedPrefs(SharedPreferences sharedPref) {
        String beaconsConfigString = sharedPref.getString(beaconLibConfigKey, null);
        JSONObject beaconsConfigObject = null;

        if(beaconsConfigString != null && !beaconsConfigString.equals("")) {
            try {
                // Malformed config JSON is logged and treated as absent, so callers fall back to
                // their defaults.
                beaconsConfigObject = new JSONObject(beaconsConfigString);
            } catch (JSONException e) {
                Log.e("BEACONS", "Error al obtener configuración de beacons desde shared preferences");
                e.printStackTrace();
            }
        }
        return beaconsConfigObject;
    }

    /**
     * Devuelve la beacon mas cercana, teneidno en cuenta el RSSI.
     * @param beaconsFilteredByTriggerActions
     */
    private Beacon getNearestBeacon(ArrayList<Beacon> beaconsFilteredByTriggerActions) {
        //Las ordeno por la potencia (RSSI)de forma descendente
        if(beaconsFilteredByTriggerActions.size() > 1) {
            // This sorts the caller's list in place.
            Collections.sort(beaconsFilteredByTriggerActions, new Comparator<Beacon>() {
                @Override
                public int compare(Beacon beacon1, Beacon beacon2) {
                    // The comparison puts higher RSSI first. RSSI is normally negative dBm, so -60
                    // sorts before -80, that is, closer first.
                    return Integer.valueOf(beacon2.getRssi()).compareTo(beacon1.getRssi());
                }
            });
        }

        // The list must not be empty, or get(0) throws. The caller checks size > 0.
        return beaconsFilteredByTriggerActions.get(0);
    }

    /**
     * Busca la beacon detectada en el catalogo y si la encuentra lanza una notificacion con la informacion obtenida del catalogo
     *
     * @param context
     * @param nearestBeacon
     */
    private void matchWithCatalogAndTriggerNotification(Context context, Beacon nearestBeacon) {
        JSONObject  beaconCatalogInfo = null,
                    userInfo = null;
        SharedPreferences sharedPref = context.getSharedPreferences(beaconsPreferencesKey, Context.MODE_PRIVATE);
        //Ahora compruebo con el catalogo si debo lanzar la accion
        JSONArray beaconsCatalog;
        JSONObject fileCatalogContent = readBeaconsCatalogFromFile(context);

        if (fileCatalogContent != null) {
            beaconsCatalog = getBeaconsCatalogArrayFromBeaconsCatalog(fileCatalogContent);
            userInfo = getBeaconUserInfoFromBeaconsCatalog(fileCatalogContent);

            if (beaconsCatalog != null) {
                beaconCatalogInfo = matchWithCatalog(beaconsCatalog, nearestBeacon);
                ToolsMiOrange.showCustomDebugLog("Beacons","Beacon catalog: " + beaconsCatalog);
            }

            if (userInfo != null) {
                ToolsMiOrange.showCustomDebugLog("Beacons","Beacon catalog: " + userInfo);
            }
        }

        if(beaconCatalogInfo != null) { //Si encontro beacon en catalogo
            // Agrego beacon detectada a listado de beacons para las cuales ya he lanzado su accion (hoy) y guardo mostrar notificacion con info del catalogo
            addBeaconToTodayBeaconsTriggered(nearestBeacon, sharedPref);
            showBeaconNotification(context, beaconCatalogInfo, userInfo);

            ToolsMiOrange.showCustomDebugLog("Beacons","Beacon action triggered: " + mapCustomBeaconInfo(nearestBeacon));
            ToolsMiOrange.showCustomDebugLog("Beacons", "Beacon info from catalog: " + beaconCatalogInfo);

        }
    }

    /**
     * Devuelve el primer objeto del catalogo cuyo Tipo es "0" o null si no hay ninguno
     *
     * @param beaconsCatalog
     * @return
     */
    JSONObject findTipoZeroObject(JSONArray beaconsCatalog) {
        // Returns the first entry whose Tipo is "0". Entries that fail to parse are skipped.
        if(beaconsCatalog != null && beaconsCatalog.length() > 0) {
            for (int i = 0; i < beaconsCatalog.length(); i++) {
                try {
                    JSONObject  catalogObject = beaconsCatalog.getJSONObject(i);
                    if(catalogObject.getString("Tipo") != null && catalogObject.getString("Tipo").equals("0"))
                        return catalogObject;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Devuelve un json con la informacion del usuario desde el json con el catalogo
     *
     * @param fileCatalogContent
     * @return
     */
    private JSONObject getBeaconUserInfoFromBeaconsCatalog(JSONObject fileCatalogContent) {
        JSONObject userInfo = null;

        if(fileCatalogContent != null) {
            try {
                // A catalog without "userInfo" yields null. That blocks exit notifications, and an
                // entry notification then has no user data.
                if(fileCatalogContent.has("userInfo"))
                    userInfo = fileCatalogContent.getJSONObject("userInfo");
            } catch (JSONException e) {
                Log.e("BeaconsPlugin", "Error al obtener el json con la información del usuario desde el catalogo");
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    /**
     * Devuelve un json con el array beaconsCatalog dentro del objeto principal del mismo
     *
     * @param fileCatalogContent
     * @return
     */
    private JSONArray getBeaconsCatalogArrayFromBeaconsCatalog(JSONObject fileCatalogContent) {
        JSONArray beaconsCatalogArray = null;

        if(fileCatalogContent != null) {
            try {
                if(fileCatalogContent.has("beaconsCatalog"))
                    beaconsCatalogArray = fileCatalogContent.getJSONArray("beaconsCatalog");
            } catch (JSONException e) {
                Log.e("BeaconsPlugin", "Error al obtener el json con la información del catalogo");
                e.printStackTrace();
            }
        }
        return beaconsCatalogArray;
    }

    /**
     * Compara la beacon detectada con la beacon del catalogo y si coinciden devuelve la beacon del catalogo y si no coincide devuelve null
     *
     * @param beaconsCatalogMdgContent
     * @param detectedBeacon
     * @return
     */
    private JSONObject matchWithCatalog(JSONArray beaconsCatalogMdgContent, Beacon detectedBeacon) {
        if(beaconsCatalogMdgContent != null && beaconsCatalogMdgContent.length() > 0) {
            for (int i = 0; i < beaconsCatalogMdgContent.length(); i++) {
                try {
                    JSONObject catalogObject = beaconsCatalogMdgContent.getJSONObject(i);
                    // Entries with Tipo "0" are never matched to a beacon. UUID, major and minor
                    // are compared as upper-cased strings, so hex case does not matter.
                    if(catalogObject.getString("Tipo") != null && !catalogObject.getString("Tipo").equals("0")) {
                        //Miro si coincide el UUID de la beacon con el del catalogo
                        if (catalogObject.getString("UUID").toUpperCase().equals(detectedBeacon.getId1().toString().toUpperCase())) {
                            //Compruebo si coincide el major
                            if (catalogObject.getString("major").toUpperCase().equals(detectedBeacon.getId2().toString().toUpperCase())) {
                                //Comrpuebo si coincide el minor y si es asi devuelvo la beacon del catalogo
                                if (catalogObject.getString("minor").toUpperCase().equals(detectedBeacon.getId3().toString().toUpperCase()))
                                    return catalogObject;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Guarda en un acola la beacon para la cual ya he lanzado su accion correspondiente del catalogo.
     *
     * @param beacon
     * @param sharedPref
     */
    private void addBeaconToTodayBeaconsTriggered(Beacon beacon, SharedPreferences sharedPref) {
        BeaconsTriggeredWithDate beaconsTriggered;
        String storedJson = sharedPref.getString(todayBeaconsTriggeredKey, null);
        //Obtengo listado de beacons ya triggered
        if(storedJson != null && !storedJson.equals(""))
            beaconsTriggered = new Gson().fromJson(storedJson, BeaconsTriggeredWithDate.class);
        else
            beaconsTriggered = new BeaconsTriggeredWithDate();

        //Agrego beacons triggered
        beaconsTriggered.addBeacon(new BeaconTriggeredWithDate(beacon, new Date()));

        //Guardo la lista de nuevo en las shared preferences
        Gson gson = new Gson();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(todayBeaconsTriggeredKey, gson.toJson(beaconsTriggered));
        editor.apply();
    }

    /**
     * Muestra la notificación asociada al catalogo de beacons extrayendo cuál debe lanzar en base al tipo obtenido del catalago.
     *
     * @param context
     * @param beaconInfoFromCMS
     * @param userInfoFromMdg
     */
    private void showBeaconNotification(Context context, JSONObject beaconInfoFromCMS, JSONObject userInfoFromMdg) {
        // The id is the current time in whole seconds, reduced modulo Integer.MAX_VALUE so it fits
        // an int. For example, 5,000,000,000,000 ms gives 5,000,000,000 s, and modulo
        // 2,147,483,647 that is 705,032,706. Two notifications in the same second get the same id,
        // and notify replaces the earlier one.
        int mNotificationId = (int) (new Date().getTime() / 1000L % Integer.MAX_VALUE);
        NotificationManager mNotificationsManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        byte typeBeacon = -1;
        if (beaconInfoFromCMS.has("Tipo")) {
            try {
                if (beaconInfoFromCMS.getString("Tipo").equals("1")) {
                    typeBeacon = 1;
                } else if (beaconInfoFromCMS.getString("Tipo").equals("2")) {
                    typeBeacon = 2;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        NotificationCompat.Builder builder;
        // A Tipo other than "1" or "2" leaves typeBeacon at -1, so nothing is shown.
        switch (typeBeacon) {
            case 1: // Tipo HighPower
                if (mNotificationsManager != null) {
                    builder = createHighPowerBeaconNotification(context, beaconInfoFromCMS, userInfoFromMdg, mNotificationId, true);
                    mNotificationsManager.notify(mNotificationId, builder.build());
                    //Guardo el beacon con tipo 1 que esta lanzado en la notificacion para se cierre
                    context.getSharedPreferences(beaconsPreferencesKey, Context.MODE_PRIVATE).edit().putString(highPowerBeaconRanged, beaconInfoFromCMS.toString()).apply();
                }
                break;
            case 2: // Tipo LowPower
                if (mNotificationsManager != null) {
                    builder = createLowPowerBeaconNotification(context, beaconInfoFromCMS, mNotificationId);
                    mNotificationsManager.notify(mNotificationId, builder.build());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Crea la notificación y establece los parametros tipo BeaconPower LOW.
     *
     * @param context
     * @param beaconInfoFromCMS
     * @param mNotificationId
     * @return
     */
    private NotificationCompat.Builder createLowPowerBeaconNotification(Context context, JSONObject beaconInfoFromCMS, int mNotificationId) {
        Intent localNotificationIntent = new Intent(context, MainActivity.class);
        // Appending the notification id to the action makes each Intent distinct for PendingIntent
        // matching. Extras are not part of that match, so without it every notification would
        // share request code 8888, and FLAG_UPDATE_CURRENT would overwrite the "beaconsParams" of
        // notifications still showing.
        localNotificationIntent.setAction(beaconIntentActionKey + mNotificationId);

        JSONObject beaconActionFromCatalog = setBeaconActionFromCatalog(beaconInfoFromCMS);

        // The catalog action travels as a JSON string extra that MainActivity reads when the
        // notification is tapped.
        if(beaconActionFromCatalog != null) localNotificationIntent.putExtra("beaconsParams", beaconActionFromCatalog.toString());

        String titulo = "";
        try {
            if (beaconInfoFromCMS.has("titulo_entrar"))
                titulo = beaconInfoFromCMS.getString("titulo_entrar");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String descripcion = "";
        try {
            if (beaconInfoFromCMS.has("mensaje_entrar"))
                descripcion = beaconInfoFromCMS.getString("mensaje_entrar");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getNotificationBuilder(context, localNotificationIntent, titulo, descripcion);
    }

    /**
     * Crea la notificación y establece los parametros tipo BeaconPower HIGH.
     *
     * @param context
     * @param beaconInfoFromCMS Json con la info del catalogo para la beacon lanzando la que se va a mostra en la notificacion
     * @param userInfoFromMdg Json con la info del usuario obtenida desde el catalogo
     * @param mNotificationId El id de la notificacion
     * @param enterOrExit true si debe lanzar la informacion del enter, false si debe lanzar la informacion del exit, esto aplica solo a las HighPower
     * @return
     */
    private NotificationCompat.Builder createHighPowerBeaconNotification(Context context, JSONObject beaconInfoFromCMS, JSONObject userInfoFromMdg, int mNotificationId, boolean enterOrExit) {
        Intent localNotificationIntent = new Intent(context, MainActivity.class);
        localNotificationIntent.setAction(beaconIntentActionKey + mNotificationId);

        String nombreUsuario = "", nombreTienda = "", titulo = "", descripcion = "", descripcionExtra = "";
        //Obtengo el nombre del usuario
        try {
            if (userInfoFromMdg != null && userInfoFromMdg.has("nombre")) {
                // The leading space separates the name from the title text it follows.
                nombreUsuario = " " + userInfoFromMdg.getString("nombre");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Obtengo el nombre de la tienda
        try {
            if (beaconInfoFromCMS.has("nombre_tienda")) {
                nombreTienda = beaconInfoFromCMS.getString("nombre_tienda");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The enter path reads the *_entrar keys, and the exit path reads the *_salir keys from
        // the same stored catalog entry.
        if(enterOrExit) { //El ENTER (cuando va a expandir entonces lo hago por enter)
            //Lanzo los datos por enter
            try { //Obtengo el titulo
                if (beaconInfoFromCMS.has("titulo_entrar")) {
                    titulo += beaconInfoFromCMS.getString("titulo_entrar") + " " + nombreUsuario;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //Obtengo el mensaje (descripcion)
            try {
                if (beaconInfoFromCMS.has("descripcion_entrar")) {
                    descripcionExtra += " " + beaconInfoFromCMS.getString("descripcion_entrar");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try { //Obtengo la descripcion (mensaje)
                if (beaconInfoFromCMS.has("mensaje_entrar")) {
                    // The description is mensaje_entrar, then nombre_tienda, then a space and
                    // descripcion_entrar. For example, "Hola en ", "Centro" and "hoy" give "Hola
                    // en Centro hoy". If mensaje_entrar is absent, the description stays empty
                    // even when the other fields exist.
                    descripcion = beaconInfoFromCMS.getString("mensaje_entrar") + nombreTienda + descripcionExtra;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else { //El EXIT
            //Lanzo los datos por exit
            try { //Obtengo el titulo
                if (beaconInfoFromCMS.has("titulo_salir")) {
                    titulo += beaconInfoFromCMS.getString("titulo_salir") + " " + nombreUsuario;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //Obtengo el mensaje (descripcion)
            try {
                if (beaconInfoFromCMS.has("descripcion_salir")) {
                    descripcionExtra += " " + beaconInfoFromCMS.getString("descripcion_salir");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try { //Obtengo la descripcion (mensaje)
                if (beaconInfoFromCMS.has("mensaje_salir")) {
                    // The exit text leaves out the store name. It is mensaje_salir followed by a
                    // space and descripcion_salir.
                    descripcion = beaconInfoFromCMS.getString("mensaje_salir") + descripcionExtra;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return getNotificationBuilder(context, localNotificationIntent, titulo, descripcion);
    }

    /**
     * Muestra la notificacion para la salida de la beacon que se esta mostrando en pantalla/notificacion.
     *
     * @param context
     */
    public void showHighPowerBeaconExitNotification(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(beaconsPreferencesKey, Context.MODE_PRIVATE);
        JSONObject userInfoFromCatalog = getBeaconUserInfoFromBeaconsCatalog(readBeaconsCatalogFromFile(context));
        // Without userInfo in the catalog file, no exit notification is shown and the stored entry
        // stays in place.
        if(userInfoFromCatalog != null) {
            int mNotificationId = (int) (new Date().getTime() / 1000L % Integer.MAX_VALUE);
            NotificationManager mNotificationsManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            JSONObject highPowerBeaconRangedJson = null;
            String highPowerBeaconRangedString = sharedPref.getString(highPowerBeaconRanged, null);
            if(highPowerBeaconRangedString != null) {
                try {
                    highPowerBeaconRangedJson = new JSONObject(highPowerBeaconRangedString);
                } catch (Exception e) {
                    Log.e("Beacons", "Cant convert highPowerBeaconRangedString from shared preferences to JSON");
                    e.printStackTrace();
                }
            }

            if(highPowerBeaconRangedJson != null && mNotificationsManager != null) {
                mNotificationsManager.notify(mNotificationId, createHighPowerBeaconNotification(context, highPowerBeaconRangedJson, userInfoFromCatalog, mNotificationId, false).build());
                //Elimino de preferences el valor de la ultima beacon expandida
                sharedPref.edit().putString(highPowerBeaconRanged, null).apply();
            }
        }
    }

    /**
     * Muestra una notificación genérica de beacon detectada para Android 8 (Oreo) o posterior.
     * @param context
     */
    public void showAndroid8DidEntenNotification(Context context) {
        NotificationManager mNotificationsManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String titulo = "Beacon detectada", descripcion = "Abra la app de miOrange para más informnación";
        SharedPreferences sharedPref = context.getSharedPreferences(beaconsPreferencesKey, Context.MODE_PRIVATE);
        JSONObject beaconsLibConfig = getBeaconsLibConfigFromSharedPrefs(sharedPref);

        // The built-in title and message are used unless the library config overrides them with
        // the android8_beacons_* keys.
        if(beaconsLibConfig != null) {

            if(beaconsLibConfig.has("android8_beacons_titulo"))
                try {
                    titulo = beaconsLibConfig.getString("android8_beacons_titulo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            if(beaconsLibConfig.has("android8_beacons_mensaje"))
                try {
                    descripcion = beaconsLibConfig.getString("android8_beacons_mensaje");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }

        if(mNotificationsManager != null) {
            //Creo la notificacion que lanzo
            int mNotificationId = (int) (new Date().getTime() / 1000L % Integer.MAX_VALUE);

            //Intent para lanzar la app (la pongo en inicio)
            Intent localNotificationIntent = new Intent(context, MainActivity.class);
            localNotificationIntent.setAction(beaconIntentActionKey + mNotificationId);

            NotificationCompat.Builder builder = getNotificationBuilder(context, localNotificationIntent, titulo, descripcion);
            mNotificationsManager.notify(mNotificationId, builder.build());
        }
    }


    /**
     * Obtencion del builder de la notificacion en base a un mensaje (descipcionMensaje) y un titulo del mismo (tituloMensaje)
     *
     * @param context
     * @param localNotificationIntent
     * @param tituloMensaje
     * @param descipcionMensaje
     * @return
     */
    private NotificationCompat.Builder getNotificationBuilder(Context context, Intent localNotificationIntent, String tituloMensaje, String descipcionMensaje) {
        //Intent para lanzar la app
        PendingIntent contentIntent = PendingIntent.getActivity(context, 8888, localNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        int argb = Color.parseColor("#FFA500");//Naranja

        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.push_notification_icon)
                .setContentTitle(tituloMensaje)
                .setContentText(descipcionMensaje)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVibrate(new long[]{500, 500, 500})
                .setLights(argb, 2000, 2000);
    }

    /**
     * A partir del objeto obtenido del catalogo se extrae el json con la action que se pondra en el intent para saber que se debe lanzar una vez click en la notificacion.
     *
     * @param beaconInfoFromCMS
     * @return
     */
    private JSONObject setBeaconActionFromCatalog(JSONObject beaconInfoFromCMS) {
        JSONObject beaconActionFromCatalog = new JSONObject();
        String external_code = null;
        //TODO_BEACONS: cuando no viene en el json debe de ir a algun view por defecto?
        String page = null;
        String profile = null;

        try {
            if (beaconInfoFromCMS.has("external_code"))
                external_code = beaconInfoFromCMS.getString("external_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (beaconInfoFromCMS.has("page"))
                page = beaconInfoFromCMS.getString("page");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (beaconInfoFromCMS.has("perfil"))
                profile = beaconInfoFromCMS.getString("perfil");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // JSONObject.put with a null value removes the key. Fields missing from the catalog
            // are therefore absent from the result, which may be "{}". The method never returns
            // null.
            beaconActionFromCatalog.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            beaconActionFromCatalog.put("externalCode", external_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            beaconActionFromCatalog.put("perfil", profile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return beaconActionFromCatalog;
    }

    //TODO_BEACONS: ver si es interesante cambiarlo por un toString de la propia beacon

    /**
     * Devuelve un string con los datos de la beacon que me interesa mostrar para poder hacer test y ver si está monitorizando o notificando lo esperado. En el caso de encontrar algún caso que no extrae los datos devuelve vacío todo.
     * @param beacon La beacon sobre la cual quiero obtener datos.
     * @return
     */
    private String mapCustomBeaconInfo(Beacon beacon) {
        String uuidString = "", major = "", minor = "", distance = "", power = "", parserIdentifier = "", rssi = "";
        if(beacon != null && beacon.getId1() != null) {
            uuidString = beacon.getId1().toString();
            if(beacon.getId2() != null && beacon.getId3() != null) {
                major = beacon.getId2().toString();
                minor = beacon.getId3().toString();
            }
            // These values only feed debug logs, so any getter exception leaves the remaining
            // fields empty instead of failing.
            try {
                distance = String.valueOf(beacon.getDistance());
                power = String.valueOf(beacon.getTxPower());
                parserIdentifier = beacon.getParserIdentifier();
                rssi = String.valueOf(beacon.getRssi());
            } catch (Exception ignored) { }
        }

        return "UUID: " + uuidString + " major: "+ major + " minor: " + minor + " distance: "+ distance + " power : "+ power + "\n rssi: "+ rssi + " parseIdentifier: " + parserIdentifier;
    }

    /**
     * Lee el json con el catalogo guardado en un archivo de texto.
     *
     * @param context
     * @return El json con el catalogo o null
     */
    private JSONObject readBeaconsCatalogFromFile(Context context) {
        JSONObject beaconsCatalogFileContent = null;
        try {
            // The catalog is read from the app's private files directory on every trigger, so
            // changes to the file take effect on the next ranging result.
            InputStream inputStream = context.openFileInput("BeaconsCatalog.txt");

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();

                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();

                String catalogCompleteString = stringBuilder.toString();

                // The lines are joined without separators. That is harmless for JSON, where line
                // breaks are only whitespace between tokens. An empty file yields null, just as a
                // missing file or invalid JSON does.
                if(!catalogCompleteString.equals(""))
                    beaconsCatalogFileContent = new JSONObject(catalogCompleteString);
            }
        }
        catch (FileNotFoundException e) {
            Log.e("Beacons", "Catalog File not found: " + e);
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Beacons", "Catalog File error not read file: " + e);
            e.printStackTrace();
        } catch (JSONException e) {
            Log.i("Beacons", "Catalog File can't convert beacons catalog to json object");
            e.printStackTrace();
        }

        return beaconsCatalogFileContent;
    }

}
