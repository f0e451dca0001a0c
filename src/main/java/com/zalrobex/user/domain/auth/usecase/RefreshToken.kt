/*
 * Refreshes the current account's access token off the main thread and then runs a callback.
 * First, refreshToken checks the Amazon credential on a background thread. Then, on the UI thread,
 * it peeks the token. If there is no token, the token has not expired, or it has no refresh token,
 * doAfter runs immediately. Otherwise a new thread runs DoAfterRunnable. That runnable calls
 * getCurrentAccessToken, checks the Amazon credential again, and posts doAfter back to the
 * captured looper.
 */
package com.zalrobex.user.domain.auth.usecase

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.zalrobex.user.domain.api.caller.amazon.firehoseTag
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import com.zalrobex.utils.logger.Logger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class RefreshToken(private val accountRepository: SdkAccountRepository<*,*>) {

    private class DoAfterRunnable(
        private val looper: Looper,
        private val doAfter: () -> Unit,
        private val accountRepository: SdkAccountRepository<*, *>,
        private val checkAmazonCredentials:() -> Unit
    ) : Runnable {
        override fun run() {
            accountRepository.getCurrentAccessToken() //This call refresh accountRepository if necessary

            checkAmazonCredentials()

            /*
            * Then execute callback on the looper's thread
            * */
            Handler(looper).post {
                doAfter()
            }
        }
    }

    fun refreshToken(doAfter: () -> Unit) {
         doAsync {

             checkAmazonCredential()

            uiThread {
                val accessToken = accountRepository.peekCurrentAccessToken()

                if (accessToken == null
                    || !accessToken.hasExpired()
                    || TextUtils.isEmpty(accessToken.refreshToken)
                ) {
                    doAfter()
                    return@uiThread
                }

                // Captured inside uiThread, which runs on the main thread and so has a looper, so
                // that the worker thread can post doAfter back to it.
                val looper = Looper.myLooper()!!
                val moreThan5MinutesExpiration = {
                    Logger.tag(firehoseTag).info("Should check amazon credentials again")
                    checkAmazonCredential()
                }
                Thread(DoAfterRunnable(looper, doAfter, accountRepository, moreThan5MinutesExpiration)).start()
            }
        }
    }

    private fun checkAmazonCredential() {
        val currentToken = accountRepository.peekCurrentAccessToken()
        // Acts only when the peeked token exists, has expired, and has non-null type and token
        // values.
        if (currentToken?.hasExpired() == true && listOf<Any?>(
                currentToken.type, currentToken.token
            ).all { it != null }
        ) {
            Logger.tag(firehoseTag).info("Checking api token to get amazon credential: '${currentToken.type}")
            if (UserManager.getAmazonCredential().isExpired) {
                UserManager.refreshAmazonCredentials()
            }
        }
    }

}
