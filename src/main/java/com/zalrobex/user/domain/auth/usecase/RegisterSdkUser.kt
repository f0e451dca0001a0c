/*
 * Registers or logs in the SDK user through a chain of asynchronous API calls, where each response
 * handler starts the next step: anonymous registration (only when no valid account is stored),
 * then password login, then the identity data fetch, then the relation line plan fetch. The
 * handlers share fields for the credentials, the created account and its extra data, so each step
 * relies on the one before it having set them. The isRegistering flag blocks a new run while one
 * is in progress. The callback set through listening receives the final success or the error from
 * any step.
 */
package com.zalrobex.user.domain.auth.usecase

import android.text.TextUtils
import com.zalrobex.user.domain.AsyncCommandExecutor
import com.zalrobex.user.domain.AsyncCommandListener
import com.zalrobex.user.domain.api.LoginApiError
import com.zalrobex.user.domain.api.caller.SdkLoginApiCalls
import com.zalrobex.user.domain.api.caller.UserLoginApiCalls
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.IdentityData
import com.zalrobex.user.domain.api.model.LoginResponse
import com.zalrobex.user.domain.api.model.RegisterAnonymousUserResponse
import com.zalrobex.user.domain.api.model.response.PaginatedResponse
import com.zalrobex.user.domain.api.model.response.SdkIdentityDataResponse
import com.zalrobex.user.domain.api.model.response.SdkRelationLinePlan
import com.zalrobex.user.domain.auth.BasicAccessToken
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.model.AccountInfoReadable
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger

internal class RegisterSdkUser<ACCOUNT: AccountInfoReadable>(
    private val sdkLoginApiCalls: SdkLoginApiCalls,
    userLoginApiCalls: UserLoginApiCalls,
    accountRepository: SdkAccountRepository<ACCOUNT, in SdkNewAccount>,
    private val simRepository: SimRepository,
    private val identityData: () -> IdentityData
) : AsyncCommandListener<RegisterUserCallback> {

    private val accountRepository: SdkAccountRepository<ACCOUNT, SdkNewAccount> = accountRepository

    /**
     * Set from either the stored account or the anonymous registration response before doLogin
     * runs; doLogin and the login getter read them.
     */
    private lateinit var username: String
    private lateinit var password: String
    /**
     * Created in doLogin; while it is null, the login and identity handlers skip their work and
     * the chain stops without notifying the callback.
     */
    private var newAccount: ACCOUNT? = null
    /**
     * Assigned in the identity handler and read later by the relation line plan handler, so that
     * handler depends on identity data having succeeded first.
     */
    private lateinit var accountExtraData: AccountExtraData

    /**
     * Set to true only when anonymous registration starts, and reset on every error and at the end
     * of the line plan step; while it is true, inBackground does nothing.
     */
    private var isRegistering = false
    /**
     * No-op default, so handlers can report results even when listening was never called.
     */
    private var notifySuccessfulRegister: RegisterUserCallback = object : RegisterUserCallback {
        override fun onUserRegisteredOk() {
            // do nothing
        }

        override fun onError(weplanLoginError: LoginApiError) {
            // do nothing
        }
    }

    /**
     * Lazy, so the same executor and handler are reused for every registration attempt.
     */
    private val registerAnonymousUser: AsyncCommandExecutor by lazy {
        sdkLoginApiCalls.registerAnonymousUser(SdkLoginApiCalls.GrantType.SDK)
            .listening(RegisterAnonymousResponseHandler())
    }

    /**
     * Built at each use, so every run logs in with that run's username and password.
     */
    private val login: AsyncCommandExecutor get() =
        sdkLoginApiCalls.loginPassword(SdkLoginApiCalls.GrantType.PASSWORD, username, password)
            .listening(LoginResponseHandler())

    /**
     * Lazy, so identityData is invoked only once, at the first identification; later runs send
     * that same data.
     */
    private val identify: AsyncCommandExecutor by lazy {
        userLoginApiCalls.identityData(identityData.invoke())
            .listening(IdentityDataResponseHandler())
    }

    /**
     * Extra data built from the identity response; relationLinePlanId starts at 0 until the line
     * plan step fills it in, and opt-in is always reported as false.
     */
    private inner class AccountExtraData(sdkIdentityDataResponse: SdkIdentityDataResponse): AccountExtraDataReadable {
        override val weplanAccountId: Int = sdkIdentityDataResponse.weplanAccountId
        override val relationWeplanDeviceId: Int = sdkIdentityDataResponse.relationWeplanDeviceId
        override var relationLinePlanId: Int = 0
        override val isOptIn: Boolean
            get() = false
    }

    /**
     * A function rather than a value, because the device id is known only after the identity
     * response arrives.
     */
    private val relationLinePlanLoader: (Int) -> AsyncCommandExecutor = { deviceId: Int ->
        userLoginApiCalls.getSdkRelationLinePlan(deviceId)
            .listening(RelationLinePlanResponseHandler())
    }

    override fun inBackground() {

        if (!isRegistering) {
            // Without a valid stored account, registers anonymously first; otherwise reuses the
            // stored credentials, where a null becomes an empty string that hasCredentials
            // rejects.
            if (!accountRepository.getCurrentExtraData().hasValidWeplanAccount()) {
                isRegistering = true
                registerAnonymousUser.inBackground()
            } else {
                val currentAccount = accountRepository.getCurrentAccount()
                username = currentAccount.username ?: ""
                password = currentAccount.password ?: ""
                doLogin()
            }
        }
    }

    private fun doLogin() {
        // With an empty username or password, nothing is created or sent and no callback is
        // notified.
        if (hasCredentials()) {
            // Stores a new account built from the current credentials; later handlers attach the
            // token and extra data to it.
            this.newAccount = accountRepository.createAccount {
                SdkNewAccount(
                    username = username,
                    password = password,
                    creationDate = WeplanDateUtils.now()
                )
            }
            Logger.Log.info("Doing user login with username: ${this.newAccount?.username}")
            login.inBackground()
        }
    }

    private fun hasCredentials(): Boolean {
        return !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)
    }

    /**
     * Returns this so the caller can chain inBackground after registering the callback.
     */
    override fun listening(callback: RegisterUserCallback): AsyncCommandExecutor {
        this.notifySuccessfulRegister = callback
        return this
    }

    private inner class RegisterAnonymousResponseHandler : WrapperApi.ApiResponse<Any> {

        override fun onSuccessfulResponse(data: Any?) {
            val response = data as RegisterAnonymousUserResponse?
            handleSuccess(response)
        }

        private fun handleSuccess(response: RegisterAnonymousUserResponse?) {
            username = response?.username ?: ""
            password = response?.password ?: ""
            Logger.Log.info("REGISTER USER -> username: $username")
            doLogin()
        }

        /**
         * Any registration failure ends the run and forwards the message mapped to a
         * LoginApiError.
         */
        override fun onError(code: Int, message: String?) {
            isRegistering = false
            Logger.Log.info("REGISTER USER ERROR -> $message")
            notifySuccessfulRegister.onError(message.toLoginApiError())
        }

    }

    private inner class LoginResponseHandler : WrapperApi.ApiResponse<Any> {

        override fun onSuccessfulResponse(data: Any?) {
            val response = data as LoginResponse?
            handleSuccess(response)
        }

        private fun handleSuccess(response: LoginResponse?) {
            response?.let {
                newAccount?.let {
                    // Saves the login response as the new account's access token, then starts the
                    // identity request; a null response or account stops the chain here with no
                    // callback.
                    accountRepository.updateAccessToken(it, response as BasicAccessToken)
                    identify.inBackground()
                }
            }
        }

        override fun onError(code: Int, message: String?) {
            // Stored credentials are invalidated only when the message maps to a known error; a
            // message that maps to UNKNOWN keeps them.
            if (message.isKnownError()) accountRepository.invalidateCredentials()
            isRegistering = false
            notifySuccessfulRegister.onError(message.toLoginApiError())
        }

        private fun String?.isKnownError(): Boolean {
            return this.toLoginApiError() != LoginApiError.UNKNOWN
        }

    }

    private inner class IdentityDataResponseHandler : WrapperApi.ApiResponse<Any> {

        override fun onSuccessfulResponse(data: Any?) {
            val response = data as SdkIdentityDataResponse?
            handleSuccess(response)
        }

        private fun handleSuccess(response: SdkIdentityDataResponse?) {
            response?.let {
                newAccount?.let {
                    accountExtraData = AccountExtraData(response)
                    // Extra data is saved now with relationLinePlanId 0, then saved again once the
                    // line plan arrives.
                    accountRepository.updateMainExtraData(it, accountExtraData)
                    relationLinePlanLoader.invoke(response.relationWeplanDeviceId).inBackground()
                }
            }
        }

        override fun onError(code: Int, message: String?) {
            isRegistering = false
            notifySuccessfulRegister.onError(message.toLoginApiError())
        }
    }

    private inner class RelationLinePlanResponseHandler : WrapperApi.ApiResponse<Any> {

        override fun onSuccessfulResponse(data: Any?) {
            val response = data as PaginatedResponse<SdkRelationLinePlan>?
            handleSuccess(response)
        }

        private fun handleSuccess(response: PaginatedResponse<SdkRelationLinePlan>?) {
            // Only the first result is used; with no results nothing is saved or notified, but the
            // flag is still cleared below.
            response?.results?.getOrNull(0)?.let {
                accountExtraData.relationLinePlanId = it.getId()
                newAccount?.let {
                    accountRepository.updateMainExtraData(it, accountExtraData)
                    // Creates the SIM record from the completed extra data before success is
                    // reported.
                    simRepository.create(accountExtraData)
                    notifySuccessfulRegister.onUserRegisteredOk()
                }
            }
            isRegistering = false
        }

        override fun onError(code: Int, message: String?) {
            isRegistering = false
            notifySuccessfulRegister.onError(message.toLoginApiError())
        }
    }

    /**
     * Shared by all handlers to turn the error message, possibly null, into a LoginApiError
     * through LoginApiError.get.
     */
    private fun String?.toLoginApiError(): LoginApiError = LoginApiError.get(this)
}
