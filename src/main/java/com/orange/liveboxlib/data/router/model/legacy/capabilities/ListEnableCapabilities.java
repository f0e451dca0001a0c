/*
 * Supplies the capability lists that the getJsonValue methods of CapabilitiesDevice and
 * CapabilitiesRouter put into their JSON. Each method builds a new empty list per call, so a
 * caller that adds entries never affects another caller's list.
 */
package com.orange.liveboxlib.data.router.model.legacy.capabilities;

import java.util.ArrayList;
import java.util.List;

public class ListEnableCapabilities {

    /**
     * A private constructor stops instances; only the static methods are meant to be used.
     */
    private ListEnableCapabilities() {
    }

    public static List<CapabilityInfoDevice> generateDeviceListCapabilities() {
        final List<CapabilityInfoDevice> lsCapabilities = new ArrayList<>();
        return lsCapabilities;
    }

    public static List<CapabilityInfoRouter> generateRouterListCapabilities() {
        // The trailing braces make an anonymous ArrayList subclass rather than a plain ArrayList.
        final List<CapabilityInfoRouter> lsCapabilities = new ArrayList<CapabilityInfoRouter>() {
        };
        return lsCapabilities;
    }

    public static List<CapabilityInfoRouter> generateRouterChatCapabilities() {
        return new ArrayList<CapabilityInfoRouter>() {
        };
    }

    public static List<CapabilityInfoRouter> generateDeviceChatCapabilities() {
        return new ArrayList<CapabilityInfoRouter>() {
        };
    }
}
