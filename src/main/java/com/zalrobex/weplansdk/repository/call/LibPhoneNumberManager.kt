package com.zalrobex.weplansdk.repository.call

import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.call.repository.PhoneNumberManager
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber

/**
 * The country ISO is read on every getPhoneNumber call, so a change of country is picked up
 * without rebuilding this manager.
 */
internal class LibPhoneNumberManager(getCountryIso: () -> String) : PhoneNumberManager {

    private val countryIsoProvider: () -> String = getCountryIso

    /**
     * Fetching the PhoneNumberUtil instance is deferred until a number is first handled.
     */
    private val phoneNumberUtil: PhoneNumberUtil by lazy { PhoneNumberUtil.getInstance() }

    override fun getPhoneNumber(rawNumber: String, format: PhoneNumberManager.Format): PhoneNumberManager.TelephoneNumber {
        return buildTelephoneNumber(rawNumber, countryIsoProvider(), format.toPhoneNumberFormat())
    }

    private fun PhoneNumberManager.Format.toPhoneNumberFormat() = when(this) {
            PhoneNumberManager.Format.E164 -> PhoneNumberUtil.PhoneNumberFormat.E164
            PhoneNumberManager.Format.National -> PhoneNumberUtil.PhoneNumberFormat.NATIONAL
        }


    private fun buildTelephoneNumber(
        number: String,
        countryIso: String,
        format: PhoneNumberUtil.PhoneNumberFormat
    ): PhoneNumberManager.TelephoneNumber {
        return when {
            // Only non-blank input made of digits, spaces and "+" is parsed. Anything else is
            // returned unchanged, paired with the calling code of the ISO.
            number.isNotBlank() && number.hasOnlyPhoneChars() -> {
                val phoneNumber: Phonenumber.PhoneNumber = number.parsePhoneNumber(countryIso)
                // A number built by the parse fallback also lands in the else branch, so
                // unparsable input keeps its raw text.
                if (phoneNumber.isValidForCountry(countryIso)) {
                    val phoneNumberStr =
                        phoneNumber.formatNumber(format)
                    // countryIso holds the numeric calling code, not letters: "ES" gives "34".
                    val countryIsoCode = phoneNumber.countryCode.toString()
                    TelephoneNumberImpl(
                        number = phoneNumberStr,
                        countryIso = countryIsoCode
                    )
                } else {
                    // Number hasPhoneChars but not a real PhoneNumber
                    number.createTelephoneNumber(countryIso)
                }
            }
            else -> number.createTelephoneNumber(countryIso)
        }
    }

    /**
     * Formats the Phone Number with the given [format].
     */
    private fun Phonenumber.PhoneNumber.formatNumber(format: PhoneNumberUtil.PhoneNumberFormat): String =
        phoneNumberUtil.format(this, format)


    /**
     * Returns true if only has phone characters like digits, spaces or "+".
     * Otherwise returns false.
     *
     */
    private fun CharSequence.hasOnlyPhoneChars(): Boolean {
        // Hyphens or parentheses reject the number, so "(555) 123" skips parsing.
        for (i in indices) {
            if (!this[i].isDigit() && this[i] != ' ' && this[i] != '+') {
                return false
            }
        }

        return true
    }

    private fun String.createTelephoneNumber(countryIso: String): PhoneNumberManager.TelephoneNumber {
        val phoneNumberStr = this
        val countryIsoCode =
            countryIso.getCountryCodeForIso()
        return TelephoneNumberImpl(
            number = phoneNumberStr,
            countryIso = countryIsoCode
        )
    }

    /**
     * Tries to get the CountryCode of a String of ISO for a Telephones.
     *
     * Returns empty string if [this] is blank
     */
    private fun String.getCountryCodeForIso(): String {
        // An unknown region makes the library return 0, giving "0". Blank input gives "".
        return if (isNotBlank()) {
            phoneNumberUtil
                .getCountryCodeForRegion(
                    this.uppercase()
                )
                .toString()
        } else {
            ""
        }
    }

    /**
     * Parses a String to [Phonenumber.PhoneNumber].
     *
     * If parsing fails, returns a [Phonenumber.PhoneNumber] with [Phonenumber.PhoneNumber.getRawInput] to [this] and
     * the country code of [countryIso]
     */
    private fun String.parsePhoneNumber(countryIso: String): Phonenumber.PhoneNumber =
        try {
            // The region is upper-cased because library region codes are upper-case.
            phoneNumberUtil.parse(this, countryIso.uppercase())
        } catch (numberParsingException: NumberParseException) {
            Logger.Log.error(
                numberParsingException,
                "Error trying to parse %s by country %s",
                this,
                countryIso
            )

            Phonenumber.PhoneNumber().setRawInput(this).apply {
                if (countryIso.isNotBlank()) {
                    // The blank check avoids calling toInt on "", which would throw.
                    setCountryCode(countryIso.getCountryCodeForIso().toInt())
                }
            }
        }

    private fun Phonenumber.PhoneNumber.isValidForCountry(countryIso: String): Boolean {
        return phoneNumberUtil
            .isValidNumberForRegion(
                this,
                countryIso.uppercase()
            )
    }

    private class TelephoneNumberImpl(
        override val number: String,
        override val countryIso: String,
    ) : PhoneNumberManager.TelephoneNumber {
        /**
         * Uses the same two fields as equals, so equal numbers hash alike.
         */
        override fun hashCode(): Int {
            var result = number.hashCode()
            result = 31 * result + countryIso.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TelephoneNumberImpl) return false

            if (number != other.number) return false
            return countryIso == other.countryIso
        }

        override fun toString(): String {
            return "Phone(number=$number, countryIso=$countryIso)"
        }
    }
}
