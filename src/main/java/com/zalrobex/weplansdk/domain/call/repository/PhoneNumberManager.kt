package com.zalrobex.weplansdk.domain.call.repository

/**
 * Turns a number as the phone gives it into a telephone number in the given format, with its
 * country calling code.
 */
interface PhoneNumberManager {
    fun getPhoneNumber(rawNumber: String, format: Format): TelephoneNumber

    enum class Format { E164, National }

    interface TelephoneNumber {
        val number: String
        val countryIso: String
    }
}
