/*
 * Marks a type that can render itself to a String; CapabilitiesRouter returns JSON here.
 */
package com.orange.liveboxlib.data.router.model.legacy.interfaces;

public interface Saveable {
    String serialize();
}
