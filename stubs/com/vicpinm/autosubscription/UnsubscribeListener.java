/*
 * Stand-in for com.vicpinm.autosubscription (an Android library, not served): the listener that
 * its auto-unsubscription calls when the screen that owns a subscription goes away. Only what the
 * router library's use cases implement.
 */
package com.vicpinm.autosubscription;

public interface UnsubscribeListener {

    void onUnsubscribe();
}
