/*
 * Sets up the SDK with anonymous registration: construction initializes UserManager and builds the
 * data API caller, and checkUser registers a user only when UserManager holds no valid one.
 * Registration is a chain of two background commands: getUserId produces an id, by default the
 * advertising id, and its callback starts UserManager's anonymous registration with that id, whose
 * result is reported through the caller's callbacks.
 */
package com.zalrobex.weplansdk.domain.init

import android.content.Context
import com.zalrobex.user.domain.AsyncCommandListener
import com.zalrobex.user.domain.api.LoginApiError
import com.zalrobex.user.domain.api.interceptor.InterceptorsProvider
import com.zalrobex.user.domain.auth.usecase.RegisterUserCallback
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.init.WeplanSdkException
import com.zalrobex.weplansdk.repository.api.SdkDataApiCallsRepositoryFactory

/**
 * Shared by both configurations as the UserManager and data API base URL.
 */
const val baseUrl = "https://api.analytics-service.example/0.3/"
internal class SdkConfiguration(
    private val context: Context,
    private val getNetworkInfo: () -> NetworkInfoReadable,
    clientId: String,
    clientSecret: String,
    private val getUserId: AsyncCommandListener<(String) -> Unit> = GetGoogleAdId(context),
): SdkConfigurable {

    /**
     * Set in the init block before the sdkDataApiCalls initializer reads it; keep that declaration
     * order.
     */
    private val interceptorProvider: InterceptorsProvider

    override val callbackList = mutableListOf<() -> Unit>()

    init {
        UserManager.init(
            context = context,
            baseUrl = baseUrl,
            clientId = clientId,
            clientSecret = clientSecret,
            getNetworkInfo = getNetworkInfo
        )

        interceptorProvider = UserManager.getInterceptorProvider()
    }

    override val sdkDataApiCalls: SdkDataApiCalls =
        SdkDataApiCallsRepositoryFactory.get(
            context = context,
            baseUrl = baseUrl,
            token = clientId,
            interceptorProvider = interceptorProvider,
            getNetworkInfo = getNetworkInfo
        )
    
    /**
     * Yields a fresh registration command for each user id.
     */
    private val registerUserFactory: (String) -> AsyncCommandListener<RegisterUserCallback> = {
            userId ->
            UserManager.registerAnonymousUser(userId)
        } 

    override fun checkUser(
        notifyUserRegistered: () -> Unit,
        notifyError: (WeplanSdkException) -> Unit
    ) {
        // With a valid user already stored, neither callback is invoked.
        if (!hasValidUser()) {
            registerUser(notifyUserRegistered, notifyError)
        }
    }

    private fun hasValidUser(): Boolean = UserManager.getCurrentExtraData().isValid

    private fun registerUser(
        notifyUserRegistered: () -> Unit,
        notifyError: (WeplanSdkException) -> Unit
    ) {

        fun registerWithId(userId: String) {
            val registerCommand = registerUserFactory(userId)
            registerCommand
                .listening(object : RegisterUserCallback {

                    override fun onUserRegisteredOk() {
                        // Runs notifyNewData before telling the caller the user is registered.
                        notifyNewData()
                        notifyUserRegistered()
                    }

                    override fun onError(weplanLoginError: LoginApiError) {
                        toSdkException(weplanLoginError)?.let { notifyError(it) }
                    }
                })
                .inBackground()
        }

        // With the default getUserId, this callback runs on the looper of the thread calling
        // checkUser, then starts registration with the id.
        val asyncHandler = getUserId.listening {
            registerWithId(it)
        }

        asyncHandler.inBackground()
    }

    /**
     * Invalid credentials map to InvalidApiCredential; every other login error maps to
     * SdkRegisterError.
     */
    private fun toSdkException(weplanLoginError: LoginApiError): WeplanSdkException? =
            when (weplanLoginError) {
                LoginApiError.INVALID_CREDENTIALS -> WeplanSdkException.InvalidApiCredential
                else -> WeplanSdkException.SdkRegisterError
            }
}
