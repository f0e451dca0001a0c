/*
 * Regex checks for Wi-Fi names, passwords, emails, MAC addresses, clock times and weekday lists,
 * plus Handler scheduling helpers. The checks are independent of each other. repeatEvery gets its
 * Looper from getLooper, which starts a background thread when the caller has none.
 */
@file:JvmName("ExtensionsKt")

package com.orange.liveboxlib.util

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process

import com.google.gson.Gson
import com.orange.liveboxlib.domain.router.model.Day

import java.util.regex.Pattern

/**
 * Returns null if the String is empty, otherwise the String itself.
 */
fun String.nullIfEmpty(): String? =
    if (length == 0) null
    else this

/**
 * Every character must be in the allowed set, and the length must be 1 to 32.
 */
fun String.isValidLiveboxSsid(): Boolean =
    SSID_VALID_CHARACTERS_REGEX.toRegex().matches(this) &&
    this.isNotEmpty() && this.length <= 32

const val SSID_VALID_CHARACTERS_REGEX = "[A-Za-z0-9_\\s+-.:=,!@#^*()¿?;|<>\']+"


/**
 * Length must be 8..64 inclusive, and whitespace, which SSIDs allow, is rejected.
 */
fun String.isValidLiveboxPassword(): Boolean =
    PASSWORD_VALID_CHARACTERS_REGEX.toRegex().matches(this) &&
    length in 8..64

const val PASSWORD_VALID_CHARACTERS_REGEX = "[A-Za-z0-9_+-.:=,!@#^*()¿?;|<>\']+"


fun String.isValidEmail(): Boolean {
    val pattern = Pattern.compile(
        "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}\$",
        Pattern.CASE_INSENSITIVE
    )
    return pattern.matcher(this).find()
}


/**
 * Colons are stripped first, so both "aa:bb:cc:dd:ee:ff" and "aabbccddeeff" pass, while other
 * separators leave more than 12 characters and fail.
 */
fun String.isValidMac(): Boolean {
    val withoutSeparator = if (this.contains(":")) {
        this.replace(":", "")
    } else {
        this
    }

    val pattern = Pattern.compile(
        "^[a-fA-F0-9]{12}$",
        Pattern.CASE_INSENSITIVE
    )
    return pattern.matcher(withoutSeparator).find()
}


/**
 * Hours decide first, and minutes count only when the hours match and both strings have the same
 * number of parts, so "10:15" precedes "10:30". Non-numeric parts make toInt throw.
 */
fun String.isBeforeThan(other: String): Boolean {
    val self = this.split(":").map { it.toInt() }
    val that = other.split(":").map { it.toInt() }
    return self[0] < that[0] || (
            self.size == that.size && self[0] == that[0] && self.size > 1 && self[1] < that[1])
}

fun String.isValidTimeHHMM(): Boolean {
    // Hours may have one digit, so "7:05" passes along with "07:05".
    val pattern = Pattern.compile( "^([0-9]|0[0-9]|1[0-9]|2[0-3]):[0-5][0-9]$", Pattern.CASE_INSENSITIVE )
    return pattern.matcher(this).find()
}

fun String.isPositiveInt(): Boolean {
    val pattern = Pattern.compile( "^\\d+$", Pattern.CASE_INSENSITIVE )
    return pattern.matcher(this).find()
}

// Read it as: "for all element in the list satisfy this pattern"
fun List<String>.isValidDayStringFormatDDD(): Boolean{
    val pattern = Pattern.compile("\\b((Mon|Tue|Wed|Thu|Fri|Sat|Sun))\\b") //input data must be : Mon,Tue,Wed,Thu,Fri,Sat and Sun
    this.forEach {
        if (!pattern.matcher(it).find()) {return false}
    }
    return true
}
// Read it as: "for all object in the list satisfy this pattern"
fun List<Day>.isValidDayObjectFormatDDD(): Boolean{
    val pattern = Pattern.compile("\\b((Mon|Tue|Wed|Thu|Fri|Sat|Sun))\\b")
    this.forEach {
        // The whole serialized JSON is searched, so an abbreviation in any field of the Day
        // passes.
        val json=Gson().toJson(it, Day::class.java)
        if (!pattern.matcher(json).find()) {return false}
    }
    return true
}


fun after(ms: Long, lambda: () -> Unit) {
    Handler().postDelayed( { lambda() }, ms)
}

/**
 * block runs once before condition is first checked, then repeats every wait ms on the caller's
 * Looper while condition holds.
 */
fun repeatWhile(condition: () -> Boolean, wait: Long = 10, block: () -> Unit) {
    val handler = Handler()
    handler.post(object : Runnable {
        override fun run() {
            block()
            if (condition()) {
                handler.postDelayed(this, wait)
            } else {
                handler.removeCallbacks(this)
            }
        }
    })
}

/**
 * It reposts itself forever, and the caller stops it by removing callbacks on the returned
 * Handler.
 */
fun repeatEvery(ms: Long, closure: () -> Unit): Handler {
    val handler = Handler(getLooper()!!)
    handler.post( object: Runnable {
        override fun run() {
            closure()
            handler.postDelayed(this, ms)
        }
    })
    return handler
}

fun getLooper(): Looper? {
    // Each call from a thread without a Looper starts a new background HandlerThread and returns
    // its Looper.
    return if (Looper.myLooper() == null) {
        HandlerThread("Looper-BackgroundThread", Process.THREAD_PRIORITY_BACKGROUND).apply {
            start()
        }.looper
    } else {
        Looper.myLooper()
    }
}
