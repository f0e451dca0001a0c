/*
 * Marks a type that exposes an ExtraInfo bundle; the return type is left raw, without type
 * arguments.
 */
package com.orange.liveboxlib.data.router.model.legacy.interfaces;

import com.orange.liveboxlib.data.router.model.legacy.ExtraInfo;

public interface ExtraCarrier {
    ExtraInfo getExtras();
}
