package com.zalrobex.weplansdk.domain.controller.data_generator

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.user.extension.getNetworkInfo
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.alarms.AlarmCreator
import com.zalrobex.weplansdk.domain.alarms.AlarmGenerator
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.call.acquisition.CallAcquisitionController
import com.zalrobex.weplansdk.domain.call.acquisition.model.CallDataReadable
import com.zalrobex.weplansdk.domain.controller.DataGenerator
import com.zalrobex.weplansdk.domain.controller.Killer
import com.zalrobex.weplansdk.domain.controller.Kpi
import com.zalrobex.weplansdk.domain.controller.NotificationUpdate
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DailyDataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.HourlyDataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.ActionKpi
import com.zalrobex.weplansdk.domain.controller.kpi.AppCellTrafficKpi
import com.zalrobex.weplansdk.domain.controller.kpi.AppKpiGenerator
import com.zalrobex.weplansdk.domain.controller.kpi.AppThroughputKpi
import com.zalrobex.weplansdk.domain.controller.kpi.AppUsageKpi
import com.zalrobex.weplansdk.domain.controller.kpi.BatteryKpi
import com.zalrobex.weplansdk.domain.controller.kpi.CellDataKpi
import com.zalrobex.weplansdk.domain.controller.kpi.HeartbeatKpi
import com.zalrobex.weplansdk.domain.controller.kpi.LocationGroupKpi
import com.zalrobex.weplansdk.domain.controller.kpi.MarketShareKpi
import com.zalrobex.weplansdk.domain.controller.kpi.PingKpi
import com.zalrobex.weplansdk.domain.controller.kpi.RemoteSettingsUpdater
import com.zalrobex.weplansdk.domain.controller.kpi.ScanWifiKpi
import com.zalrobex.weplansdk.domain.controller.kpi.SimRecordSync
import com.zalrobex.weplansdk.domain.controller.kpi.SimSync
import com.zalrobex.weplansdk.domain.controller.kpi.VersionsKpi
import com.zalrobex.weplansdk.domain.controller.kpi.WifiProviderKpi
import com.zalrobex.weplansdk.domain.controller.sync_policy.AnySyncPolicy
import com.zalrobex.weplansdk.domain.controller.sync_policy.First12HoursSyncPolicy
import com.zalrobex.weplansdk.domain.controller.sync_policy.NewSimSyncPolicy
import com.zalrobex.weplansdk.domain.controller.sync_policy.RemoteSyncPolicy
import com.zalrobex.weplansdk.domain.controller.sync_policy.SimRecordSyncPolicy
import com.zalrobex.weplansdk.domain.controller.sync_policy.SyncPolicy
import com.zalrobex.weplansdk.domain.controller.sync_policy.WifiSyncPolicy
import com.zalrobex.weplansdk.domain.data.acquisition.repository.NetworkIdentifier
import com.zalrobex.weplansdk.domain.data.internet.repository.SsidInfoRepository
import com.zalrobex.weplansdk.domain.data.killer_app.AppKiller
import com.zalrobex.weplansdk.domain.data.marketshare.model.AppMarketShareReadable
import com.zalrobex.weplansdk.domain.init.SdkConfigurable
import com.zalrobex.weplansdk.domain.init.SdkConfigurationData
import com.zalrobex.weplansdk.domain.init.SdkConfigurationFactory
import com.zalrobex.weplansdk.domain.listener.SdkListenerManager
import com.zalrobex.weplansdk.domain.listener.WeplanSdkListenerManager
import com.zalrobex.weplansdk.domain.permissions.model.MarketSharePermission
import com.zalrobex.weplansdk.domain.send_data.SyncData
import com.zalrobex.weplansdk.domain.sim.SimRecordChecker
import com.zalrobex.weplansdk.extension.shouldShowServiceNotification
import com.zalrobex.weplansdk.gateway.SdkAction
import com.zalrobex.weplansdk.init.WeplanSdkException
import com.zalrobex.weplansdk.repository.call.CallRepositoryFactory
import com.zalrobex.weplansdk.repository.call.LibPhoneNumberManager
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Call
import com.zalrobex.weplansdk.repository.data.internet.SsidInfoRepositoryFactory
import com.zalrobex.weplansdk.repository.data.internet.acquisition.network.TelephonyManagerNetworkIdentifier
import com.zalrobex.weplansdk.repository.data.internet.detail.InternetDataDetailRepositoryFactory
import com.zalrobex.weplansdk.repository.data.killer_app.KillerAppRepositoryFactory
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager
import com.zalrobex.weplansdk.view.notification.ServiceNotification

/**
 * Builds, once each, every generator, KPI and policy of the SDK and hands them to each other and
 * to Tardis. start() registers the generators with Android (receivers and phone state listeners)
 * and checks the user (registering it when there is none); stop() takes them away.
 *
 * Members that callers read both as properties and through the CollaboratorsProvider getters
 * keep their property under another JVM name.
 */
class DataCollaboratorsProvider internal constructor(
    val context: Context,
    private val onInitOk: () -> Unit,
    private val onError: (WeplanSdkException) -> Unit,
    clientId: String,
    clientSecret: String,
    alarms: AlarmCreator
) : CollaboratorsProvider {

    val getNetworkInfo: () -> NetworkInfoReadable = { context.getNetworkInfo() }

    /**
     * Initialises UserManager (and with it the account and SIM repositories) with the
     * credentials, and builds the data API on top of it.
     */
    internal val sdkConfiguration: SdkConfigurable by lazy {
        SdkConfigurationFactory.create(context, SdkConfigurationData(getNetworkInfo, clientId, clientSecret))
    }

    @get:JvmName("sdkDataApiCallsValue")
    val sdkDataApiCalls: SdkDataApiCalls
        get() = sdkConfiguration.sdkDataApiCalls

    fun getSdkDataApiCalls(): SdkDataApiCalls = sdkDataApiCalls

    @get:JvmName("preferencesManagerValue")
    val preferencesManager: PreferencesManager by lazy { PreferenceFactory.get(context) }

    fun getPreferencesManager(): PreferencesManager = preferencesManager

    @get:JvmName("currentExtraDataValue")
    val currentExtraData: AccountExtraDataReadable
        get() = UserManager.getCurrentExtraData()

    fun getCurrentExtraData(): AccountExtraDataReadable = currentExtraData

    @get:JvmName("currentDataExtraDataValue")
    val currentDataExtraData: AccountExtraDataReadable
        get() = UserManager.getCurrentDataExtraData()

    fun getCurrentDataExtraData(): AccountExtraDataReadable = currentDataExtraData

    val simRepository: SimRepository
        get() = UserManager.getSimRepository()

    fun updateOptInStatus(optIn: Boolean) = UserManager.updateCurrentOptInStatus(optIn)

    /**
     * The new controllers read per-app traffic from NetworkStatsManager (Android 6 and later).
     */
    fun canUseNewDataAcquisitionController(): Boolean = OSVersionUtils.isGreaterOrEqualThanMarshmallow()

    override fun refreshToken(doAfter: () -> Unit) = UserManager.refreshToken(doAfter)

    // Generators
    private val telephonyManager: TelephonyManager by lazy {
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    @get:JvmName("coverageDataGeneratorValue") private val coverageDataGenerator by lazy { CoverageDataGenerator() }

    @get:JvmName("locationDataGeneratorValue")
    internal val locationDataGenerator: LocationDataGenerator by lazy { LocationDataGenerator(context, coverageDataGenerator) }

    @get:JvmName("cellInfoDataGeneratorValue")
    val cellInfoDataGenerator: CellDataGenerator by lazy {
        CellDataGenerator(context, locationDataGenerator, coverageDataGenerator)
    }

    @get:JvmName("connectivityDataGeneratorValue")
    val connectivityDataGenerator: ConnectivityDataGenerator by lazy { ConnectivityDataGenerator(context) }

    @get:JvmName("networkDataGeneratorValue")
    val networkDataGenerator: NetworkIdentifier by lazy {
        TelephonyManagerNetworkIdentifier(context, coverageDataGenerator)
    }

    @get:JvmName("networkCoverageDataGeneratorValue") private val networkCoverageDataGenerator by lazy { NetworkCoverageDataGenerator() }
    @get:JvmName("dataActivityDataGeneratorValue") internal val dataActivityDataGenerator by lazy { DataActivityDataGenerator() }

    @get:JvmName("tetheringDataGeneratorValue")
    val tetheringDataGenerator: TetheringDataGenerator by lazy { TetheringDataGenerator() }

    @get:JvmName("batteryDataGeneratorValue") private val batteryDataGenerator by lazy { BatteryDataGenerator() }
    @get:JvmName("simDataGeneratorValue") private val simDataGenerator by lazy { SimDataGenerator(simRepository) }

    @get:JvmName("wifiDataGeneratorValue")
    internal val wifiDataGenerator: WifiDataGenerator by lazy { WifiDataGenerator(this, sdkDataApiCalls) }

    @get:JvmName("wifiInfoDataGeneratorValue")
    internal val wifiInfoDataGenerator: WifiInfoDataGenerator by lazy { WifiInfoDataGenerator(context, wifiDataGenerator) }

    @get:JvmName("scanWifiDataGeneratorValue")
    internal val scanWifiDataGenerator: ScanWifiDataGenerator by lazy { ScanWifiDataGenerator(context) }

    private val screenOnDataGenerator = EventDataGenerator()
    private val screenOffDataGenerator = EventDataGenerator()
    private val powerOnDataGenerator = EventDataGenerator()
    private val powerOffDataGenerator = EventDataGenerator()
    private val callDataGenerator = EventDataGenerator()
    private val dataActionGenerator = EventDataGenerator()
    private val appsActionDataGenerator = EventDataGenerator()
    private val marketShareActionDataGenerator = EventDataGenerator()
    private val thirtyMinutesAfterRegisteringDataGenerator = AlarmGenerator(alarms)

    @get:JvmName("cellDataSentEventDataGeneratorValue")
    val cellDataSentEventDataGenerator: DataGenerator = EventDataGenerator()

    val ssidInfoRepository: SsidInfoRepository by lazy {
        SsidInfoRepositoryFactory.get(context, sdkDataApiCalls, { currentExtraData.isValid })
    }

    override fun getDataActionGenerator(): DataGenerator = dataActionGenerator
    override fun getScreenOnDataGenerator(): DataGenerator = screenOnDataGenerator
    override fun getScreenOffDataGenerator(): DataGenerator = screenOffDataGenerator
    override fun getPowerOnDataGenerator(): DataGenerator = powerOnDataGenerator
    override fun getPowerOffDataGenerator(): DataGenerator = powerOffDataGenerator
    override fun getScanWifiDataGenerator(): DataGenerator = scanWifiDataGenerator
    override fun getCellInfoDataGenerator(): DataGenerator = cellInfoDataGenerator
    override fun getSimDataGenerator(): DataGenerator = simDataGenerator
    override fun getLocationDataGenerator(): DataGenerator = locationDataGenerator
    override fun getWifiDataGenerator(): DataGenerator = wifiDataGenerator
    override fun getNetworkDataGenerator(): DataGenerator = networkCoverageDataGenerator
    override fun getCallDataGenerator(): DataGenerator = callDataGenerator
    override fun getBatteryDataGenerator(): BatteryDataGenerator = batteryDataGenerator
    override fun getUserRegisteredDataGenerator(): DataGenerator = sdkConfiguration
    override fun getAppsActionDataGenerator(): DataGenerator = appsActionDataGenerator
    override fun getMarketShareActionDataGenerator(): DataGenerator = marketShareActionDataGenerator
    override fun get30MinutesAfterRegisteringDataGenerator(): DataGenerator = thirtyMinutesAfterRegisteringDataGenerator
    override fun getCellDataSentEventDataGenerator(): DataGenerator = cellDataSentEventDataGenerator
    override fun getConnectivityDataGenerator(): DataGenerator = connectivityDataGenerator
    override fun getCoverageDataGenerator(): DataGenerator = coverageDataGenerator
    override fun getTetheringDataGenerator(): DataGenerator = tetheringDataGenerator
    override fun getDataActivityDataGenerator(): DataGenerator = dataActivityDataGenerator
    override fun getNetworkCoverageDataGenerator(): DataGenerator = networkCoverageDataGenerator
    override fun getWifiInfoDataGenerator(): DataGenerator = wifiInfoDataGenerator

    // Sync policies
    @get:JvmName("remoteSyncPolicyValue")
    val remoteSyncPolicy: RemoteSyncPolicy by lazy { RemoteSyncPolicy(preferencesManager) }

    @get:JvmName("simRecordSyncPolicyValue")
    val simRecordSyncPolicy: SyncPolicy by lazy {
        SimRecordSyncPolicy(SimRecordChecker(simRepository, preferencesManager)) { currentExtraData }
    }

    @get:JvmName("newSimSyncPolicyValue")
    val newSimSyncPolicy: SyncPolicy by lazy { NewSimSyncPolicy(simRepository) { currentExtraData } }

    @get:JvmName("defaultSyncPolicyValue")
    val defaultSyncPolicy: SyncPolicy by lazy { AnySyncPolicy() }

    override fun getRemoteSyncPolicy(): SyncPolicy = remoteSyncPolicy
    override fun getFirst12HoursSyncPolicy(): SyncPolicy = First12HoursSyncPolicy { currentExtraData }
    override fun getWifiSyncPolicy(): SyncPolicy = WifiSyncPolicy(connectivityDataGenerator) { currentExtraData }
    override fun getSimRecordSyncPolicy(): SyncPolicy = simRecordSyncPolicy
    override fun getNewSimSyncPolicy(): SyncPolicy = newSimSyncPolicy
    override fun getDefaultSyncPolicy(): SyncPolicy = defaultSyncPolicy
    override fun getAnySyncPolicy(): SyncPolicy = AnySyncPolicy()

    // Aggregation policies
    @get:JvmName("defaultDataAggregatorPolicyValue")
    val defaultDataAggregatorPolicy: DataAggregationPolicy by lazy { HourlyDataAggregationPolicy { currentExtraData } }

    override fun getDefaultDataAggregatorPolicy(): DataAggregationPolicy = defaultDataAggregatorPolicy
    override fun getDailyDataAggregatorPolicy(): DataAggregationPolicy = DailyDataAggregationPolicy()
    override fun getHourlyDataAggregatorPolicy(): DataAggregationPolicy = HourlyDataAggregationPolicy { currentExtraData }

    // KPIs
    private val appKpiGenerator by lazy { AppKpiGenerator(this) }
    @get:JvmName("appCellTrafficKpiValue") private val appCellTrafficKpi by lazy { AppCellTrafficKpi(this, appKpiGenerator) }
    @get:JvmName("wifiProviderKpiValue") private val wifiProviderKpi by lazy { WifiProviderKpi(this) }
    private val scanWifiKpi by lazy { ScanWifiKpi(this) }
    @get:JvmName("simSyncValue") private val simSync by lazy { SimSync(this) }
    @get:JvmName("simRecordSyncValue") private val simRecordSync by lazy { SimRecordSync(this) }
    @get:JvmName("cellDataKpiValue") private val cellDataKpi by lazy { CellDataKpi(this) }
    @get:JvmName("versionsKpiValue") private val versionsKpi by lazy { VersionsKpi(this) }
    @get:JvmName("remoteSettingsUpdaterValue") private val remoteSettingsUpdater by lazy { RemoteSettingsUpdater(this) }
    @get:JvmName("batteryKpiValue") private val batteryKpi by lazy { BatteryKpi(this) }
    @get:JvmName("heartbeatKpiValue") private val heartbeatKpi by lazy { HeartbeatKpi(this) }
    private val registerUserKpi by lazy { ActionKpi(this, generateAction = { checkUser() }) }

    /**
     * The calls kept (table call) are sent as they are: each one is stored whole when it ends.
     */
    private val callRepository by lazy { CallRepositoryFactory.create(context, { currentExtraData }, defaultDataAggregatorPolicy) }
    @get:JvmName("callKpiValue") private val callKpi: Kpi by lazy {
        ActionKpi(this, syncAction = {
            SyncData({ calls: List<Call> -> sdkDataApiCalls.sendCallData(calls) }, callRepository, callKpi.syncPolicy, preferencesManager, "call").inBackground()
        })
    }

    /**
     * The phone's calls: each one goes to the host app's call listeners, is kept (with a valid
     * opt-in) and notifies the call generator. Numbers are read in the country of the network; the
     * data usage from the per-app mobile counters that the cell data reads (the repository made at
     * the first call, as the KPIs make theirs when first used).
     */
    private val callAcquisitionController by lazy {
        val storing = object : CallAcquisitionController.CallListener {
            override fun onCallDetected(callData: CallDataReadable) {
                if (currentExtraData.isValidOptIn) callRepository.saveCallData(callData)
                callDataGenerator.notifyNewData()
            }
        }
        val phoneNumberManager = LibPhoneNumberManager { telephonyManager.networkCountryIso }
        val mobileTraffic by lazy { InternetDataDetailRepositoryFactory.create(context, false) }
        val mobileBytes = { date: WeplanDate -> mobileTraffic.getMobileInternetData(date).run { totalBytesIn + totalBytesOut } }
        CallAcquisitionController(cellInfoDataGenerator, networkDataGenerator, connectivityDataGenerator, phoneNumberManager, mobileBytes) {
            WeplanSdkListenerManager.getCallListener() + storing
        }
    }

    @get:JvmName("locationGroupKpiValue") private val locationGroupKpi by lazy { LocationGroupKpi(this) }
    @get:JvmName("pingKpiValue") private val pingKpi by lazy { PingKpi(this) }
    @get:JvmName("marketShareKpiValue") private val marketShareKpi by lazy { MarketShareKpi(this) }
    @get:JvmName("appThroughputKpiValue") private val appThroughputKpi by lazy { AppThroughputKpi(this, appKpiGenerator) }
    @get:JvmName("appConsumptionKpiValue") private val appConsumptionKpi by lazy { AppUsageKpi(this, appKpiGenerator) }

    override fun getAppCellTrafficKpi(): Kpi = appCellTrafficKpi
    override fun getWifiProviderKpi(): Kpi = wifiProviderKpi
    override fun getScanWifiSnapshotKpi(): Kpi = scanWifiKpi
    override fun getRegisterUserKpiAction(): Kpi = registerUserKpi
    override fun getSimSync(): Kpi = simSync
    override fun getCellDataKpi(): Kpi = cellDataKpi
    override fun getVersionsKpi(): Kpi = versionsKpi
    override fun getCallKpi(): Kpi = callKpi
    override fun getLocationGroupKpi(): Kpi = locationGroupKpi
    override fun getSimRecordSync(): Kpi = simRecordSync
    override fun getPingKpi(): Kpi = pingKpi
    override fun getRemoteSettingsUpdater(): Kpi = remoteSettingsUpdater
    override fun getListenerManager(): SdkListenerManager = WeplanSdkListenerManager
    override fun getAppKiller(): Killer = appKiller
    override fun getMarketShareKpi(): Kpi = marketShareKpi
    override fun getBatteryKpi(): Kpi = batteryKpi
    override fun getHeartbeatKpi(): Kpi = heartbeatKpi
    override fun getAppThroughputKpi(): Kpi = appThroughputKpi
    override fun getAppConsumptionKpi(): Kpi = appConsumptionKpi
    override fun getNetworkNotification(): NotificationUpdate = networkNotification

    private val appKiller = object : Killer {
        private val activityManagerAppKiller = ActivityManagerAppKiller(context)
        override fun killApps() {
            KillerAppRepositoryFactory.get(context).get().forEach { activityManagerAppKiller.kill(it) }
        }
    }

    private val networkNotification = object : NotificationUpdate {
        override fun updateNotification() {
            if (context.shouldShowServiceNotification()) {
                val connection = connectivityDataGenerator.getCurrentConnection().connectionType
                ServiceNotification.showNotification(context, "$connection ${networkDataGenerator.getNetwork()}")
            }
        }
    }

    // Start and actions
    private val receivers = mutableListOf<BroadcastReceiver>()

    fun start() {
        Logger.Log.info("Starting collaborators")
        sdkConfiguration
        register(connectivityDataGenerator, ConnectivityManager.CONNECTIVITY_ACTION)
        register(batteryDataGenerator, Intent.ACTION_BATTERY_CHANGED, Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED)
        register(simDataGenerator, "android.intent.action.SIM_STATE_CHANGED")
        register(tetheringDataGenerator, "android.net.conn.TETHER_STATE_CHANGED")
        register(wifiInfoDataGenerator, WifiManager.NETWORK_STATE_CHANGED_ACTION, WifiManager.RSSI_CHANGED_ACTION)
        register(scanWifiDataGenerator, WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        register(EventReceiver(), Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SHUTDOWN, Intent.ACTION_BOOT_COMPLETED)
        listenPhoneState(coverageDataGenerator, PhoneStateListener.LISTEN_SERVICE_STATE)
        listenPhoneState(cellInfoDataGenerator, PhoneStateListener.LISTEN_CELL_INFO or PhoneStateListener.LISTEN_SIGNAL_STRENGTHS or PhoneStateListener.LISTEN_SERVICE_STATE)
        listenPhoneState(networkCoverageDataGenerator, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE)
        listenPhoneState(dataActivityDataGenerator, PhoneStateListener.LISTEN_DATA_ACTIVITY)
        listenPhoneState(callAcquisitionController, PhoneStateListener.LISTEN_CALL_STATE)
        locationDataGenerator.start()
        checkUser()
    }

    fun stop() {
        Logger.Log.info("Stopping collaborators")
        receivers.forEach {
            try {
                context.unregisterReceiver(it)
            } catch (e: IllegalArgumentException) {
                Logger.Log.error(e, "Receiver already unregistered")
            }
        }
        receivers.clear()
        listOf(coverageDataGenerator, cellInfoDataGenerator, networkCoverageDataGenerator, dataActivityDataGenerator, callAcquisitionController)
            .forEach { listenPhoneState(it, PhoneStateListener.LISTEN_NONE) }
        locationDataGenerator.stop()
    }

    /**
     * Registers the user when there is none yet (init ok, or the error, go to the host app).
     */
    private fun checkUser() {
        sdkConfiguration.checkUser(notifyUserRegistered = onInitOk, notifyError = onError)
    }

    /**
     * What the host app asks for through the service (SdkAction codes): a snapshot, or a KPI's
     * sync now.
     */
    fun doSdkAction(sdkAction: SdkAction) {
        Logger.Log.info("SdkAction: $sdkAction")
        when (sdkAction) {
            SdkAction.DATA_SNAPSHOT -> dataActionGenerator.notifyNewData()
            SdkAction.APPS_SNAPSHOT -> appsActionDataGenerator.notifyNewData()
            SdkAction.MARKET_SHARE_SYNC -> marketShareActionDataGenerator.notifyNewData()
            SdkAction.MARKET_SHARE_GRANT -> {
                MarketSharePermission(context).grantPermission()
                marketShareActionDataGenerator.notifyNewData()
            }
            SdkAction.SEND_CELL_DATA_TEST -> cellDataKpi.sync()
            SdkAction.SEND_APP_USAGE_TEST -> appConsumptionKpi.sync()
            SdkAction.SEND_APP_THROUGHPUT_TEST -> appThroughputKpi.sync()
            SdkAction.SEND_APP_CELL_TRAFFIC_TEST -> appCellTrafficKpi.sync()
            SdkAction.SEND_CALL_TEST -> callKpi.sync()
            SdkAction.SEND_BATTERY_TEST -> batteryKpi.sync()
            SdkAction.SEND_OPT_IN_TEST -> remoteSettingsUpdater.sync()
            SdkAction.SEND_PING_TEST -> pingKpi.sync()
            SdkAction.SEND_HEARTBEAT -> heartbeatKpi.sync()
            SdkAction.SEND_SIM_RECORD -> simRecordSync.sync()
            SdkAction.SEND_LOCATION_GROUP -> locationGroupKpi.sync()
            SdkAction.SEND_SCAN_WIFI -> scanWifiKpi.sync()
            SdkAction.SEND_MARKET_SHARE -> marketShareKpi.sync()
            SdkAction.NONE, SdkAction.INIT, SdkAction.NOTIFY_SDK_INIT_ERROR, SdkAction.NOTIFY_SDK_INIT_OK -> {}
        }
    }

    private fun register(receiver: BroadcastReceiver, vararg actions: String) {
        val filter = IntentFilter().apply { actions.forEach { addAction(it) } }
        if (OSVersionUtils.isGreaterOrEqualThanOreo()) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
        receivers.add(receiver)
    }

    @Suppress("DEPRECATION")
    private fun listenPhoneState(listener: PhoneStateListener, events: Int) {
        try {
            telephonyManager.listen(listener, events)
        } catch (e: SecurityException) {
            Logger.Log.error(e, "Phone state not available")
        }
    }

    /**
     * Screen and power events of the device.
     */
    private inner class EventReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_SCREEN_ON -> screenOnDataGenerator.notifyNewData()
                Intent.ACTION_SCREEN_OFF -> screenOffDataGenerator.notifyNewData()
                Intent.ACTION_BOOT_COMPLETED -> powerOnDataGenerator.notifyNewData()
                Intent.ACTION_SHUTDOWN -> powerOffDataGenerator.notifyNewData()
            }
        }
    }

    /**
     * A generator for events that the SDK raises itself.
     */
    class EventDataGenerator : DataGenerator {
        override val callbackList: MutableList<() -> Unit> = mutableListOf()
    }

    /**
     * Ends an app's background processes (what Android lets one app do to another).
     */
    private class ActivityManagerAppKiller(private val context: Context) : AppKiller {
        @SuppressLint("MissingPermission")
        override fun kill(app: AppMarketShareReadable) {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            Logger.Log.info("Killing ${app.packageName}")
            activityManager.killBackgroundProcesses(app.packageName)
        }
    }
}
