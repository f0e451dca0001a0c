/*
 * Turns a string's UTF-8 bytes into Base64 text with Android DEFAULT flags, which wrap lines, and
 * decrypt reverses that.
 */
package com.zalrobex.user.utils.cryptography

import android.util.Base64

class Base64Cypher: Cypher<String, String> {

    override fun encrypt(original: String): String = Base64
        .encode(original.toByteArray(), Base64.DEFAULT)
        .toString(Charsets.UTF_8)

    override fun decrypt(encrypted: String): String = Base64
        .decode(encrypted, Base64.DEFAULT)
        .toString(Charsets.UTF_8)
}
