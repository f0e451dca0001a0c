/*
 * Defines the SDK's sealed error hierarchy and converts errors to and from integer codes through a
 * private enum. get turns a code into an exception, creating fresh instances for the class cases
 * and reusing the singletons for the object cases. getCode maps an exception back to its code. The
 * round trip is lossy where the existing note says, and a NotAuthorized rebuilt from code 1 always
 * carries the message "Not authorized".
 */
package com.zalrobex.weplansdk.init

import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission

sealed class WeplanSdkException(message: String, t: Throwable? = null) : RuntimeException(message) {
    open class PermissionNotAvailable(weplanPermission: WeplanPermission) : WeplanSdkException("${weplanPermission.value} not granted")
    open class NotAuthorized(message: String) : WeplanSdkException(message)

    object SdkRegisterError : WeplanSdkException("Error registering user. Please try again later")

    /**
     * As a NotAuthorized subtype, this object also passes "is NotAuthorized" checks.
     */
    object InvalidApiCredential : NotAuthorized("Invalid ClientId/ClientSecret")

    object BackgroundLimitError: WeplanSdkException("TargetSdk not compatible in current Device Os version. Will be available in future sdk versions")

    object Unknown : WeplanSdkException("Unknown")

    class FineLocationPermissionNotAvailable : PermissionNotAvailable(WeplanPermission.ACCESS_FINE_LOCATION)
    class CoarseLocationPermissionNotAvailable : PermissionNotAvailable(WeplanPermission.ACCESS_COARSE_LOCATION)

    companion object {

        /**
         * Holds the integer codes; a code with no match in get falls back to Unknown, which is
         * code 0.
         */
        private enum class SdkException(val value: Int) {
            Unknown(0),
            NotAuthorized(1),
            PermissionNotAvailable(2),
            CoarseLocationPermissionNotAvailable(3),
            FineLocationPermissionNotAvailable(4),
            InvalidApiCredential(5),
            SdkRegisterError(6),
            BackgroundLimitError(7);

            companion object {
                fun get(code: Int) = values().firstOrNull { it.value == code } ?: Unknown
            }
        }

        /**
         * Unrecognised codes and code 2 both become Unknown. Codes 3 and 4 yield the location
         * subclasses, so getCode returns 3 or 4 for them.
         */
        fun get(code: Int): WeplanSdkException {
            // This when is exhaustive over the enum, so any new constant needs its own branch
            // here.
            return when (SdkException.get(code)) {
                SdkException.NotAuthorized -> NotAuthorized("Not authorized")
                SdkException.PermissionNotAvailable,
                SdkException.Unknown -> Unknown
                SdkException.CoarseLocationPermissionNotAvailable -> CoarseLocationPermissionNotAvailable()
                SdkException.FineLocationPermissionNotAvailable -> FineLocationPermissionNotAvailable()
                SdkException.InvalidApiCredential -> InvalidApiCredential
                SdkException.SdkRegisterError -> SdkRegisterError
                SdkException.BackgroundLimitError -> BackgroundLimitError
            }
        }

        fun getCode(sdkException: WeplanSdkException): Int {
            // Branch order matters because subtypes are tested before their parents.
            // InvalidApiCredential therefore gives 5 rather than 1, and the location classes give
            // 3 or 4 rather than 2. For example, get(5) returns InvalidApiCredential, and getCode
            // on it returns 5.
            return when (sdkException) {
                is Unknown -> SdkException.Unknown.value
                is InvalidApiCredential -> SdkException.InvalidApiCredential.value
                is CoarseLocationPermissionNotAvailable -> SdkException.CoarseLocationPermissionNotAvailable.value
                is FineLocationPermissionNotAvailable -> SdkException.FineLocationPermissionNotAvailable.value
                is NotAuthorized -> SdkException.NotAuthorized.value
                is PermissionNotAvailable -> SdkException.PermissionNotAvailable.value
                is SdkRegisterError -> SdkException.SdkRegisterError.value
                is BackgroundLimitError -> SdkException.BackgroundLimitError.value
            }
        }
    }
}
