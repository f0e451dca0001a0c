package com.zalrobex.user;

import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * A dual-SIM phone: the subscriber id (IMSI) of each subscription, which the system answers
 * through the hidden TelephonyManager.getSubscriberId(int) that Robolectric leaves to the real
 * code (which finds no phone service). Each subscription's TelephonyManager is set with
 * setTelephonyManagerForSubscriptionId, as for any per-subscription value.
 */
@Implements(TelephonyManager.class)
public class DualSimTelephonyManager extends ShadowTelephonyManager {

    @Implementation
    protected String getSubscriberId(int subId) {
        return createForSubscriptionId(subId).getSubscriberId();
    }
}
