/*
 * Declares the user-level calls for line plans, Firehose credentials, identity data and SIM
 * records. Each call returns a WrapperApi that the caller executes, and the nested objects hold
 * the relative endpoint paths and parameter keys.
 */
package com.zalrobex.user.domain.api.caller

import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.user.domain.api.model.IdentityData
import com.zalrobex.user.domain.api.model.SimCreation
import com.zalrobex.user.domain.api.model.SimSubscriptionStatus
import com.zalrobex.user.domain.api.model.response.AmazonCredentialResponse
import com.zalrobex.user.domain.api.model.response.PaginatedResponse
import com.zalrobex.user.domain.api.model.response.SdkIdentityDataResponse
import com.zalrobex.user.domain.api.model.response.SdkRelationLinePlan
import com.zalrobex.user.domain.api.model.response.SimCreationResponse

interface UserLoginApiCalls {

    object Endpoint {
        const val RelationLinePlan: String = "relation_line_plan"
        const val AmazonCredential: String = "settings/firehose"
        const val IdentityData: String = "relation_weplan_device_identity"
        const val SimCreation: String = "sim"
        /**
         * Sits under the same "sim" path used for SIM creation.
         */
        const val SimRecord: String = "sim/history"

        /**
         * Kept with the endpoints so parameter keys stay beside the paths that use them.
         */
        object Param {
            const val IdRWD: String = "rwd_id"
        }
    }

    /**
     * Results are paginated, so one response may not hold every line plan.
     */
    fun getSdkRelationLinePlan(idRelationWeplanDevice: Int): WrapperApi<PaginatedResponse<SdkRelationLinePlan>>
    fun getAmazonCredential(): WrapperApi<AmazonCredentialResponse>
    fun identityData(identityData: IdentityData): WrapperApi<SdkIdentityDataResponse>
    fun createSim(simCreation: SimCreation): WrapperApi<SimCreationResponse>
    /**
     * sdkVersion is nullable, so callers can send a record without it.
     */
    fun notifySimRecord(simSubscriptionStatus: SimSubscriptionStatus, sdkVersion: Int?): WrapperApi<EmptyDataResponse>
}
