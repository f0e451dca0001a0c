package com.zalrobex.weplansdk.domain.call.acquisition.model

/**
 * A stored call: its row, its line and the phone number as it is sent (hashed).
 */
interface CallDataSerializable : CallDataReadable {
    val id: Int
    val relationLinePlanId: Int
    val hashedPhoneNumber: String get() = phoneNumber.hashCode().toString()
}
