/*
 * Bridges page JavaScript in a WebView or XWalkView to the Tealeaf SDK; page script reaches the
 * annotated instance methods through the tlBridge object named in the scripts built here.
 * hybridBridgeRegisterCallback returns script that registers those methods as TLT bridge
 * callbacks. The static performDOMCapture and isTLTInitialized inject script whose answers come
 * back through setDCID and setTLTInitialized. isTLTInitialized blocks on a static latch until
 * setTLTInitialized counts it down or WebViewDelay elapses, then reads the answer from a static
 * map keyed by the string id from getWebViewStringId. These static fields are shared by every
 * bridge instance.
 */
package com.tl.uic.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ibm.eo.EOCore;
import com.ibm.eo.util.LogInternal;
import com.tl.uic.TLFCache;
import com.tl.uic.Tealeaf;
import com.tl.uic.TealeafEOLifecycleObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkView;

/**
 * TealeafMod JavaScript Interface class. The class is responsible for JavaScript interactions.
 *
 */
public class JavaScriptInterface {

    /**
     * Set to true by hybridBridgeRegisterCallback and shared by all instances; in this class it
     * changes only through setHasLoaded.
     */
    private static Boolean hasLoaded=false;

    /**
     * Default text the isTLTInitialized script sends back when TLT or TLT.isInitialized is missing
     * or throws; setTLTInitialized parses it to false.
     */
    private static final String TLT_HAS_NOT_BEEN_INITIALIZED = "false";

    /**
     * Shared between isTLTInitialized and setTLTInitialized. isTLTInitialized replaces it with a
     * fresh count-of-one latch on each call and waits on it, and setTLTInitialized counts it down
     * when the script answers.
     */
    private static CountDownLatch tltSync = null;

    /**
     * Latest TLT-initialized answer for each view id string; setTLTInitialized writes it and
     * isTLTInitialized reads it after its wait.
     */
    private static Map<String, Boolean> tltMap = new HashMap<String, Boolean>();

    /**
     * Context used by screenCapture, which captures only when this is an Activity.
     */
    private Context context;

    /**
     * Id sent with every message from addMessage, so TLFCache knows which view the message came
     * from.
     */
    private String webViewId;

    /**
     * Class's constructor
     */
	public JavaScriptInterface(Context context, String webViewId) {
		super();
		this.context = context;
		this.webViewId = webViewId;
	}


	/**
	 * Context getter
	 */
	public final Context getContext() {
		return context;
	}

    /**
     * Context setter
     */
    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * WebView id getter
     */
    public final String getWebViewId() {
        return webViewId;
    }

    /**
     * WebView id setter
     */
    public final void setWebViewId(String webViewId) {
        this.webViewId = webViewId;
    }

    public static Boolean getHasLoaded(){
        return hasLoaded;
    }

    public static void setHasLoaded(Boolean value){
        hasLoaded = value;
    }

    /**
     * Allows adding a message from the JavaScript interface.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public final void addMessage(String message) {
    	// Messages arrive through TLT's messageRedirect callback, registered in
    	// hybridBridgeRegisterCallback, and are tagged with this bridge's view id.
    	com.tl.uic.TLFCache.addMessageFromJSBridge(message,this.getWebViewId());
    }

    /**
     *	Allows for a screen capture to be taken from JavaScript via Tealeaf Bridge, TLT
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public final void screenCapture() {
    	try {
	    	// Only an Activity context has a window to capture; any other context is logged and
	    	// skipped. The capture covers the whole decor view under the name jsScreenCapture, and
	    	// any exception is logged rather than passed back to script.
	    	if (this.context instanceof Activity) {
    	    	Tealeaf.takeScreenShot(((Activity) this.context).getWindow().getDecorView(), "jsScreenCapture");
                LogInternal.log("JavaScriptInterface: " + " screenCapture");
	    	} else {
                LogInternal.log("JavaScriptInterface" + " does not have an Activity context. Cannot take screenshot");
	    	}
    	} catch(Exception ex) {
    	    com.tl.uic.util.LogInternal.logException(ex, "JavaScriptInterface: screenCapture issue.");
    	}

    }


    /**
     * Allows enabling the Tealeaf SDK from JavaScript.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public final void enableTealeafFramework() {
    	// Guarded so a repeated call from script does not re-enable a running SDK; the log line is
    	// written either way.
    	if (!Tealeaf.isEnabled()) {
    		Tealeaf.enable();
    	}
        LogInternal.log("JavaScriptInterface: " + " enable Tealeaf framework");
    }

    /**
     * Allows disabling the Tealeaf SDK from JavaScript.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public final void disableTealeafFramework() {
    	// Same guard as enableTealeafFramework: disable runs only when the SDK is enabled.
    	if (Tealeaf.isEnabled()) {
    		Tealeaf.disable();
    	}
        LogInternal.log("JavaScriptInterface: " + " disable Tealeaf framework");
    }

    /**
     * Allows requesting a server post from JavaScript.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public final void requestManualServerPost() {
    	Tealeaf.requestManualServerPost();
        LogInternal.log("JavaScriptInterface: " + " request manual server post");
    }

    /**
     * Allows starting a new session from JavaScript.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public final void startNewTLFSession() {
    	// Starts a session with an id that Tealeaf picks, unlike the cookie path in
    	// TealeafEOLifecycleObject.postResponse, which passes the cookie value.
    	Tealeaf.startSession();
        LogInternal.log("JavaScriptInterface: " + " start a new session");
    }

    /**
     * Returns current session id via TLT bridge.
     * @return Current session id
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public final String currentSessionId(){
    	String sessionId = Tealeaf.getCurrentSessionId();
        LogInternal.log("JavaScriptInterface: " + " get current session ID = "+sessionId);
    	return sessionId;
    }

    /**
     * Sets the new config item value in the internal storage.
     * @param configItem Name of property to update
     * @param value String representation of new value
     * @return True for success
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public final boolean setConfigurableItem(String configItem, String value){
        boolean success = false;

        // A null or empty name is only logged and returns false. Otherwise the result is whatever
        // EOCore.updateConfig reports for the Tealeaf module's config.
        if (configItem != null && configItem.length() > 0){
            success = EOCore.updateConfig(configItem,value, TealeafEOLifecycleObject.getInstance());
        } else {
            LogInternal.log(String.format("JavaScriptInterface: " + " setConfigurableItem(%s, %s)", configItem, value));
        }

        return success;
    }

    /**
     * Returns the value for the property from the internal storage.
     * @param configItem String name of the property
     * @return String value for the property
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public final String valueForConfigurableItem(String configItem){
        String val = null;

        // Looks in the Tealeaf module's config first and falls back to EOCore's own config.
        // Returns null when neither has the item or when the name is null or empty.
        if (configItem != null && configItem.length() > 0){
            val = EOCore.getConfigItemString(configItem, TealeafEOLifecycleObject.getInstance());
            if (val == null) {
                val = EOCore.getConfigItemString(configItem, EOCore.getInstance());
            }
        }
        LogInternal.log(String.format("JavaScriptInterface: " + " valueForConfigurableItem(%s)", configItem));
        return val;
    }

    /**
     * Returns the default value for the property from the internal storage.
     * @param configItem String name of the property
     * @return String value for the property
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public final String defaultValueForConfigurableItem(String configItem){
        String val = null;
        // Uses the same Tealeaf-then-EOCore lookup as valueForConfigurableItem.
        if (configItem != null && configItem.length() > 0){
            val = EOCore.getConfigItemString(configItem, TealeafEOLifecycleObject.getInstance());
            if (null == val) {
                val = EOCore.getConfigItemString(configItem, EOCore.getInstance());            	
            }
        }
        LogInternal.log(String.format("JavaScriptInterface: " + " defaultValueForConfigurableItem(%s)", configItem));
        return val;
    }

    /**
     * Allows adding additional http headers during the http messages
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public final void addAdditionalHttpHeader(String key, String value) {
        // Reads the current header map, adds the key or overwrites it, and stores the map back.
        // TealeafEOLifecycleObject.httpHeaders then sends these headers with each post.
        HashMap<String, String> headers = com.tl.uic.Tealeaf.getAdditionalHeaders();
        if (null == headers) {
            headers = new HashMap<String,String>();
        }
        headers.put(key, value);
        LogInternal.log(String.format("JavaScriptInterface: " + " addAdditionalHttpHeader(%s, %s)", key, value));
        com.tl.uic.Tealeaf.setAdditionalHeaders(headers);
    }

    /**
     * Log app-specific custom events to Tealeaf in the form of key-value pairs.
     * @param customEventName Name for the custom event
     * @return Success flag
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public final boolean logCustomEvent(String customEventName){
        boolean result = false;
        LogInternal.log(String.format("JavaScriptInterface: " + " logCustomEvent(%s)", customEventName));
        // The name-only form goes straight to Tealeaf with no payload or level.
        result = Tealeaf.logCustomEvent(customEventName);
        return result;
    }

    /**
     * Log app-specific custom events to Tealeaf in the form of key-value pairs.
     * @param customEventName Name for the custom event
     * @param jsonPayload Map of custom values to be logged as JSON string
     * @return Success flag
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public final boolean logCustomEvent(String customEventName, String jsonPayload) {
        // Uses EOCore's default log level when script gives none.
        int customEventPriority = EOCore.getDefaultLogLevel();
        return logCustomEvent(customEventName, jsonPayload, customEventPriority);
    }

    /**
     * Log app-specific custom events to Tealeaf in the form of key-value pairs.
     * @param customEventName Name for the custom event
     * @param jsonPayload Map of custom values to be logged as JSON string
     * @param eventLogLevel Number to categorize Custom Event scheme
     * @return Success flag
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public final boolean logCustomEvent(String customEventName, String jsonPayload, int eventLogLevel) {
        HashMap<String,String> payload = new HashMap<String,String>();

        try {
            // Each JSON value is read with getString, which turns non-string values into text, so
            // {"count":3,"page":"home"} gives count="3" and page="home". Invalid JSON is logged
            // and returns false, and no event is sent.
            JSONObject json = new JSONObject(jsonPayload);
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = json.getString(key);
                payload.put(key, value);
            }
        } catch (JSONException ex) {
            com.tl.uic.util.LogInternal.logException(ex, "JavaScriptInterface: logCustomEvent issue.");
            return false;
        }
        LogInternal.log(String.format(Locale.getDefault(), "JavaScriptInterface: " + " logCustomEvent(%s, %s, %d)", customEventName, jsonPayload, eventLogLevel));
        return Tealeaf.logCustomEvent(customEventName,payload,eventLogLevel);
    }

    /**
     * Marks the bridge as loaded and returns the script registering the bridge callbacks with TLT.
     */
    public static final String hybridBridgeRegisterCallback(){
        // Marks the bridge as loaded as soon as the script is built, before any page has run it.
        setHasLoaded(true);

        //Register JavaScript methods
        String registerHybridBridgeScript=
                "TLT.registerBridgeCallbacks(" +
                        "[ " +
                        "{enabled: true, cbType: 'screenCapture', cbFunction: function (){tlBridge.screenCapture();}}," +
                        "{enabled: true, cbType: 'enableTealeafFramework', cbFunction: function (){tlBridge.enableTealeafFramework();}}," +
                        "{enabled: true, cbType: 'disableTealeafFramework', cbFunction: function (){tlBridge.disableTealeafFramework();}},"+
                        "{enabled: true, cbType: 'requestManualServerPost', cbFunction: function (){tlBridge.requestManualServerPost();}},"+
                        "{enabled: true, cbType: 'startNewTLFSession', cbFunction: function (){tlBridge.startNewTLFSession();}},"+
                        "{enabled: true, cbType: 'currentSessionId', cbFunction: function (){return tlBridge.currentSessionId()}},"+
                        "{enabled: true, cbType: 'setConfigurableItem', cbFunction: function (configItem, value){return tlBridge.setConfigurableItem(configItem, value);}}," +
                        "{enabled: true, cbType: 'valueForConfigurableItem', cbFunction: function (configItem){return tlBridge.valueForConfigurableItem(configItem);}},"+
                        "{enabled: true, cbType: 'defaultValueForConfigurableItem', cbFunction: function (configItem){return tlBridge.defaultValueForConfigurableItem(configItem);}}," +
                        "{enabled: true, cbType: 'addAdditionalHttpHeader', cbFunction: function (key, value){return tlBridge.addAdditionalHttpHeader(key, value);}}," +
                        "{enabled: true, cbType: 'logCustomEventBridge', cbFunction: function (eventName, jsonData, logLevel){return tlBridge.logCustomEvent(eventName, jsonData, logLevel);}},"+
                        "{enabled: true, cbType: 'messageRedirect', cbFunction: function (data){tlBridge.addMessage(data);}}"+
                        "]" +
                        ");";
        // The script maps each TLT callback type to a tlBridge method. logCustomEventBridge goes
        // to the three-argument logCustomEvent and messageRedirect goes to addMessage. Return
        // values of the query methods go back to TLT.
        return registerHybridBridgeScript;
    }

    /**
     * Asks TLT in the given WebView/XWalkView to log a DOM capture; the result comes back via setDCID.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public static final String performDOMCapture(Object widget, String parentLayoutId) {

        // The id string is worked out first because it is written into the script, so setDCID can
        // tell which view the capture belongs to.
        String webViewStringId = getWebViewStringId(widget);
        WebView webView = null;
        XWalkView xWalkView = null;

        if (widget instanceof WebView) {
            webView = (WebView) widget;
        } else if ("org.xwalk.core.XWalkView".equals(widget.getClass().getName())) {
            xWalkView = (XWalkView) widget;
        } else {
            //Do nothing
        }

        //Call TLT function
        String performDOMCaptureScript =
                "function performDOMCapture() {" +
                        "    var dcid = null;" +
                        "    if (typeof TLT === \"undefined\") {" +
                        "        console.log('TLT is undefined!');" +
                        "    } else if (TLT.logDOMCapture === undefined) {" +
                        "        console.log('Could not invoke TLT.logDOMCapture API!');" +
                        "    } else {" +
                        "        dcid = TLT.logDOMCapture(window.document, {});" +
                        "        console.log('Native:logDOMCapture:' + dcid);" +
                        "    } " +

                        "    tlBridge.setDCID('" + webViewStringId + "', dcid, '" + parentLayoutId + "');" +
                        "};" +
                        "performDOMCapture();";

        try {
            // The script runs asynchronously in the page and the capture id comes back later
            // through setDCID, so this method always returns null; load errors are only logged.
            if (webView != null) {
                webView.loadUrl("javascript:" + performDOMCaptureScript);
            } else {
                xWalkView.load("javascript:" + performDOMCaptureScript, null);
            }

        } catch (Exception ex) {
            com.tl.uic.util.LogInternal.logException(ex, "JavaScriptInterface: performDOMCapture issue.");
        }

        return null;
    }

    /**
     * Stores the DOM capture id reported from JavaScript for a WebView.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public final void setDCID(String webViewName, String dcid, String parentLayoutId) {

        try {
            // Receives the id from getWebViewStringId and the parentLayoutId given to
            // performDOMCapture; dcid is null when TLT or TLT.logDOMCapture was not available.
            TLFCache.setDCID(webViewName, dcid, parentLayoutId);
            LogInternal.log("WebView Id is: " + webViewName + ", DCID value is: " + dcid + ", parentLayoutId value is: " + parentLayoutId);

        } catch(Exception ex) {
            com.tl.uic.util.LogInternal.logException(ex, "JavaScriptInterface: setDCID issue.");
        }

    }

    /**
     * Asks TLT whether it is initialized and waits up to "WebViewDelay" ms for the answer.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public static final Boolean isTLTInitialized(Object widget) {

        Boolean tltInitialized = false;
        WebView webView = null;
        XWalkView xWalkView = null;

        // A new latch is made before the script is loaded, so that setTLTInitialized has a latch
        // to count down when the answer arrives.
        tltSync = new CountDownLatch(1);

        //Get the WebView/XWalkView ID
        String webViewStringId = getWebViewStringId(widget);

        if (widget instanceof WebView) {
            webView = (WebView) widget;
        } else if ("org.xwalk.core.XWalkView".equals(widget.getClass().getName())) {
            xWalkView = (XWalkView) widget;
        } else {
            //Do nothing
        }

        //Call TLT function
        String isTLTInitializedScript =
                "function performTLTInitialized() {" +
                        "    var tltResultInitialized = '" + TLT_HAS_NOT_BEEN_INITIALIZED + "';" +
                        "    try { " +
                        "        if (typeof TLT === \"undefined\") {" +
                        "             console.log('TLT is undefined!');" +
                        "         } else if (TLT.isInitialized === undefined) {" +
                        "             console.log('TLT.isInitialized is undefined!');" +
                        "         } else {" +
                        "             tltResultInitialized = TLT.isInitialized().toString();" +
                        "             console.log('tltResultInitialized:' + tltResultInitialized);" +
                        "         } " +
                        "     } catch(err) { " +
                        "     } " +

                        "     tlBridge.setTLTInitialized('"+ webViewStringId +"', tltResultInitialized);" +
                        "};" +
                        "performTLTInitialized();";

        try {
            if (webView != null) {
                // The script always calls setTLTInitialized. It sends the false default when TLT
                // or TLT.isInitialized is missing and swallows any error they throw.
                webView.loadUrl("javascript:" + isTLTInitializedScript);
            } else {
                xWalkView.load("javascript:" + isTLTInitializedScript, null);
            }

            // The wait is limited to WebViewDelay milliseconds. await returns on countdown and on
            // timeout alike, and tltMap is read in both cases.
            int tltInitializedCountDownlatchTimeout = EOCore.getConfigItemInt("WebViewDelay",TealeafEOLifecycleObject.getInstance());

            tltSync.await(tltInitializedCountDownlatchTimeout, TimeUnit.MILLISECONDS);
            LogInternal.log("WebView Id is: " + webViewStringId + ", tltInitialized value is: "+tltMap.get(webViewStringId));
            // A missing entry for this id counts as not initialized. Example: a timeout before any
            // answer has been stored for "web1" returns false.
            tltInitialized = (tltMap.get(webViewStringId) == null) ? false : tltMap.get(webViewStringId);

        } catch (InterruptedException e) {
            // If the wait is interrupted, the exception is logged and false is returned.
            com.tl.uic.util.LogInternal.logException(e, "JavaScriptInterface: performTLTInitialized issue.");
        }

        return tltInitialized;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public final void setTLTInitialized(String webViewName, String tltResultInitialized) {
        try {
            // An answer that arrives before any isTLTInitialized call has created a latch is
            // dropped.
            if (tltSync == null)
                return;
            // Only text equal to true, ignoring case, parses as true; null or any other text,
            // including the false default, gives false.
            Boolean tltResult = (tltResultInitialized == null) ? false : Boolean.valueOf(tltResultInitialized);
            tltMap.put(webViewName, tltResult);
            tltSync.countDown();
        } catch(Exception ex) {
            com.tl.uic.util.LogInternal.logException(ex, "JavaScriptInterface: setTLTInitialized issue.");
        }
    }

    /**
     * Builds the name a view goes by across the bridge: its resource name when the id is
     * non-negative and resolvable. On NotFoundException it uses the WebView's String tag when
     * WebViewSetTagForId is on, and otherwise the id as text. Example: id 42 with no resource name
     * and no String tag yields "42".
     */
    private static String getWebViewStringId(Object widget) {

        String webViewStringId = null;
        int webViewId = -1;
        Object webViewTag = null;

        if (widget instanceof WebView) {
            WebView webView = (WebView) widget;
            webViewId = webView.getId();
            webViewTag = webView.getTag();
        } else if ("org.xwalk.core.XWalkView".equals(widget.getClass().getName())) {
            XWalkView xWalkView = (XWalkView) widget;
            webViewId = ((XWalkView) widget).getId();
        } else {
            // Do Nothing.
        }

        // A negative id, such as a view with no id set, skips all lookups and leaves the result
        // null, and so does a null Tealeaf application.
        if (webViewId >= 0) {
            if (Tealeaf.getApplication() != null) {
                Resources resources = Tealeaf.getApplication().getResources();
                try {
                    // getResourceName returns the full name in package:type/entry form.
                    webViewStringId = resources.getResourceName(webViewId);

                } catch (Resources.NotFoundException ex) {
                    // This will occur when the webview doesn't have a name for its resource id
                    // so we use it's tag string as the name instead if allowed and it's a string
                    if (EOCore.getConfigItemBoolean("WebViewSetTagForId", TealeafEOLifecycleObject.getInstance())) {
                        if (widget instanceof WebView) {
                            if(webViewTag != null && webViewTag instanceof String) {
                                webViewStringId = (String)webViewTag;
                            } else {
                                webViewStringId = String.valueOf(webViewId);
                            }
                        } else {
                            webViewStringId = String.valueOf(webViewId);
                        }
                    } else {
                        webViewStringId = String.valueOf(webViewId);
                    }
                }

            } else {
                LogInternal.log("Tealeaf application is null");
            }
        }
        LogInternal.log("WebView Id is: " + webViewStringId);
        return webViewStringId;
    }

}
