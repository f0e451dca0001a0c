/*
 * Declares the login server endpoints for Retrofit, and all of them are form-encoded POSTs.
 * Password login, device-id login and token refresh share oauth/token and differ only in the grant
 * type and the fields sent with it. Anonymous registration posts only a grant type to
 * oauth/register.
 */
package com.zalrobex.user.domain.api.caller.retrofit

import com.zalrobex.user.domain.api.caller.SdkLoginApiCalls.GrantType
import com.zalrobex.user.domain.api.model.LoginResponse
import com.zalrobex.user.domain.api.model.RegisterAnonymousUserResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Interface which describes all endpoints of login server using Retrofit anotations.
 */
internal interface RetrofitSdkLoginApi {

    /**
     * The GrantType value is written as a form field through Retrofit's string conversion of that
     * parameter.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    fun loginPassword(@Field("grant_type") grantType: GrantType,@Field("username") username: String,
                @Field("password") password: String): Call<LoginResponse>

    @FormUrlEncoded
    @POST("oauth/register")
    fun registerAnonymousUser(@Field("grant_type") grantType: GrantType): Call<RegisterAnonymousUserResponse>

    @FormUrlEncoded
    @POST("oauth/token")
    fun loginUserDeviceId(@Field("grant_type") grantType: GrantType, @Field("user_device_id") userDeviceId: String,
                          @Field("weplan_account_id") weplanAccountId: Int): Call<LoginResponse>

    @FormUrlEncoded
    @POST("oauth/token")
    fun refreshToken(@Field("grant_type") grantType: GrantType,
                             @Field("refresh_token") refreshToken: String): Call<LoginResponse>

}
