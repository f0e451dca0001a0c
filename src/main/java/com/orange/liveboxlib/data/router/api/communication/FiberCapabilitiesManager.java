/*
 * Keeps the router's capability paths per FiberResource and turns them into URI templates.
 * storeMap builds a fresh map from a capability list and, under a class lock, clears and refills
 * the shared Repo.fiberCapabilitiesMap in place. Each manager holds a reference to that same map,
 * so it sees every later store. getUri looks up a resource's path, extracts its brace placeholders
 * in order, and renames them to fixed names such as {freq} and {mac} or deletes them. It falls
 * back to the resource's default URI when the path is missing or has too few placeholders.
 */
package com.orange.liveboxlib.data.router.api.communication;

import android.text.TextUtils;

import com.orange.liveboxlib.data.router.model.legacy.FiberResource;
import com.orange.liveboxlib.data.router.model.legacy.Repo;
import com.orange.liveboxlib.data.router.model.legacy.capabilities.CapabilityInfoRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class FiberCapabilitiesManager {

    private HashMap<FiberResource, String> map;

    @Inject
    public FiberCapabilitiesManager() {

        this.map = Repo.fiberCapabilitiesMap;
    }

    public static void storeMap(List<CapabilityInfoRouter> capabilitiesInfoList){

        HashMap<FiberResource, String> map = new HashMap<>();

        for (CapabilityInfoRouter capabilityInfo: capabilitiesInfoList) {

            FiberResource fiberResource = FiberResource.obtain(capabilityInfo.id);

            // Ids for which obtain returns null are dropped, and for duplicate resources the later
            // entry's path wins.
            if (fiberResource != null) map.put(fiberResource, capabilityInfo.path);
        }

        synchronized (FiberCapabilitiesManager.class) {

            // The map is refilled in place rather than replaced, because managers built earlier
            // keep a reference to this map object.
            Repo.fiberCapabilitiesMap.clear();
            Repo.fiberCapabilitiesMap.putAll(map);
        }
    }

    public String getUri(FiberResource resource) {

        String uri = map.get(resource);

        if (!TextUtils.isEmpty(uri)) {

            ArrayList<String> params = this.fetchParams(uri);

            // A stored path with no placeholders skips the switch and is returned as stored, even
            // for resources the default case would send to their default URI.
            if (!params.isEmpty()) {

                switch (resource) {

                    case WLAN_INTERFACE:

                        // Example: a stored /wlan/{id}/status gives params [{id}] and becomes
                        // /wlan/{freq}/status.
                        uri = uri.replace(params.get(0), "{freq}");
                        break;

                    case CONNECTED_DEVICES_MAC:
                    case PC_DEVICES_MAC:
                    case PC_DEVICES_MAC_SCHEDULES:

                        uri = uri.replace(params.get(0), "{mac}");
                        break;

                    case WLAN_ACCESS_POINT:

                        // Needs two placeholders, the first renamed {freq} and the second {mac}.
                        // replace changes every occurrence, so in a path like /{x}/{x} the first
                        // call turns both into {freq}.
                        if (params.size() > 1) {

                            uri = uri.replace(params.get(0), "{freq}");
                            uri = uri.replace(params.get(1), "{mac}");

                        } else {

                            uri = resource.getDefaultUri();
                        }

                        break;


                    case WLAN_TEMP_SWITCH_ON:

                        if (params.size() > 1) {

                            uri = uri.replace(params.get(0), "{freq}");
                            uri = uri.replace(params.get(1), "{mac}");

                        } else {

                            uri = resource.getDefaultUri();
                        }

                        break;

                    case WLAN_SCHEDULE:

                        if (params.size() > 1) {

                            uri = uri.replace(params.get(0), "{freq}");
                            uri = uri.replace(params.get(1), "{mac}");

                        } else {

                            uri = resource.getDefaultUri();
                        }

                        break;


                    case WLAN_SCHEDULE_ID:

                        if (params.size() > 2) {

                            uri = uri.replace(params.get(0), "{freq}");
                            uri = uri.replace(params.get(1), "{mac}");
                            // The third placeholder is deleted from the path rather than renamed.
                            uri = uri.replace(params.get(2), "");

                        } else {

                            uri = resource.getDefaultUri();

                        }

                        break;

                    case USB_PORT_ID:

                        // No size check is needed here, because the switch only runs when at least
                        // one placeholder exists.
                        uri = uri.replace(params.get(0), "");
                        break;

                    case USB_PORT_EJECT:

                        if (params.size() > 1) {

                            uri = uri.replace(params.get(0), "");
                            uri = uri.replace(params.get(1), "");

                        } else {

                            uri = resource.getDefaultUri();
                        }

                        break;

                    default:

                        uri = resource.getDefaultUri();
                        break;

                }

            }

        } else {

            uri = resource.getDefaultUri();
        }

        return uri;
    }

    /**
     * Scans left to right for each { and the next } after it, keeps the braced text and continues
     * past it; for example, /a/{x}/b/{y} yields [{x}, {y}]. The catch ends the scan, keeping what
     * was already found, when the substring bounds fall out of range.
     */
    private ArrayList<String> fetchParams(String uri) {

        ArrayList<String> params = new ArrayList<>();

        while (uri.contains("{")) {

            int index_from = uri.indexOf("{");
            int index_to = uri.indexOf("}", index_from);

            try {

                String param = uri.substring(index_from, index_to + 1);

                if (!TextUtils.isEmpty(param)) params.add(param);

                uri = uri.substring(index_to + 1, uri.length());

            } catch (IndexOutOfBoundsException e) {

                e.printStackTrace();

                break;
            }
        }

        return params;
    }
}
