/*
 * Lets a type populate itself from an ExtraInfo bundle typed with K and V.
 */
package com.orange.liveboxlib.data.router.model.legacy.interfaces;

import com.orange.liveboxlib.data.router.model.legacy.ExtraInfo;

public interface ExtraFiller<K, V> {
    void fillFrom(ExtraInfo<K, V> extras);
}
