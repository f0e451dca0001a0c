/*
 * Adds Messenger.sendMessageSafely, which sends a message and logs any Exception thrown by send
 * instead of rethrowing it. It returns Unit when the send completes and null when it fails, and
 * DataServiceManager.requestSdkAction uses that result to choose its local fallback. The catch
 * clauses run from specific types down to Exception, so each failure is logged with a prefix
 * naming its kind.
 */
@file:JvmName("DataServiceManagerKt")

package com.zalrobex.weplansdk.service

import android.os.DeadObjectException
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.zalrobex.utils.logger.Logger
import java.lang.reflect.InvocationTargetException

fun Messenger.sendMessageSafely(message: Message): Unit? =
        try {
            send(message)
        } catch (e: RuntimeException) {
            Logger.Log.error(e, "runEx sending message to host app. Proccess is dead?")
            null
        } catch (e: InvocationTargetException) {
            Logger.Log.error(e, "invEx sending message to host app. Proccess is dead?")
            null
        } catch (e: DeadObjectException) {
            Logger.Log.error(e, "deadEx sending message to host app. Proccess is dead?")
            null
        } catch (e: RemoteException) {
            Logger.Log.error(e, "remEx sending message to host app. Proccess is dead?")
            null
        } catch (e: Exception) {
            Logger.Log.error(e, "ex sending message to host app. Proccess is dead?")
            null
        }
