/*
 * Starts, binds and talks to TardisService through Android Messengers. When the binding connects,
 * the manager sends an INIT message whose replyTo is its own response Messenger. Replies arrive in
 * SdkActionsClientHandler, which reports init success or error, unbinding on error, and passes
 * every other code to dispatchMessage. requestSdkAction sends an action code to the service.
 * Callers may register one-shot listeners per action, which run and are cleared when a message
 * with that code is dispatched. If no service messenger is held or the send fails, the action is
 * dispatched locally, so pending listeners still run.
 */
package com.zalrobex.weplansdk.service

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.DeadObjectException
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.WeplanSdk
import com.zalrobex.weplansdk.domain.init.ServiceRising
import com.zalrobex.weplansdk.extension.shouldShowServiceNotification
import com.zalrobex.weplansdk.gateway.SdkAction
import com.zalrobex.weplansdk.gateway.SdkActionRequest
import com.zalrobex.weplansdk.init.WeplanSdkException

class DataServiceManager(myContext: Context) : SdkActionRequest,
    ServiceManager<TardisService> {

    /**
     * Holds the application context, so this long-lived manager does not keep a shorter-lived
     * context such as an Activity.
     */
    private var context: Context = myContext.applicationContext
    /**
     * Set on connect and cleared on disconnect; while it is null, requestSdkAction falls back to
     * local dispatch.
     */
    private var serviceMessenger: Messenger? = null
    private var connected: Boolean = false
    /**
     * Has an empty list for every SdkAction from construction, so the add in requestSdkAction
     * always finds its key.
     */
    private val listenersByAction = createListenerMap()

    /**
     * Created with no explicit Looper, so replies are handled on the thread that built this
     * manager, and that thread must have a Looper.
     */
    class SdkActionsClientHandler(private val manager: DataServiceManager) : Handler() {
        override fun handleMessage(msg: Message) {
            when {
                msg.what == SdkAction.NOTIFY_SDK_INIT_OK.code -> WeplanSdk.notifySdkInitOk()
                msg.what == SdkAction.NOTIFY_SDK_INIT_ERROR.code -> {
                    // arg1 carries the error code that WeplanSdkException.get turns into an
                    // exception.
                    WeplanSdk.notifySdkInitError(WeplanSdkException.get(msg.arg1))
                    manager.unbindService()
                }
                else -> manager.dispatchMessage(msg)
            }
            Logger.Log.tag("Init").info("Handling error: ${msg.what} ${msg.arg1}")
        }
    }

    private val responseMessenger =
        Messenger(SdkActionsClientHandler(this))

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            connected = true
            serviceMessenger = Messenger(service)
            serviceMessenger?.apply {
                // Each onServiceConnected call, including one after a disconnect, sends INIT again
                // with replyTo set so the service can answer.
                val message = Message.obtain(null, SdkAction.INIT.code)
                message.replyTo = responseMessenger
                sendMessageSafely(message)
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Logger.Log.info("On Service Disconnected [${name.shortClassName}]")
            connected = false
            serviceMessenger = null
            // The service's process ended: it rises again if the SDK is still enabled.
            ServiceRising.restart(context)
        }
    }

    @Synchronized
    override fun getService(): TardisService? {
        return null
    }

    @SuppressLint("NewApi")
    override fun startService() {
        synchronized(this) {
            val intent = Intent(context, TardisService::class.java)
            when {
                // When shouldShowServiceNotification is true the service is started in the
                // foreground, and Android then requires it to call startForeground promptly.
                context.shouldShowServiceNotification() -> {
                    Logger.Log.tag("targetSdk").info("Starting service as a foreground service")
                    context.startForegroundService(intent)
                }
                else -> {
                    Logger.Log.tag("targetSdk").info("Starting service as a background service")
                    context.startService(intent)
                }
            }
        }
    }

    override fun bindService() {
        synchronized(this) {
            val intent = Intent(context, TardisService::class.java)
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    override fun stopService() {
        synchronized(this) {
            try {
                val intent = Intent(context, TardisService::class.java)
                context.stopService(intent)
            } catch (e: IllegalArgumentException) {
                Logger.Log.error(e, "Error trying to Stop TardisService")
            }
        }
    }

    override fun unbindService() {
        synchronized(this) {
            try {
                // Android throws IllegalArgumentException when the connection is not bound;
                // logging it keeps repeated unbinds, such as the one after an init error, from
                // propagating.
                context.unbindService(serviceConnection)
            } catch (e: IllegalArgumentException) {
                Logger.Log.error(e, "Error trying to Unbind TardisService")
            }
        }
    }

    /**
     * Reflects only the connection callbacks, not whether INIT succeeded.
     */
    override fun isAvailable(): Boolean {
        return connected
    }

    override fun requestSdkAction(sdkAction: SdkAction) {
        val what = sdkAction.code
        val message = Message.obtain(null, what)
        message.replyTo = responseMessenger
        try {
            // sendMessageSafely returns Unit on success and null on any caught exception, so a
            // null messenger and a failed send both take the local branch.
            if (serviceMessenger?.let { it.sendMessageSafely(message) } != null) {
                // DO NOTHING, Message was sent successfully
            } else {
                // Force local message
                dispatchMessage(message)
            }
        } catch (e: DeadObjectException) {
            Logger.Log.error(e, "Error trying to send SdkAction message")
        }
    }

    override fun requestSdkAction(sdkAction: SdkAction, sdkActionListener: () -> Unit) {
        // A listener stays queued until a message with the same code is dispatched; registering
        // twice before a reply makes both run.
        listenersByAction[sdkAction]?.add(sdkActionListener)
        requestSdkAction(sdkAction)
    }

    private fun createListenerMap(): HashMap<SdkAction, MutableList<() -> Unit>> {
        val map = hashMapOf<SdkAction, MutableList<() -> Unit>>()
        for (item in SdkAction.values()) {
            map[item] = arrayListOf()
        }
        return map
    }

    private fun dispatchMessage(message: Message) {
        // SdkAction.get maps the code back to an action. Its listeners run in order and the list
        // is then emptied, so each registration fires at most once.
        listenersByAction[SdkAction.get(message.what)]
                ?.apply {
                    forEach { it.invoke() }
                    clear()
                }
    }
}
