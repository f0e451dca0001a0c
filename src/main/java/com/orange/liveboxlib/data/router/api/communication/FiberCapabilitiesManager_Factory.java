/*
 * Dagger factory whose single shared instance, returned by create, builds a new
 * FiberCapabilitiesManager on each get call.
 */
package com.orange.liveboxlib.data.router.api.communication;

import dagger.internal.Factory;

public final class FiberCapabilitiesManager_Factory implements Factory<FiberCapabilitiesManager> {
    private static final FiberCapabilitiesManager_Factory INSTANCE = new FiberCapabilitiesManager_Factory();

    @Override
    public FiberCapabilitiesManager get() {
        return new FiberCapabilitiesManager();
    }

    public static Factory<FiberCapabilitiesManager> create() {
        return INSTANCE;
    }
}
