/*
 * Couples a payload with its target stream and text form, and builds a Firehose batch request from
 * it.
 */
package com.zalrobex.user.domain.api.caller.amazon.model

import com.amazonaws.services.kinesisfirehose.model.PutRecordBatchRequest
import com.amazonaws.services.kinesisfirehose.model.Record
import java.nio.ByteBuffer

interface FirehoseDataWrapper<DATA> {

    val rawData: DATA

    val stream: FirehoseStream

    fun serialize(): String

    /**
     * Sends one UTF-8 record holding the serialized text plus a trailing newline. The stream name
     * comes from the credential.
     */
    fun toPutRecordBatchRequest(amazonCredential: AmazonCredential): PutRecordBatchRequest {
        return PutRecordBatchRequest().withDeliveryStreamName(amazonCredential.getStreamName(stream))
            .withRecords(Record().withData(ByteBuffer.wrap((serialize() + "\n").toByteArray())))
    }
}
