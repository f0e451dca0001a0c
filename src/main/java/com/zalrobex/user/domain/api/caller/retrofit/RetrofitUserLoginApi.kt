/*
 * Declares the user server endpoints for Retrofit, each path relative to the base URL the service
 * is built with. They cover creating a SIM, listing relation line plans, sending identity data,
 * posting SIM history and fetching firehose settings. Each method returns an unsent Call.
 */
package com.zalrobex.user.domain.api.caller.retrofit

import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.user.domain.api.model.IdentityData
import com.zalrobex.user.domain.api.model.SimCreation
import com.zalrobex.user.domain.api.model.SimSubscriptionStatus
import com.zalrobex.user.domain.api.model.response.AmazonCredentialResponse
import com.zalrobex.user.domain.api.model.response.PaginatedResponse
import com.zalrobex.user.domain.api.model.response.SdkIdentityDataResponse
import com.zalrobex.user.domain.api.model.response.SdkRelationLinePlan
import com.zalrobex.user.domain.api.model.response.SimCreationResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Interface which describes all endpoints of User server using Retrofit annotations.
 */
internal interface RetrofitUserLoginApi {

    @POST("sim")
    fun createSimData(@Body simCreation: SimCreation): Call<SimCreationResponse>

    /**
     * The id goes in the rwd_id query parameter, and the result arrives wrapped in
     * PaginatedResponse.
     */
    @GET("relation_line_plan")
    fun getRelationLinePlans(@Query("rwd_id") idRwd: Int): Call<PaginatedResponse<SdkRelationLinePlan>>

    @POST("relation_weplan_device_identity")
    fun sendIdentityData(@Body data: IdentityData): Call<SdkIdentityDataResponse>

    /**
     * The status is wrapped in Event, so the body carries it under "events" alongside the client
     * and network fields.
     */
    @POST("sim/history")
    fun sendSimRecord(@Body currentSimSubscriptionStatus: Event<SimSubscriptionStatus>): Call<EmptyDataResponse>

    @GET("settings/firehose")
    fun getAmazonCredential(): Call<AmazonCredentialResponse>
}
