/*
 * Lets a device capability source describe itself as an entry, render its JSON, and give the entry
 * that reaches it by chat command.
 */
package com.orange.liveboxlib.data.router.model.legacy.capabilities;

import android.content.Context;

public interface ICapInfoDevice {
    CapabilityInfoDevice toCapabilityInfo();

    String getJsonValue(Context context);

    CapabilityInfoRouter toCapabilityChat();
}
