package com.tl.uic;

import android.os.Handler;
import android.os.Looper;

import com.ibm.eo.EOCore;
import com.ibm.eo.model.OrientationData;
import com.ibm.eo.model.StorageType;
import com.ibm.eo.util.LogInternal;
import com.tl.uic.model.AndroidState;
import com.tl.uic.model.BaseTarget;
import com.tl.uic.model.ClientMessageHeader;
import com.tl.uic.model.ClientState;
import com.tl.uic.model.Control;
import com.tl.uic.model.DCID;
import com.tl.uic.model.Gesture;
import com.tl.uic.model.JSBridgeData;
import com.tl.uic.model.Layout;
import com.tl.uic.model.LayoutPlaceHolder;
import com.tl.uic.model.MessagePlaceHolder;
import com.tl.uic.model.MobileState;
import com.tl.uic.model.OrientationPlaceHolder;
import com.tl.uic.util.LayoutUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TLFCache {

    private static final int PINCH_SWIPE_GAP = 500;
    private static int count = 1;
    private static int currentOrientation = -1;
    private static volatile TLFCache _myInstance;
    private static ClientState prevClientState;
    private static String _messageTypes;
    private static OrientationPlaceHolder lastOPH;
    private static Gesture lastGesture = null;
    private static ConcurrentHashMap<String, CopyOnWriteArrayList<ClientMessageHeader>> _tempQueue = new ConcurrentHashMap<String, CopyOnWriteArrayList<ClientMessageHeader>>();
    private static Hashtable<Integer, Integer> _messageTypesSet = new Hashtable<Integer, Integer>();
    private static CopyOnWriteArrayList<ClientMessageHeader> _preQueue = new CopyOnWriteArrayList<ClientMessageHeader>();
    /**
     * Matches type followed by a double or single quote, a colon and digits with no space between,
     * as in "type":10.
     */
    private static final String typeNumber = "type(\"|'):[\\d]+";
    private static final String fromWeb = "fromWeb\":(false|true)";
    private static final Pattern typePattern = Pattern.compile(typeNumber);
    private static final Pattern fromWebPattern = Pattern.compile(fromWeb);
    private static OrientationData currentOrientationData;
    private static ConcurrentHashMap<String, List<DCID>> _dcids = new ConcurrentHashMap<String, List<DCID>>();
    private static ConcurrentHashMap<String, Layout> _layouts = new ConcurrentHashMap<String, Layout>();
    private static final String ORIENTATION_CHANGE = "orientationChange";

    // delay before a repeated orientation placeholder is resolved
    private static final int TWO_SECONDS_MILLIS = 2000;

    /**
     * Return a instance of TLFCache
     *
     * @return the only instance of TLFCache
     */
    public static synchronized TLFCache getInstance() {
        if (_myInstance == null) {
            _myInstance = new TLFCache();
        }
        return _myInstance;
    }

    /**
     * Private constructor for TLFCache
     */
    private TLFCache() {

    }

    /**
     * Adds an orientation placeholder and a layout placeholder to be replaced later by the updated layout
     *
     * @param sessionId session the placeholders belong to
     * @return the layout placeholder
     */
    public static LayoutPlaceHolder addLayoutPlaceHolder(String sessionId) {
        // The orientation placeholder must be queued before the layout placeholder.
        // updateOrientation copies device height, width and orientation into the Layout directly
        // after the replaced placeholder, and that Layout takes the layout placeholder's place.
        addMessage(new OrientationPlaceHolder(sessionId));
        LayoutPlaceHolder lph = new LayoutPlaceHolder(sessionId);
        addMessage(lph);
        return lph;
    }

    /**
     * Queues a message received from the JavaScript bridge.
     *
     * @param postedMessage json message
     * @param webviewId id of the webview that sent the message
     * @return whether the message was queued
     */
    public static Boolean addMessageFromJSBridge(String postedMessage, final String webviewId) {
        // The raw JSON is checked for an accepted type before a JSBridgeData is built.
        if (testMessageType(postedMessage, false).booleanValue() == false) {
            return false;
        }

        ClientMessageHeader message = new JSBridgeData(postedMessage, webviewId);
        Boolean r = addMessage(message);
        
        // safety net that flushes the queued messages after a delay
        delayFlush(Tealeaf.getCurrentSessionId()); 
        
        return r;
    }

    /**
     * Adds Message into Queue.
     *
     * @param message message to queue
     * @return whether the message was queued
     */
    public static Boolean addMessage(final ClientMessageHeader message) {
        final String sessionId = Tealeaf.getCurrentSessionId();
        Boolean r = true;
        if (message == null) {
            r = false;
        } else {

            // gestures are inserted right after the last queued control
            if (message instanceof Gesture) {

                Boolean added = false;
                // Scans from the last element down to index 1 and inserts the gesture right after
                // the Control closest to the end. A Control at index 0 is not examined, so a queue
                // whose only Control is first gets the gesture appended.
                for (int i = getTempMessages(sessionId).size() - 1; i > 0; i--) {
                    if (getTempMessages(sessionId).get(i) instanceof Control) {
                        getTempMessages(sessionId).add(i+1, message);
                        added = true;
                        // Setting i to -1 ends the loop after the first match, so only the last
                        // Control is used.
                        i = -1;
                    }
                }

                if (!added) {
                    getTempMessages(sessionId).add(message);
                }

            } else if (message instanceof OrientationPlaceHolder) {
                // first placeholder is remembered
                if (lastOPH == null) {
                    // Only the first pending placeholder is remembered. Later ones are still
                    // queued, and each schedules its own updateOrientation call on the main thread
                    // after TWO_SECONDS_MILLIS (2000 ms).
                    lastOPH = (OrientationPlaceHolder) message;
                    getTempMessages(sessionId).add(message);
                }
                // a placeholder is already pending, so resolve this one after a delay
                else {
                    getTempMessages(sessionId).add(message);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            updateOrientation((OrientationPlaceHolder) message);
                        }
                    }, TWO_SECONDS_MILLIS);

                }
            } else {
                getTempMessages(sessionId).add(message);
            }
        }

        return r;
    }

    /**
     * Replaces the layout placeholder in the queue with the layout
     *
     * @param layout layout to queue
     * @param lph placeholder to replace
     * @return whether the layout is in the queue
     */
    public static Boolean updateMessage(ClientMessageHeader layout, LayoutPlaceHolder lph) {
        Boolean r = false;
        if (layout == null || lph == null) {
            LogInternal.log("Unable to add type 10 for  layout is null, might have been garbage collected.");
        }

        
        // Non-Layout messages always go in. A Layout goes in only if it can update or has no
        // webview DCIDs left to match; otherwise the placeholder stays and false is returned.
        if (!(layout instanceof Layout) || (((Layout) layout).getCanUpdate() || ((Layout) layout).getWebViewDCIDs().size() <= 0)) {
            
            if ((getTempMessages(lph.getSessionId()) != null) && (getTempMessages(lph.getSessionId()).contains(lph))) {
                int i = getTempMessages(lph.getSessionId()).indexOf(lph);
                // A null layout removes the placeholder instead of replacing it.
                if (layout == null) {
                    getTempMessages(lph.getSessionId()).remove(i);
                } else {
                    getTempMessages(lph.getSessionId()).set(i, layout);
                    r = getTempMessages(lph.getSessionId()).contains(layout);
                }
            }

            if (layout != null) {
                // When the placeholder is no longer in the queue, the layout is appended at the
                // end, after everything queued since.
                if (r == false) {
                    LogInternal.log("Did not find in queue the placeholder for type 10. Will force into queue");
                    r = getTempMessages(lph.getSessionId()).add(layout);
                }
            }
        }
        return r;
    }

    /**
     * Returns a new list, so callers can change the live session queue while iterating the result.
     */
    private static CopyOnWriteArrayList<ClientMessageHeader> getMessagesByType(String sessionId, Class<?> type) {

        CopyOnWriteArrayList<ClientMessageHeader> messages = new CopyOnWriteArrayList<ClientMessageHeader>();
        if ((_tempQueue != null) && (_tempQueue.containsKey(sessionId))) {

            for (ClientMessageHeader m : _tempQueue.get(sessionId)) {
                if (type.isInstance(m)) {
                    messages.add(m);
                }
            }
        }
        return messages;
    }

    /**
     * Can be called as soon as MobileState has changed.
     *
     * @param oph orientation placeholder
     * @return whether the client state is in the queue
     */
    public static Boolean updateOrientation(OrientationPlaceHolder oph) {
        Boolean r = false;

        // checks orientation change
        ClientState cs = hasClientStateChanged();
        // Nothing happens when the client state has not changed, so queued placeholders stay until
        // a later call sees a change or a flush with overwrite sends them.
        if (cs != null) {
            LogInternal.log("ClientState:" + cs.getJSON().toString());
            if ((lastOPH == null) && (oph != null)) {
                lastOPH = oph;
            }

            if (lastOPH != null) {

                if (getTempMessages(Tealeaf.getCurrentSessionId()) != null) {

                    // Every orientation placeholder of the current session is replaced by the same
                    // ClientState. indexOf on the live queue gives the position to overwrite.
                    for (ClientMessageHeader m : getMessagesByType(Tealeaf.getCurrentSessionId(), OrientationPlaceHolder.class)) {
                        int i = getTempMessages(Tealeaf.getCurrentSessionId()).indexOf(m);
                        if (cs == null) {
                            getTempMessages(Tealeaf.getCurrentSessionId()).remove(i);
                        } else {
                            getTempMessages(Tealeaf.getCurrentSessionId()).set(i, cs);

                            // copy the device dimensions to the layout that follows the placeholder
                            if (i + 1 < getTempMessages(Tealeaf.getCurrentSessionId()).size()) {

                                if (getTempMessages(Tealeaf.getCurrentSessionId()).get(i + 1) instanceof Layout) {
                                    ((Layout) getTempMessages(Tealeaf.getCurrentSessionId()).get(i + 1)).setDeviceHeight(cs.getMobileState().getDeviceHeight());
                                    ((Layout) getTempMessages(Tealeaf.getCurrentSessionId()).get(i + 1)).setDeviceWidth(cs.getMobileState().getDeviceWidth());
                                    ((Layout) getTempMessages(Tealeaf.getCurrentSessionId()).get(i + 1)).setOrientation(cs.getMobileState().getPageOrientation());
                                }
                            }

                            r = getTempMessages(Tealeaf.getCurrentSessionId()).contains(cs);
                            lastOPH = null;

                        } // end
                    } // end for
                } // end temp for null check
            } // end lastOPH != null
            else {
                // With no placeholder pending, the new state is simply appended.
                getTempMessages(Tealeaf.getCurrentSessionId()).add(cs);
            }
        }
        return r;

    }

    /**
     * Flushes the queued messages of the session after the configured delay
     *
     * @param sessionId session to flush
     * @return always true
     */
    public static Boolean delayFlush(final String sessionId) {

        int timeDelay = EOCore.getConfigItemInt("ScreenViewUnloadDelay", TealeafEOLifecycleObject.getInstance());
        // A delay of zero or less schedules nothing and is only logged, yet true is still
        // returned.
        if (timeDelay > 0) {
            Handler handler = new Handler(Looper.getMainLooper());

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flushSessionId(sessionId);
                }
            }, timeDelay);
        } else {
            LogInternal.log("There was an issue getting value from key ScreenViewUnloadDelay"
                    + " TealeafAdvancedConfig.json which should not be " + timeDelay);
        }
        return true;
    }

    /**
     * Returns the queue of the session, creating it if missing
     *
     * @param id session id
     * @return the queue of the session
     */
    private static CopyOnWriteArrayList<ClientMessageHeader> getTempMessages(String id) {
        if (_tempQueue != null) {
            if (!_tempQueue.containsKey(id)) {
                // putIfAbsent makes concurrent callers share one list for a session. The
                // containsKey check only avoids allocating a list that already exists.
                _tempQueue.putIfAbsent(id, new CopyOnWriteArrayList<ClientMessageHeader>());
            }
        }
        return _tempQueue.get(id);
    }

    /**
     * Sends messages to EOCore
     *
     * @param sessionId session id
     * @param message message to send
     * @param orientationData orientation data
     * @return whether the message was posted or held back
     */
    private static Boolean sendMessageToEOCore(String sessionId, final ClientMessageHeader message, final OrientationData orientationData) {

        Boolean r = false;
        // Messages are filtered with comingFromPost false, so the FilterMessageTypes setting
        // applies here.
        if (message == null || testMessageType(message, false).booleanValue() == false) {
            return r;
        }
        
        Boolean duplicatedGesture = false;

        // check for duplicated gestures
        if (message instanceof Gesture) {
            // A swipe and a pinch whose offsets differ by less than PINCH_SWIPE_GAP count as one
            // gesture, and the later one is dropped. For example, a swipe at offset 1000 then a
            // pinch at 1300 (gap 300) drops the pinch, while a pinch at 1600 (gap 600) is sent.
            // Two gestures of the same kind are never dropped here.
            Gesture tempGesture = ((Gesture) message);
            if ((tempGesture.getEventInfo() != null) && (("swipe".equals(tempGesture.getEventInfo().getTlEvent())) || ("pinch".equals(tempGesture.getEventInfo().getTlEvent())))) {

                if (lastGesture != null) {

                    if ("pinch".equals(tempGesture.getEventInfo().getTlEvent())) {
                        if ("swipe".equals(lastGesture.getEventInfo().getTlEvent())) {
                            long timeOffset = Math.abs(message.getOffset() - lastGesture.getOffset());
                            if (timeOffset < PINCH_SWIPE_GAP) {
                                duplicatedGesture = true;
                            }
                        }
                    } else {
                        if ("swipe".equals(tempGesture.getEventInfo().getTlEvent())) {
                            if ("pinch".equals(lastGesture.getEventInfo().getTlEvent())) {
                                long timeOffset = Math.abs(message.getOffset() - lastGesture.getOffset());
                                if (timeOffset < PINCH_SWIPE_GAP) {
                                    duplicatedGesture = true;
                                }
                            }
                        }
                    }
                }

                // lastGesture is updated even when the gesture is dropped, so the next comparison
                // is made against the dropped gesture's offset.
                lastGesture = (Gesture) message;

                if (duplicatedGesture) {
                    return r;
                }
            }
        }
        // end duplicatedGesture
        message.setCount(count);

        if (Tealeaf.isEnabled()) {
            // Held messages are posted before the current one, in the order they were held. Their
            // individual results are ignored; r reflects only the current message.
            if ((_preQueue != null) && (_preQueue.size() > 0)) {
                for (ClientMessageHeader m : _preQueue) {
                    sendPostToEOCore(sessionId, m, orientationData);
                }
                _preQueue.clear();
            }
            r = sendPostToEOCore(sessionId, message, orientationData);
        } else {
            // While Tealeaf is disabled, messages are held, and the add result makes holding count
            // as success.
            r = _preQueue.add(message);
        }

        return r;
    }

    /**
     * Posts a message to EOCore and counts it on success.
     *
     * @param sessionId session id
     * @param message message to post
     * @param orientationData orientation data
     * @return whether EOCore accepted the message
     */
    private static Boolean sendPostToEOCore(String sessionId, final ClientMessageHeader message, final OrientationData orientationData) {
        Boolean r = true;   
        r = EOCore.postMessage(TealeafEOLifecycleObject.getInstance(), message, sessionId, orientationData);
        if (r) {
            LogInternal.log(new StringBuffer("SessionId:").append(sessionId.toString()).append(" Added:").append(message.getJSON().toString()).toString());
            count++;
        }
        return r;
    }

    /**
     * resets the count
     */
    public static void resetCount() {
        count = 1;
        // Clearing lastGesture keeps pinch/swipe deduplication from spanning a reset.
        lastGesture = null;
    }

    /**
     * Empties the temporary queue of messages
     * @param sessionId session to flush
     */
    private static void flushSessionId(String sessionId) {
        if (_tempQueue != null) {
            if ((_tempQueue.containsKey(sessionId)) && (flushTempQueueScreenview(sessionId, false) == false)) {
                //useful for debugging but no action (we now clean up as we go)
            }
        }
    }

    /**
     * Sets the layout
     * @param layout layout to store
     */
    public static void setLayout(Layout layout) {
        // The layout is stored before matching is scheduled, so the delayed run can find it by id.
        _layouts.put(layout.getId(), layout);
        delayLayoutWebviewMatch(layout.getId());
    }

    /**
     * Matches the stored DCIDs to the layout's webviews after a delay, retrying until both are available
     * @param parentLayoutId layout id
     * @return always true
     */
    public static Boolean delayLayoutWebviewMatch(final String parentLayoutId) {
        int timeDelay = EOCore.getConfigItemInt("ScreenViewUnloadDelay", TealeafEOLifecycleObject.getInstance());

        if (timeDelay > 0) {
            Handler handler = new Handler(Looper.getMainLooper());

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Layout layout = _layouts.get(parentLayoutId);
                    List<DCID> dcids = _dcids.get(parentLayoutId);

                    // Reschedules itself after the same delay as long as either the layout or its
                    // DCIDs are missing.
                    if ((layout == null) || (dcids == null)) {
                        delayLayoutWebviewMatch(parentLayoutId);
                        return;
                    }

                    for (DCID dcid : dcids) {
                        // A DCID entry with a null value is recorded as "dcid-none".
                        String dcid2 = "dcid-none";
                        if (dcid == null) {
                            //let dcid2 remain unassigned for no match
                        } else {
                            if (dcid.getDcid() == null) {
                                //let dcid2 remain unassigned for no match
                            } else {
                                dcid2 = dcid.getDcid();
                            }
                        }

                        BaseTarget webviewTarget = (BaseTarget) layout.getWebViewDCIDs().get(dcid.getWebviewId());
                        if (webviewTarget != null) {
                            webviewTarget.getCurrentState().put("dcid", dcid2);
                        }
                        // clean it up no longer needed
                        layout.getWebViewDCIDs().remove(dcid.getWebviewId());
                    }

                    // Webviews still lacking a DCID leave the layout unqueued in this run. The
                    // layout and the DCID list both stay stored for a later call.
                    if (layout.getWebViewDCIDs().size() > 0) {
                        //waiting for layout one or more ccaps
                    } else {
                        //a single alert control gets its background and alert layouts converted to json arrays
                        if ((layout.getControls().size() == 1) && ("alert".equalsIgnoreCase(((BaseTarget) layout.getControls().get(0)).getTlType()))) {
                            ((BaseTarget) layout.getControls().get(0)).getCurrentState().put("background", LayoutUtil.getControlsJsonArray((Layout) ((BaseTarget) layout.getControls().get(0)).getCurrentState().get("background")));
                            ((BaseTarget) layout.getControls().get(0)).getCurrentState().put("alert", LayoutUtil.getControlsJsonArray((Layout) ((BaseTarget) layout.getControls().get(0)).getCurrentState().get("alert")));
                        }

                        //submit to cache
                        _dcids.remove(parentLayoutId);
                        // The webview DCID map is empty here, so updateMessage accepts this Layout
                        // and swaps it for its placeholder.
                        updateMessage(layout, layout.getLayoutPlaceHolder());

                        //flush the session after the layout is queued
                        delayFlush(layout.getSessionId());

                        // clean it up no longer needed
                        _layouts.remove(parentLayoutId);
                        _dcids.remove(parentLayoutId);

                    } //end else
                }
            }, timeDelay);
        } else {
            LogInternal.log("There was an issue getting value from key ScreenViewUnloadDelay"
                    + " TealeafAdvancedConfig.json which should not be " + timeDelay);
        }
        return true;
    }

    /**
     * Stores the DCID of a webview for the given layout
     *
     * @param webviewId webview id
     * @param dcid dcid value
     * @param parentLayoutId layout id
     */
    public static void setDCID(String webviewId, String dcid, String parentLayoutId) {
        if (_dcids.get(parentLayoutId) == null) {
            _dcids.put(parentLayoutId, new ArrayList<DCID>());
        }

        // Each call appends, so the same webview may be recorded more than once for a layout.
        _dcids.get(parentLayoutId).add(new DCID(webviewId, dcid, parentLayoutId));
    }

    /**
     * Returns the DCIDs stored for the given layout, if any
     *
     * @param parentLayoutId layout id
     * @return stored DCIDs or null
     */
    public static List<DCID> getDCID(String parentLayoutId) {
        return _dcids != null ? _dcids.get(parentLayoutId) : null;
    }

    /**
     * Checks if mobile device changed.
     *
     * @return the new client state, or null when unchanged
     */
    public synchronized static ClientState hasClientStateChanged() {
        ClientState r = null;
        ClientState cs = createClientState();

        // The first call always reports a change and marks it as an orientation change. Later
        // calls return null when the new state equals the previous one.
        if ((prevClientState == null) || (prevClientState.equals(cs) == false)) {
            boolean isOrientationChanged = false;

            //orientation counts as changed only when a previous state exists
            if ((prevClientState != null) && (currentOrientation != -1)) {
                if (cs.getMobileState().getOrientation() != currentOrientation) {
                    isOrientationChanged = true;
                }
            }

            // Update orientation data
            if (isOrientationChanged || ((prevClientState == null) && (cs != null))) {
                cs.setEvent(ORIENTATION_CHANGE);
                LogInternal.log("Orientation changed:" + cs.getMobileState().getOrientation());
                // Orientation data is refreshed only on an orientation change; flushes reuse it
                // until then.
                currentOrientationData = EOCore.getEnvironmentalDataService().createOrientationData();
            }

            prevClientState = cs;

            currentOrientation = prevClientState.getMobileState().getOrientation();

            r = prevClientState;
        }

        return r;
    }

    /**
     * Creates client state and sets the mobile state.
     *
     * @return the client state
     */
    public static ClientState createClientState() {
        ClientState cs = new ClientState();
        MobileState ms = new MobileState();
        AndroidState as = new AndroidState();

        // Without the environmental data service, the state carries an empty MobileState with a
        // default AndroidState.
        if (EOCore.getEnvironmentalDataService() != null) {

            ms.setFreeStorage(EOCore.getEnvironmentalDataService().getStorage(StorageType.PHONE_FREE));
            ms.setFreeMemory(EOCore.getEnvironmentalDataService().getAvailableMemory());
            if (EOCore.getEnvironmentalDataService().getBatteryReceiver() != null) {
                ms.setBattery(EOCore.getEnvironmentalDataService().getBatteryReceiver().getValue());
            }

            //ip tracking placeholder in place
            if (EOCore.getConfigItemBoolean("RemoveIp", TealeafEOLifecycleObject.getInstance())) {
                ms.setIp(EOCore.getConfigItemString("IpPlaceholder", TealeafEOLifecycleObject.getInstance()));
            } else {
                ms.setIp(EOCore.getEnvironmentalDataService().getIpAddress());
            }

            ms.setCarrier(EOCore.getEnvironmentalDataService().getCarrier());
            ms.setOrientation(EOCore.getEnvironmentalDataService().getRotation());
            ms.setPageOrientation(EOCore.getEnvironmentalDataService().getPageOrientation());
            ms.setDeviceHeight(EOCore.getEnvironmentalDataService().getDeviceHeight());
            ms.setDeviceWidth(EOCore.getEnvironmentalDataService().getDeviceWidth());

            if (EOCore.getEnvironmentalDataService().getConnectionReceiver() != null) {
                ms.setConnectionType(EOCore.getEnvironmentalDataService().getConnectionReceiver().getConnectionType());
                ms.setNetworkReachability(EOCore.getEnvironmentalDataService().getConnectionReceiver().getNetworkReachability());
            }

            as.setKeyboardStateType(EOCore.getEnvironmentalDataService().getKeyboardStateType());
        }

        ms.setAndroidState(as);
        cs.setMobileState(ms);

        return cs;
    }

    /**
     * Terminates and resets count.
     */
    public static synchronized Boolean terminate() {
        flush(true);
        resetCount();
        return true;
    }

    /**
     * Flushes the temporary queues of all sessions to EOCore.
     *
     * @param overwrite whether placeholders are flushed too
     * @return false if a flush without overwrite failed
     */
    public static Boolean flush(Boolean overwrite) {
        if (_tempQueue != null) {

            Set<Map.Entry<String, CopyOnWriteArrayList<ClientMessageHeader>>> sessions = _tempQueue.entrySet();

            for (Map.Entry<String, CopyOnWriteArrayList<ClientMessageHeader>> e : sessions) {

                String sessionId = e.getKey();

                Boolean r = flushTempQueueScreenview(sessionId, overwrite);
                // Without overwrite, flushing stops at the first session that reports failure;
                // with overwrite, every session is flushed.
                if (overwrite == false && r == false) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Clears the messages on the temporary queue and sends the messages to EOCore.
     *
     * @param sessionId session to flush, or null for the current session
     * @param overwrite whether placeholders are flushed too
     * @return always true
     */
    protected static Boolean flushTempQueueScreenview(String sessionId, Boolean overwrite) {
        // A null session id means the current session.
        if (sessionId == null) {
            sessionId = Tealeaf.getCurrentSessionId();
        }
        if ((_tempQueue.get(sessionId) != null) && (_tempQueue.get(sessionId).size() > 0)) {
            //generate om when not already available
            if (currentOrientationData == null) {
                currentOrientationData = EOCore.getEnvironmentalDataService().createOrientationData();
            }

            List<ClientMessageHeader> flushed = new ArrayList<ClientMessageHeader>();

            List<ClientMessageHeader> lcmh = _tempQueue.get(sessionId);

            // Iterates a snapshot of the session queue. Messages added during the flush are not
            // sent and stay queued.
            for (ClientMessageHeader m : lcmh) {

                boolean isMPH = m instanceof MessagePlaceHolder;
                //stop at a placeholder unless the whole queue is to be flushed
                if (isMPH) {
                    if (overwrite) {
                        //overwrite is true so nothing should remain
                    } else {
                        break;
                    }
                }

                //submit temp queue data to be processed
                flushed.add(m);
                sendMessageToEOCore(sessionId, m, currentOrientationData);
            }

            // Messages the filter rejected or that were held back are still removed, since every
            // visited message is in flushed.
            lcmh.removeAll(flushed);

        }
        return true;
    }

    /**
     * Returns whether message types should be filtered.
     *
     * @return the configured flag
     */
    private static Boolean getFilterMessageTypes() {
        return EOCore.getConfigItemBoolean("FilterMessageTypes", TealeafEOLifecycleObject.getInstance());
    }

    /**
     * Returns whether header for messages should be added.
     *
     * @return the configured flag
     */
    private static Boolean getAddMessageTypeHeader() {
        return EOCore.getConfigItemBoolean("AddMessageTypeHeader", TealeafEOLifecycleObject.getInstance());
    }

    /**
     * Returns the message types
     *
     * @return comma separated message types
     */
    private static String getMessageTypes() {
        return EOCore.getConfigItemString("MessageTypes", TealeafEOLifecycleObject.getInstance());
    }

    /**
     * Returns a boolean to see if messages should filter or add the message types to header
     *
     * @param message message object or json string
     * @param comingFromPost whether the check is made for a post
     * @return whether the message type is accepted
     */
    public static Boolean testMessageType(Object message, Boolean comingFromPost) {
        Boolean r = true;
        if (message == null) {
            r = false;
        } else {
            // The type filter applies only when FilterMessageTypes is set for non-post checks, or
            // AddMessageTypeHeader is set for post checks. In all other cases any non-null message
            // is accepted.
            if (((getFilterMessageTypes() == true) && (comingFromPost == false)) || ((getAddMessageTypeHeader() == true) && (comingFromPost == true))) {

                // The lookup set is rebuilt only when the configured string changes. Each
                // comma-separated entry must be a plain integer without spaces, or parseInt throws
                // NumberFormatException.
                if ((_messageTypes == null) || (_messageTypes.equals(getMessageTypes()) == false)) {
                    _messageTypesSet.clear();
                    _messageTypes = getMessageTypes();

                    String[] mt = _messageTypes.split(",");

                    for (int i = 0; i < mt.length; i++) {
                        Integer f = Integer.parseInt(mt[i]);
                        _messageTypesSet.put(Integer.valueOf(f), Integer.valueOf(f));
                    }
                }

                if (message instanceof ClientMessageHeader) {
                    if (_messageTypesSet.containsKey(((ClientMessageHeader) message).getMessageType().getValue()) == false) {
                        r = false;
                    }

                } else if (message instanceof String) {
                    //json message: accepted if at least one of its types is accepted
                    r = false;
                    // For a JSON string, "type":4 matches as type":4, which splits on ":" into
                    // ["type\"", "4"]. A string with no type field is rejected while filtering.
                    Matcher mtype = typePattern.matcher((String) message);

                    while (mtype.find()) {
                        String[] t = mtype.group().split(":");
                        if (_messageTypesSet.containsKey(Integer.parseInt(t[1]))) {
                            //acceptable message
                            r = true;
                            break; //get out of loop at the first occurrence (this is used for simple boolean check whether at least 1 is accepted)
                        }
                    } //end while

                } //end instanceof String
            } //end filter check
        }

        return r;
    }

    /**
     * Inspects the message types and builds a list available for the queue.
     *
     * @param message json post
     * @return comma separated sorted message types, or null if none
     */
    public static String getMessageTypes(String message) {
        String r = null;
        if (message != null) {

            TreeSet<Integer> messageTypes = new TreeSet<Integer>();

            Matcher mtype = typePattern.matcher(message);

            while (mtype.find()) {
                String[] t = mtype.group().split(":");
                messageTypes.add(Integer.parseInt(t[1]));
            }

            if (!messageTypes.isEmpty()) {
                // TreeSet sorts and removes duplicates, and its toString separates with ", ".
                // Types 10, 4, 10 give "4, 10".
                r = messageTypes.toString().replace("[", "").replace("]", "");
            }
        }
        return r;
    }

    /**
     * Returns a true or false if data for UIC is available.
     *
     * @param message json post
     * @return whether any message comes from the web
     */
    public static Boolean testHasUICData(String message) {
        Boolean r = false;
        if (message != null) {

            TreeSet<Boolean> fromWebStates = new TreeSet<Boolean>();

            Matcher mfromweb = fromWebPattern.matcher(message);

            while (mfromweb.find()) {
                String[] t = mfromweb.group().split(":");
                fromWebStates.add(Boolean.parseBoolean(t[1]));
            }

            if (!fromWebStates.isEmpty()) {
                // Any single fromWeb":true is enough, even if other messages say false. A space
                // after the colon is not matched by the pattern.
                if (fromWebStates.contains(true)) {
                    r = true;
                }
            }
        }
        return r;
    }

}
