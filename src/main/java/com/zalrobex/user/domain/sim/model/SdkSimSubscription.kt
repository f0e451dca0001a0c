/*
 * Joins SIM subscription fields and account extra data into one type.
 */
package com.zalrobex.user.domain.sim.model

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable

interface SdkSimSubscription : AccountExtraDataReadable, SimSubscription {

}
