/*
 * Sends one wrapped payload to an Amazon Kinesis Firehose delivery stream in the EU West 1 region,
 * either synchronously through now() or on a worker thread through inBackground(). Each send reads
 * the credential from the supplied function, builds a new client from its key pair and puts a
 * batch holding a single record. inBackground() reports on the UI thread to the callback stored by
 * listening(). It reports success when now() returned a response, and otherwise an error code and
 * message. A client-type service error also asks UserManager to refresh the Amazon credentials, so
 * a later send can use new keys.
 */
package com.zalrobex.user.domain.api.caller.amazon

import com.amazonaws.AmazonServiceException
import com.amazonaws.auth.AWSCredentials
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.kinesisfirehose.AmazonKinesisFirehoseClient
import com.amazonaws.services.kinesisfirehose.model.PutRecordBatchResult
import com.zalrobex.user.domain.AsyncCommandExecutor
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.caller.amazon.model.AmazonCredential
import com.zalrobex.user.domain.api.caller.amazon.model.FirehoseDataWrapper
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.utils.logger.Logger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

val firehoseTag = "Firehose"

class FirehoseDataWrapperApi<DATA>(
    private val data: FirehoseDataWrapper<DATA>,
    private val getAmazonCredential: () -> AmazonCredential
) : WrapperApi<EmptyDataResponse> {

    /**
     * Stays null until listening() is called, and the safe calls then drop the result silently.
     */
    private var callback: WrapperApi.ApiResponse<EmptyDataResponse>? = null

    override fun listening(callback: WrapperApi.ApiResponse<EmptyDataResponse>): AsyncCommandExecutor {
        this.callback = callback
        // Returns this instance so the caller can start the send from the returned executor.
        return this
    }

    override fun now(): EmptyDataResponse? {
        return with(getAmazonCredential()) {
            // With an empty key id or secret, no request is made and null is returned, which
            // inBackground() reports with the default 600 error.
            if (isAvailable) {
                putRecords().also {
                    Logger.Log.tag(firehoseTag).info("[200] Data Sent to ${data.stream}")
                }.let {
                    // Callers only receive an empty response marking success.
                    toEmptyResponse(it)
                }
            } else {
                Logger.Log.tag(firehoseTag).info("Credentials not available")
                null
            }
        }
    }

    override fun inBackground() {
        doAsync {

            // Reported to the callback when the send fails without an Amazon service error
            var errorMessage = "UnknownError"
            var errorCode = 600

            Logger.Log.tag(firehoseTag).info("To ${data.stream} = ${data.serialize()}")

            // The safe cast turns whatever a catch branch evaluates to into null, so every
            // exception ends in onError.
            val response = try {
                now()
            } catch (e: AmazonServiceException) {
                Logger.Log.tag(firehoseTag).error(e, "[${e.statusCode}] Known error sending data to ${data.stream}" +
                                                      " (errorCode: ${e.errorCode}, message: ${e.errorMessage})")
                // Replaces the 600 defaults with the HTTP status and a message formatted as
                // "errorCode - errorMessage".
                errorCode = e.statusCode
                errorMessage = "${e.errorCode} - ${e.errorMessage}"

                handleServiceError(e)
            } catch (e: Exception) {
                Logger.Log.tag(firehoseTag).error(e, "[XXX] Unknown error sending data to ${data.stream}")
            } as? EmptyDataResponse

            uiThread {
                if (response != null) {
                    callback?.onSuccessfulResponse(response)
                } else {
                    callback?.onError(errorCode, errorMessage)
                }
            }
        }
    }

    /**
     * Typed Nothing? so it can serve as the value of the catch branch. Only client-type errors
     * trigger a refresh; service-side errors are just reported.
     */
    private fun handleServiceError(e: AmazonServiceException): Nothing? {
        when (e.errorType) {
            AmazonServiceException.ErrorType.Client -> {
                Logger.Log.tag(firehoseTag).info("Amazon credential must be refreshed")
                UserManager.refreshAmazonCredentials()
            }
            else -> {}
        }

        return null
    }

    /**
     * The same credential both signs the client and resolves the delivery stream name.
     */
    private fun putRecords(): PutRecordBatchResult {
        return getAmazonCredential().run {
            return@run createFirehoseClient(getAWSCredentials(this))
                .putRecordBatch(data.toPutRecordBatchRequest(this))
        }
    }

    private fun createFirehoseClient(credentials: AWSCredentials): AmazonKinesisFirehoseClient {
        return AmazonKinesisFirehoseClient(credentials).apply {
            // The region is fixed, so every stream name must exist in EU West 1.
            setRegion(Region.getRegion(Regions.EU_WEST_1))
        }
    }

    /**
     * Adapts the credential to the SDK interface by reading its properties on each call.
     */
    private fun getAWSCredentials(credential: AmazonCredential): AWSCredentials {
        return object : AWSCredentials {
            override fun getAWSAccessKeyId(): String = credential.accessKeyId

            override fun getAWSSecretKey(): String = credential.keySecret
        }
    }

    /**
     * The batch result is not read, so every successful send yields the same empty response.
     */
    private fun toEmptyResponse(result: PutRecordBatchResult): EmptyDataResponse {
        return EmptyDataResponse()
    }
}
