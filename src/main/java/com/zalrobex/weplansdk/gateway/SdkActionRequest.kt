/*
 * Contract for requesting an SdkAction, with an overload that also takes a no-argument listener.
 */
package com.zalrobex.weplansdk.gateway

interface SdkActionRequest {

    fun requestSdkAction(sdkAction: SdkAction)

    fun requestSdkAction(sdkAction: SdkAction, sdkActionListener: () -> Unit)

}
