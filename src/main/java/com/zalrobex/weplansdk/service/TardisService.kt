/*
 * Runs the SDK's data collection as an Android service that the host app can both start and bind
 * to. startTardis reads the stored SDK config and copies its client credentials into lateinit
 * fields. Only then does it force the lazily built collaborators (data provider, alarms, Tardis,
 * shortcuts), start them and set isInit. Host messages arrive through SdkActionHandler; the
 * replyTo of an INIT message becomes responseMessenger, which onInitOk and onError use to answer
 * the host. onDestroy stops the provider and the alarms only if startup completed.
 */
package com.zalrobex.weplansdk.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.DeadObjectException
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.support.annotation.DrawableRes
import android.support.annotation.RequiresApi
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.DynamicShortcutsManager
import com.zalrobex.weplansdk.domain.alarms.AlarmCreator
import com.zalrobex.weplansdk.domain.config.model.SdkConfigReadable
import com.zalrobex.weplansdk.domain.controller.Tardis
import com.zalrobex.weplansdk.domain.controller.data_generator.DataCollaboratorsProvider
import com.zalrobex.weplansdk.domain.init.ServiceRising
import com.zalrobex.weplansdk.extension.shouldShowServiceNotification
import com.zalrobex.weplansdk.gateway.SdkAction
import com.zalrobex.weplansdk.init.WeplanSdkException
import com.zalrobex.weplansdk.repository.config.SdkConfigRepositoryFactory
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager
import com.zalrobex.weplansdk.view.notification.ServiceNotification
import com.zalrobex.weplansdk.view.notification.WeplanNotification

@RequiresApi(api = Build.VERSION_CODES.N_MR1)
class TardisService : Service() {

    /**
     * The host app's reply channel. It is set from an INIT message's replyTo and cleared in
     * onDestroy; while it is null, init results are logged but not sent.
     */
    private var responseMessenger : Messenger? = null

    /**
     * Start of tomorrow, used by AlarmCreator as getNextDayStartDate. Only the old path goes
     * through toLocalDate before taking the start of the day.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private val nextDayDate: () -> WeplanDate = {
        if (generatorProvider.canUseNewDataAcquisitionController()) {
            WeplanDateUtils.now().withTimeAtStartOfDay().plusDays(1)
        } else {
            WeplanDateUtils.now().toLocalDate().withTimeAtStartOfDay().plusDays(1)
        }
    }


    /**
     * Passed to DataCollaboratorsProvider and also called from startTardis and
     * updateResponseMessenger, so the host can receive NOTIFY_SDK_INIT_OK more than once.
     */
    private val onInitOk :() -> Unit = {
        val tag = "Init"
        Logger.Log.tag(tag).info("Notify Sdk Init Ok to host app")
        val responseMessenger = this.responseMessenger
        if(responseMessenger != null){
            val msg = Message.obtain(null, SdkAction.NOTIFY_SDK_INIT_OK.code)
            responseMessenger.sendMessageSafely(msg)
        }
    }

    private val onError : (e: WeplanSdkException) -> Unit = { e ->
        val tag = "Init"
        Logger.Log.tag(tag).info("notify Error to host app")
        val responseMessenger = this.responseMessenger
        if(responseMessenger != null){
            responseMessenger.sendMessageSafely(buildErrorMessage(e))
        }
    }

    private fun buildErrorMessage(e : WeplanSdkException) : Message{
        val msg = Message.obtain(null, SdkAction.NOTIFY_SDK_INIT_ERROR.code)
        // arg1 carries the numeric code from WeplanSdkException.getCode, so the host can tell
        // error kinds apart.
        msg.arg1 = WeplanSdkException.getCode(e)

        return msg
    }

    /**
     * Reads the config again on each call; a null result makes startTardis do nothing.
     */
    private val sdkConfigProvider: () -> SdkConfigReadable? = {
        SdkConfigRepositoryFactory.create(tardisContext).getConfig()
    }

    private val contextLazy: Lazy<Context> = lazy {
        this.application
    }

    private val tardisContext: Context by contextLazy

    /**
     * This initializer reads clientId and clientSecret, so it must not run before startTardis
     * assigns them. Otherwise the lateinit access throws UninitializedPropertyAccessException.
     */
    private val generatorProviderLazy: Lazy<DataCollaboratorsProvider> = lazy {
        DataCollaboratorsProvider(tardisContext, onInitOk, onError, clientId = clientId, clientSecret = clientSecret, alarms = alarmCreator)
    }

    private val generatorProvider: DataCollaboratorsProvider by generatorProviderLazy

    private val preferencesManagerLazy: Lazy<PreferencesManager> = lazy {
        PreferenceFactory.get(tardisContext)
    }

    private val preferencesManager: PreferencesManager by preferencesManagerLazy

    private val alarmCreatorLazy: Lazy<AlarmCreator> = lazy {
        // The provider and alarm creator need each other. AlarmCreator gets the provider only
        // inside lambdas, so the provider is read when AlarmCreator calls them, not while it is
        // being built.
        AlarmCreator(clientId = clientId, appContext = tardisContext, preferences = preferencesManager, getExtraDataReadable = {generatorProvider.currentExtraData}, getNextDayStartDate = nextDayDate)
    }

    private val alarmCreator: AlarmCreator by alarmCreatorLazy

    private val tardisLazy: Lazy<Tardis> = lazy {
        Tardis(generatorProvider, alarmCreator)
    }

    private val tardis: Tardis by tardisLazy

    private val dynamicShortcutManagerLazy: Lazy<DynamicShortcutsManager?> = lazy {
        if(OSVersionUtils.isGreaterOrEqualThanNougatPlusPlus()) {
            DynamicShortcutsManager(generatorProvider)
        }else{
            null
        }
    }

    private val dynamicShortcutManager: DynamicShortcutsManager? by dynamicShortcutManagerLazy


    /**
     * Built when the service is constructed. The lambdas read isInit and generatorProvider when
     * each message is handled, so the handler sees the service's current state.
     */
    private val messenger = Messenger(SdkActionHandler(isInit = {isInit} , getGeneratorProvider = { generatorProvider }, updateResponseMessenger = { updateResponseMessenger(it) }))

    /**
     * Assigned only in startTardis from the SDK config.
     */
    private lateinit var clientId: String
    private lateinit var clientSecret: String

    private var isInit: Boolean = false

    class SdkActionHandler(
            private val isInit: () -> Boolean,
            private val getGeneratorProvider: () -> DataCollaboratorsProvider,
            private val updateResponseMessenger: (Messenger) -> Unit): Handler() {
        override fun handleMessage(msg: Message) {
            msg.let {
                Logger.Log.info("Getting message ${SdkAction.get(it.what).name}")
                // The reply channel is recorded even before init, so a later onInitOk or onError
                // can still reach the host.
                if(it.what == SdkAction.INIT.code){
                    if(it.replyTo != null){
                        updateResponseMessenger(it.replyTo)
                    }
                }
                // Once initialized, the action is forwarded to the provider and echoed back with
                // the same what code. Before init, the base Handler ignores it, but the echo is
                // still sent.
                if(isInit()){
                    try{
                        getGeneratorProvider().doSdkAction(SdkAction.get(it.what))
                        if(it.replyTo != null){
                            val msgReply = Message.obtain(null, it.what)
                            it.replyTo.sendMessageSafely(msgReply)
                        }
                    }catch (e: DeadObjectException){
                        Logger.Log.info("Error trying to send response to host app")
                    }
                }else{
                    super.handleMessage(it)
                    if(it.replyTo != null){
                        val msgReply = Message.obtain(null, it.what)
                        it.replyTo.sendMessageSafely(msgReply)
                    }
                }
            }
        }
    }

    /**
     * Covers a host that binds after startup has already finished. If the extra data is already
     * valid, the new messenger is told that init succeeded straight away.
     */
    private val updateResponseMessenger : (p: Messenger) -> Unit = { p ->
        responseMessenger = p
        if(isInit && generatorProvider.currentExtraData.isValid){
            Logger.Log.tag("InitSdk").info("Notify Init Ok due to valid data")
            onInitOk()
        }
    }

    /**
     * Binding alone is enough to start collection.
     */
    override fun onBind(intent: Intent): IBinder {

        startTardis()

        return messenger.binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A rise request only logs and does not start anything.
        if (intent?.action == ServiceRising.ACTION_RISE_SERVICE) {
            onRiseService()
        } else {
            startTardis()
        }

        // START_STICKY asks the system to recreate the service after a kill. The redelivered null
        // intent then reaches startTardis.
        return Service.START_STICKY
    }

    override fun onDestroy() {
        Logger.Log.info("Exploding Tardis")
        // If startup never finished, touching generatorProvider or alarmCreator here would first
        // build them and read the unset lateinit fields.
        if (isInit) {
            generatorProvider.stop()
            alarmCreator.stop()
            isInit = false
        } else {
            Logger.Log.info("Tardis still running")
        }
        responseMessenger = null
        super.onDestroy()
    }

    private fun onRiseService() {
        Logger.Log.info("Hold on ${Tardis::class.java.simpleName}!")

        if (application != null) {
            Logger.Log.info("We fall to rise again")
        }
    }

    private fun startTardis() {
        Logger.Log.info("Starting ${Tardis::class.java.simpleName}")
        // The isInit guard keeps repeated onBind and onStartCommand calls from restarting the
        // collaborators.
        if (!isInit && application != null) {
            sdkConfigProvider()?.let { sdkConfig ->
                startForegroundNotification(this)
                // These must be set before generatorProvider is first accessed below, because its
                // lazy initializer reads them.
                clientId = sdkConfig.clientId
                clientSecret = sdkConfig.clientSecret
                Logger.Log.info("ClientId: $clientId")
                generatorProvider.start()
                alarmCreator.start()
                // Reading the property forces Tardis to be built over the already started provider
                // and alarms.
                tardis //Initialize Tardis
                dynamicShortcutManager?.init()
                isInit = true
                // An INIT that came before startup got no answer, and checkUser is silent for a
                // registered user.
                if (generatorProvider.currentExtraData.isValid) onInitOk()
            }
        }
    }

    @SuppressLint("NewApi")
    private fun startForegroundNotification(context: Context) {
        // The service goes foreground only when the extension allows the notification; otherwise
        // it runs as a plain started service.
        if (context.shouldShowServiceNotification()) {
            ServiceNotification.createChannel(context)
            ServiceNotification.showNotification(context.applicationContext)
            startForeground(ServiceNotification.NOTIFICATION_ID, ServiceNotification.getServiceNotification(context).build())
        }
    }


    companion object {
        /**
         * Builds an intent with the action "ChangeNotification" and the notification type, icon
         * and action flag as extras. onStartCommand treats this action like any other non-rise
         * intent and routes it to startTardis.
         */
        fun getIntent(context: Context, weplanNotification: WeplanNotification, includeAction : Boolean, @DrawableRes resourceId: Int) =
                Intent(context, TardisService::class.java).apply {
                    action = "ChangeNotification"
                    putExtra(Notifications.Extras.TYPE, weplanNotification.value)
                    putExtra(Notifications.Extras.ICON_RESOURCE_ID, resourceId)
                    putExtra(Notifications.Extras.ADD_ACTION, includeAction)
                }

        /**
         * Keys for the extras written by getIntent.
         */
        private object Notifications {
            object Extras {
                const val TYPE = "ChangeNotificationExtraType"
                const val ICON_RESOURCE_ID = "ChangeNotificationExtraIconResourceId"
                const val ADD_ACTION = "ChangeNotificationExtraAddAction"
            }
        }
    }
}
