/*
 * Plugs the Tealeaf SDK into the EO core as a module: init enables EOCore, registers the single
 * instance under the name returned by name(), and appends its configuration files. EOCore then
 * calls back through the EOLifecycleObject methods, which mostly forward to Tealeaf or TLFCache.
 * httpHeaders builds the headers for each outgoing post from SDK state and config items.
 * postResponse reads each response's Set-Cookie headers, stores them in the shared cookie manager,
 * and can start a new Tealeaf session from a configured session cookie. Every config lookup is
 * scoped to this one instance.
 */
package com.tl.uic;

import android.app.Application;
import android.os.Build;

import com.ibm.eo.EOCore;
import com.ibm.eo.EOLifecycleObject;
import com.ibm.eo.util.HTTPUtil;
import com.ibm.eo.util.LogInternal;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 
 * TealeafEOLifecycleObject class implements EOLifecycleObject interface as class
 * to control modules behavior in SDK
 * 
 * TealeafEOLifecycleObject manages enabling, disabling of Application life cycle's
 * part responsible for Tealeaf mobile SDK. It also repackage data from other
 * modules into TL expected output ...
 * 
 */
public final class TealeafEOLifecycleObject implements EOLifecycleObject {
    /**
     * The only instance, created lazily by getInstance; it is also the key for every module config
     * lookup in this class.
     */
    private static volatile TealeafEOLifecycleObject _myInstance = null;

    /**
     * Force singleton
     */
    private TealeafEOLifecycleObject() {
    }

    /**
     * Singleton getter
     * 
     * Concurrent creation should be prevented, that's why we need synchronized
     */
    public static synchronized TealeafEOLifecycleObject getInstance() {
        // getInstance is synchronized, so two threads calling it for the first time at once still
        // end up sharing one instance.
        if (_myInstance == null) {
            _myInstance = new TealeafEOLifecycleObject();
        }
        return _myInstance;
    }

    /**
     * Register TealeafEOLifecycleObject into EO. It adds to EO and appends module.
     * Configuration parameter can turn off replacement with "special" file for Tealeaf
     */
    public void init(Application application) {
        EOCore.enable(application);
        EOCore.addModule(getInstance().name(), getInstance());

        // Appended before the DisableAutoInstrumentation check below, which reads its flag from
        // this module's config.
        EOCore.appendConfig(getInstance(), "TealeafLayoutConfig.json");

        // decide auto-instrumentation configuration
        if (!EOCore.getConfigItemBoolean("DisableAutoInstrumentation", getInstance())) {
            // Both auto-instrumentation config files are added only when
            // DisableAutoInstrumentation is false for this module.
            EOCore.appendConfig(getInstance(), "TeaCutsBasicConfig.properties");
            EOCore.appendConfig(getInstance(), "TeaCutsAdvancedConfig.json");
        }

    }

    @Override
    public String name() {
       return "Tealeaf"; // module name
    }

    @Override
    public boolean disable() {
        // Disabling the module terminates the Tealeaf SDK, and the result is whatever terminate
        // reports.
        return Tealeaf.terminate();
    }

    @Override
    public boolean enable() {
        //there's no enable/disable operation
        return true;
    }

    @Override
    public boolean isEnabled() {
        return Tealeaf.isEnabled();
    }

    @Override
    public HashMap<String, String> httpHeaders(String sessionId, String uicData) {
    	
        // Starts from the app-supplied additional headers, for instance those added through the
        // JavaScript bridge, and puts the Tealeaf headers on top, so an app header with one of the
        // names below is replaced.
        HashMap<String, String> headers = Tealeaf.getAdditionalHeaders();
        if (null == headers) {
            headers = new HashMap<String, String>();
        }
    	// The value is "device (Android) Lib/" followed by the library version reported by
    	// Tealeaf.
    	headers.put("X-Tealeaf", "device (Android)" + " Lib/" + Tealeaf.getLibraryVersion()); 
    	headers.put("X-Tealeaf-Property", Tealeaf.getHttpXTealeafProperty()); 
        // X-TEALEAF_HASUICDATA is always sent, as the string true or false, depending on
        // TLFCache.testHasUICData for this payload.
        if (TLFCache.testHasUICData(uicData)) {
            headers.put("X-TEALEAF_HASUICDATA", "true");
        } else {
            headers.put("X-TEALEAF_HASUICDATA", "false");
        }
        // When AddMessageTypeHeader is on, the header name comes from the MessageTypeHeader config
        // item and its value is true or false from TLFCache.testMessageType.
        if (EOCore.getConfigItemBoolean("AddMessageTypeHeader", getInstance())){
            boolean hasMessageType = TLFCache.testMessageType(uicData, true);
            if (hasMessageType) {
                headers.put(EOCore.getConfigItemString("MessageTypeHeader", getInstance()), "true");
            } else {
                headers.put(EOCore.getConfigItemString("MessageTypeHeader", getInstance()), "false");
            }
        }
        String messageTypes = TLFCache.getMessageTypes(uicData);
        // The message types header is added only when TLFCache returns a non-null value for this
        // payload.
        if (messageTypes != null) {
            headers.put("X-Tealeaf-MessageTypes", messageTypes);
        }

        //SaaS support
        String appKey = EOCore.getConfigItemString("AppKey", getInstance());
        // The two SaaS headers are sent only for a non-null, non-empty AppKey; they carry the key
        // and the session id passed in.
        if ((appKey != null) && (!"".equals(appKey))) {
            headers.put("X-Tealeaf-SaaS-AppKey", appKey);
            headers.put("X-Tealeaf-SaaS-TLTSID", sessionId);
        }
        return headers;
    }

    @Override
    public String cookies(String value) {
        return Tealeaf.getTLCookie(value);
    }

    @Override
    public boolean postResponse(HttpURLConnection httpClient, String url) {
        List<String> setCookieValue = null;
        Locale defaultLocale = Locale.ENGLISH;
        String compareString = null;

        // Every header key is compared to Set-Cookie ignoring case; if more than one key matches,
        // the last one seen wins.
        for (Map.Entry<String, List<String>> e : httpClient.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(e.getKey())) {
                setCookieValue = e.getValue();
            }
        }
        // With no cookies there is nothing to store or sync, and the response still counts as
        // handled.
        if (setCookieValue == null || setCookieValue.isEmpty()) {
            return true;
        }
        // This should set the correct locale in the cookie iteration below
        try {
            // This locale lowercases the cookie text and the CookieParam. It is the first app
            // locale on API 24 and up and Configuration.locale below that, and it stays English if
            // reading it throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                defaultLocale = Tealeaf.getApplication().getResources().getConfiguration().getLocales().get(0);
            } else {
                defaultLocale = Tealeaf.getApplication().getResources().getConfiguration().locale;
            }
        } catch (Exception e) {
            // Falls back to the English locale
            LogInternal.logException(TealeafEOLifecycleObject.getInstance().name(), e, "TealeafMod Library Error: Trying to get Locale defaulted to us ");
        }
        
        // compareString stays null when CookieParam is not configured, which turns off the session
        // check below.
        if (EOCore.getConfigItemString("CookieParam", TealeafEOLifecycleObject.getInstance()) != null) {
            compareString = EOCore.getConfigItemString("CookieParam", TealeafEOLifecycleObject.getInstance()).toLowerCase(defaultLocale);
        }

        for (String cookieStr : setCookieValue) {

            // Every cookie is stored for the url in the shared cookie manager, whether or not it
            // starts a session.
            HTTPUtil.getCookieManagerInstance().setCookie(url, HTTPUtil.validateData(cookieStr));

                // tealeaf specific: cookie session ID check to start a
                // session when cookie provides one
            if (compareString != null && cookieStr.toLowerCase(defaultLocale).contains(compareString) && !cookieStr.contains(Tealeaf.getCurrentSessionId())) {
                    // splits up the values that are separated by ";"
                String[] setValuesArray = cookieStr.split(";");
                    // searches through the returned array for the configured session cookie parameter
                for (String str : setValuesArray) {
                    // This match uses CookieParam as configured, not lowercased. Example: with
                    // CookieParam TLTSID, the cookie "TLTSID=abc; Path=/", and a current session
                    // id other than abc, the split gives "TLTSID=abc" and " Path=/". The first
                    // part splits on = into TLTSID and abc, so startSession("abc") runs.
                    if (str.contains(EOCore.getConfigItemString("CookieParam", TealeafEOLifecycleObject.getInstance()))) {
                            // we found the correct string, but now we need to start a session.
                        String[] setIDArray = str.split("=");
                        // A part with nothing after = is skipped, and only the text between the
                        // first and second = is used as the id.
                        if (setIDArray.length > 1) {
                            Tealeaf.startSession(setIDArray[1]);
                        }
                    }
                }
            }
        }

        // The cookie manager is synced once, after all cookies of this response are set.
        HTTPUtil.syncCookieSyncManagerInstance();
        return true;
    }

    @Override
    public void displayUpdate() {
        // there's no display update for this library
        // but set the orientation in case it has been changed ...
        TLFCache.updateOrientation(null);
    }
    
    @Override
    public void applicationInBackground() {
    	// EOCore calls this when the app goes to the background; Tealeaf handles it as a pause
    	// with no activity in the foreground.
    	Tealeaf.onPauseNoActivityInForeground();
    }

}
