/*
 * Same contract as for devices, except that toCapabilityInfo yields a router-shaped entry with
 * "Ops" and "Uri" keys.
 */
package com.orange.liveboxlib.data.router.model.legacy.capabilities;

import android.content.Context;

public interface ICapInfoRouter {
    CapabilityInfoRouter toCapabilityInfo();

    String getJsonValue(Context context);

    CapabilityInfoRouter toCapabilityChat();
}
