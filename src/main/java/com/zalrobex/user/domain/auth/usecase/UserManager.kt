/*
 * Holds one process-wide set of login, account, credential, device and SIM dependencies for the
 * user SDK and exposes operations that use them. init must run first. It builds the login
 * interceptors and API calls and the SDK's own account repository. It then builds data
 * interceptors and data API calls that use whichever account repository is active, with an
 * externally supplied one taking precedence, followed by the credential, device and SIM
 * repositories. Most public functions create a short-lived use case from these fields on each
 * call. The functions that take a Context build their own repositories and can run without init.
 */
package com.zalrobex.user.domain.auth.usecase

import android.content.Context
import com.zalrobex.user.domain.AsyncCommandListener
import com.zalrobex.user.domain.api.caller.SdkLoginApiCalls
import com.zalrobex.user.domain.api.caller.UserLoginApiCalls
import com.zalrobex.user.domain.api.caller.amazon.AmazonCredentialRepository
import com.zalrobex.user.domain.api.caller.amazon.model.AmazonCredential
import com.zalrobex.user.domain.api.caller.amazon.model.FirehoseStream
import com.zalrobex.user.domain.api.caller.retrofit.RetrofitSdkLoginApiCalls
import com.zalrobex.user.domain.api.interceptor.DataInterceptorsProvider
import com.zalrobex.user.domain.api.interceptor.InterceptorsProvider
import com.zalrobex.user.domain.api.model.IdentityData
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.model.AccountInfoReadable
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import com.zalrobex.user.domain.auth.usecase.GetAccountExtraData.Subscription
import com.zalrobex.user.domain.device.DeviceRepository
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.user.domain.sim.model.SdkSimSubscription
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.user.domain.sim.usecase.SyncPhoneSims
import com.zalrobex.user.domain.sim.usecase.SyncSimRecord
import com.zalrobex.user.domain.user.AppUserIdRepository
import com.zalrobex.user.extension.PermissionAvailability
import com.zalrobex.user.extension.getNetworkInfo
import com.zalrobex.user.extension.isPermissionAvailable
import com.zalrobex.user.repository.api.UserLoginApiCallFactory
import com.zalrobex.user.repository.api.credential.AmazonCredentialRepositoryFactory
import com.zalrobex.user.repository.auth.SdkAccountRepositoryFactory
import com.zalrobex.user.repository.device.DeviceRepositoryFactory
import com.zalrobex.user.repository.sim.SimRepositoryFactory
import com.zalrobex.user.repository.user.AppUserIdRepositoryFactory
import com.zalrobex.user.utils.cryptography.GdprCypher
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
import java.util.UUID

object UserManager {

    /**
     * Set only as the last step of init, so isInitialized stays false if any factory call before
     * it throws.
     */
    private var initialized: Boolean = false

    /**
     * The login provider is built from client id, secret and network info only; the data provider
     * below is also given the active account repository.
     */
    private lateinit var loginInterceptorsProvider: InterceptorsProvider
    private lateinit var interceptorsProvider: InterceptorsProvider

    private lateinit var sdkLoginApiCalls: SdkLoginApiCalls

    /**
     * Used for registration even when an external repository is supplied; the other account
     * operations go through getAccountRepository.
     */
    private lateinit var accountRepository: SdkAccountRepository<AccountInfoReadable, in SdkNewAccount>
    private var externalAccountRepository: SdkAccountRepository<*, *>? = null

    private lateinit var dataApiCalls: UserLoginApiCalls
    /**
     * Nullable so that getAmazonCredential returns an empty credential, and
     * refreshAmazonCredentials does nothing, when called before init.
     */
    private var amazonCredentialRepository: AmazonCredentialRepository? = null

    /**
     * Nullable so that the no-argument getAppUserId returns an empty string before init.
     */
    private var appUserIdRepository: AppUserIdRepository? = null

    private lateinit var deviceRepository: DeviceRepository
    private lateinit var simRepository: SimRepository
    private lateinit var getNetworkInfo: () -> NetworkInfoReadable
    private lateinit var isPermissionAvailable: PermissionAvailability

    /**
     * Returns -1 until init replaces it, so getTargetSdkVersionIfAvailable yields null before
     * init.
     */
    private var targetSdkVersionProvider: () -> Int = UnknownTargetSdkVersionProvider

    fun init(
        context: Context,
        baseUrl: String,
        clientId: String,
        clientSecret: String,
        getNetworkInfo: () -> NetworkInfoReadable = { context.getNetworkInfo() },
        externalAccountRepository: SdkAccountRepository<*, *>? = null
    ) {
        targetSdkVersionProvider = TargetSdkVersionProvider(context)

        appUserIdRepository = AppUserIdRepositoryFactory.get(context)
        isPermissionAvailable = context.isPermissionAvailable()

        loginInterceptorsProvider = DataInterceptorsProvider<Any, Any>(clientId, clientSecret, getNetworkInfo = getNetworkInfo)
        sdkLoginApiCalls = RetrofitSdkLoginApiCalls(baseUrl, loginInterceptorsProvider)
        // Unchecked cast: the factory's declared type is narrowed to the account and new-account
        // types that RegisterSdkUser expects.
        accountRepository = SdkAccountRepositoryFactory.create(context, sdkLoginApiCalls)
            as SdkAccountRepository<AccountInfoReadable, SdkNewAccount>
        this.externalAccountRepository = externalAccountRepository

        // getAccountRepository reads externalAccountRepository, so the assignment just above must
        // come first; otherwise the data interceptors would always use the SDK's own repository.
        interceptorsProvider = DataInterceptorsProvider(clientId, clientSecret, getAccountRepository() as SdkAccountRepository<Any, Any>, getNetworkInfo)
        // A function reference is passed instead of a credential because
        // amazonCredentialRepository is only created on the next line from dataApiCalls; the
        // reference reads it each time it is invoked.
        dataApiCalls = UserLoginApiCallFactory.get(context, baseUrl, interceptorsProvider, clientId, getNetworkInfo, ::getAmazonCredential)
        amazonCredentialRepository = AmazonCredentialRepositoryFactory.get(context, dataApiCalls)

        deviceRepository = DeviceRepositoryFactory.create(context)
        this.getNetworkInfo = getNetworkInfo
        // RepositoryExtraDataProvider queries getAccountRepository on every call, so the SIM
        // repository sees the account that is active at that moment.
        val repository = SimRepositoryFactory.get(context, getNetworkInfo, RepositoryExtraDataProvider)

        // With an external account repository the SIM repository always reports itself as synced
        simRepository = if (externalAccountRepository != null) {
            DelegatingSimRepository(repository)
        } else {
            repository
        }

        initialized = true
    }

    val isInitialized
        get() = initialized

    fun getSimRepository(): SimRepository = simRepository

    fun getInterceptorProvider(): InterceptorsProvider = interceptorsProvider

    /**
     * Identity data is wrapped in a provider, so device and network details are read only when the
     * registration use case invokes it, not when this function returns.
     */
    fun registerAnonymousUser(userId: String): AsyncCommandListener<RegisterUserCallback> =
        RegisterSdkUser(
            sdkLoginApiCalls = sdkLoginApiCalls,
            userLoginApiCalls = dataApiCalls,
            accountRepository = accountRepository,
            simRepository = simRepository,
            identityData = IdentityDataProvider(userId)
        )

    internal fun getAccountRepository(): SdkAccountRepository<*, *> {
        // An external repository, when given to init, overrides the SDK's own for tokens, extra
        // data, opt-in and cache operations.
        return externalAccountRepository ?: accountRepository
    }

    fun refreshToken(doAfter: () -> Unit) {
        // RunAfterCallback adapts the plain lambda to the Function0 callback that RefreshToken
        // expects.
        RefreshToken(getAccountRepository()).refreshToken(RunAfterCallback(doAfter))
    }

    fun getCurrentExtraData() = getAccountExtraData(
        Subscription.Default
    )

    fun getCurrentVoiceExtraData() = getAccountExtraData(
        Subscription.Voice
    )

    fun getCurrentDataExtraData() = getAccountExtraData(
        Subscription.Data
    )

    /**
     * A new GetAccountExtraData is built on every call, so nothing is cached here; caching and
     * invalidation belong to the account repository.
     */
    private fun getAccountExtraData(subscription: Subscription): AccountExtraDataReadable =
        GetAccountExtraData(getAccountRepository(), simRepository)
            .getAccountExtraData(subscription)

    fun updateCurrentOptInStatus(optIn: Boolean) {
        getAccountRepository().updateCurrentOptInStatus(optIn)
    }

    fun invalidateAccessToken() {
        getAccountRepository().invalidateCurrentToken()
    }

    fun invalidateAccountCache() {
        getAccountRepository().invalidateCache()
    }

    fun syncSims() {
        // Phone SIMs are synced with the data-subscription extra data, read lazily through
        // DataExtraDataProvider.
        SyncPhoneSims(simRepository, DataExtraDataProvider, dataApiCalls).sync()
    }

    /**
     * By default the result is discarded and a null sdkVersion is passed through unchanged; the
     * READ_PHONE_STATE check runs lazily when SyncSimRecord invokes the provider.
     */
    fun sendSimRecord(callback: (Boolean) -> Unit = NoOpBooleanCallback, sdkVersion: Int? = null) {
        SyncSimRecord(
            simRepository,
            DefaultExtraDataProvider,
            ReadPhoneStatePermissionProvider,
            dataApiCalls,
            sdkVersion
        ).send(callback)
    }

    /**
     * Uses a repository from the factory rather than the appUserIdRepository field, so it works
     * before init.
     */
    fun setAppUserId(context: Context, appUserId: UUID) {
        AppUserIdRepositoryFactory.get(context)
            .appUserId = appUserId.toString()
    }

    fun getAppUserId(context: Context): String {
        return AppUserIdRepositoryFactory.get(context)
            .appUserId
    }

    /**
     * Builds an identifier without init: it uses the given repository or a local one, encrypts the
     * default-subscription extra data, and appends the app user id after a colon when one is
     * stored. For example, cipher text "X" with app user id "U" gives "X:U", and with no app user
     * id it gives "X".
     */
    fun getId(context: Context, externalAccountRepository: SdkAccountRepository<*, *>? = null): String {
        val accountRepository = externalAccountRepository ?: SdkAccountRepositoryFactory.createLocal(context)
        // UnsupportedSimRepository stands in for a SIM repository because init may not have run.
        val extraData = GetAccountExtraData(accountRepository, UnsupportedSimRepository())
            .getAccountExtraData(Subscription.Default)

        val appUserId = AppUserIdRepositoryFactory.get(context).appUserId

        val encryptedIdentityData = GdprCypher().encrypt(extraData)
        return if (appUserId.isNotEmpty()) {
            "$encryptedIdentityData:$appUserId"
        } else {
            encryptedIdentityData
        }
    }

    fun getAppUserId(): String {
        // Returns an empty string before init or when nothing is stored.
        return appUserIdRepository?.appUserId ?: ""
    }

    /**
     * Returns null for empty or unparseable values and otherwise a re-serialized UUID, so an
     * uppercase stored value comes back lowercase; a non-UUID such as "abc" is logged and dropped.
     */
    internal fun getAppUserIdIfAvailable(): String? {
        return getAppUserId()
            .takeIf { it.isNotEmpty() }
            ?.let(::parseUuid)
            ?.toString()
    }

    private fun parseUuid(value: String): UUID? {
        return try {
            UUID.fromString(value)
        } catch (e: Exception) {
            Logger.error(e, "Error parsing uuid")
            null
        }
    }

    /**
     * Values that are not positive map to null, which covers the -1 reported before init.
     */
    internal fun getTargetSdkVersionIfAvailable(): Int? {
        return targetSdkVersionProvider()
            .takeIf { it > 0 }
    }

    fun getAmazonCredential(): AmazonCredential {
        // Falls back to an empty credential instead of null, so callers such as the data API never
        // handle a missing credential.
        return amazonCredentialRepository?.amazonCredential ?: EmptyAmazonCredential()
    }

    fun refreshAmazonCredentials() {
        amazonCredentialRepository?.refresh()
    }

    /**
     * These providers are named objects rather than lambdas and delegate to UserManager at call
     * time, so they always read the current state.
     */
    private object DataExtraDataProvider : Function0<AccountExtraDataReadable> {
        override fun invoke(): AccountExtraDataReadable = UserManager.getCurrentDataExtraData()
    }

    private object DefaultExtraDataProvider : Function0<AccountExtraDataReadable> {
        override fun invoke(): AccountExtraDataReadable = UserManager.getCurrentExtraData()
    }

    private object ReadPhoneStatePermissionProvider : Function0<Boolean> {
        /**
         * Touches a lateinit field, so invoking this before init throws.
         */
        override fun invoke(): Boolean = UserManager.isPermissionAvailable.ofReadPhoneState()
    }

    private object RepositoryExtraDataProvider : Function0<AccountExtraDataReadable> {
        override fun invoke(): AccountExtraDataReadable = UserManager.getAccountRepository().getCurrentExtraData()
    }

    /**
     * Captures only the user id; every device field is read from the UserManager fields when the
     * provider is invoked.
     */
    private class IdentityDataProvider(private val userId: String) : Function0<IdentityData> {
        override fun invoke(): IdentityData = buildIdentityData()

        private fun buildIdentityData(): IdentityData {
            // Fails early when init has not been called
            deviceRepository
            return IdentityData.Builder()
                .addActiveSim(getNetworkInfo())
                .setAppVersion(deviceRepository.getAppVersion())
                .setOsVersion(deviceRepository.getOsVersion())
                .setDeviceTAC(deviceRepository.getDeviceTAC())
                .setDeviceModel(deviceRepository.getDeviceModel())
                .setDeviceManufacturer(deviceRepository.getDeviceManufacturer())
                .setDeviceBrand(deviceRepository.getDeviceBrand())
                .setDeviceDisplay(deviceRepository.getDeviceScreen())
                .setFirmwareName(deviceRepository.getFirmwareName())
                .setFirmwareVersion(deviceRepository.getFirmwareVersion())
                .setKernelVersion(deviceRepository.getKernelVersion())
                .setAppPackage(deviceRepository.getAppPackage())
                .setUserId(userId)
                .build()
        }
    }

    /**
     * Named Function0 wrapper around the caller's lambda; it adds no behaviour beyond invoking it.
     */
    private class RunAfterCallback(private val doAfter: () -> Unit) : Function0<Unit> {
        override fun invoke() = runDoAfter()
        private fun runDoAfter() {
            doAfter.invoke()
        }
    }

    /**
     * Returned only when no credential repository exists: keys and stream names are empty strings,
     * and the expiry is WeplanDate(0).
     */
    private class EmptyAmazonCredential : AmazonCredential {
        override val accessKeyId: String
            get() = ""
        override val expireDate: WeplanDate
            get() = WeplanDate(0)
        override val keySecret: String
            get() = ""
        override fun getStreamName(firehoseStream: FirehoseStream): String = ""
    }

    private class TargetSdkVersionProvider(private val context: Context) : () -> Int {
        /**
         * Reads the target SDK version from the application info each time it is invoked, not once
         * at init.
         */
        override fun invoke(): Int = context.applicationInfo.targetSdkVersion
    }

    private object UnknownTargetSdkVersionProvider : () -> Int {
        override fun invoke(): Int = -1
    }

    /**
     * Default callback for sendSimRecord that ignores the result.
     */
    private object NoOpBooleanCallback : (Boolean) -> Unit {
        override fun invoke(result: Boolean) {
            // no-op
        }
    }

    /**
     * Delegates every member to the real repository and overrides only the sync check.
     */
    private class DelegatingSimRepository(
        private val delegate: SimRepository
    ) : SimRepository by delegate {
        override fun isPhoneAndSdkSynced(): Boolean = true
    }

    /**
     * Used only by getId, where no SIM data is available; it reports itself as synced.
     */
    private class UnsupportedSimRepository : SimRepository {
        override fun isPhoneAndSdkSynced(): Boolean = true

        override val defaultPhoneSubscription: PhoneSimSubscription
            get() = TODO("not needed")

        override val phoneSimSubscriptionList: List<PhoneSimSubscription>
            get() = TODO("not needed")

        override val sdkSimSubscriptionList: List<SdkSimSubscription>
            get() = TODO("not needed")

        override fun getSdkSimSubscription(subscriptionId: Int): SdkSimSubscription {
            TODO("not needed")
        }

        override val defaultSdkSimSubscription: SdkSimSubscription
            get() = TODO("not needed")

        override val voiceSdkSimSubscription: SdkSimSubscription
            get() = TODO("not needed")

        override val dataSdkSimSubscription: SdkSimSubscription
            get() = TODO("not needed")

        override fun create(
            phoneSimSubscription: PhoneSimSubscription,
            accountExtraData: AccountExtraDataReadable
        ) {
            TODO("not needed")
        }
    }
}
