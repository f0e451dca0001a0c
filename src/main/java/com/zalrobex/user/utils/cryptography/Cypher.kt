/*
 * Two-way conversion contract, where decrypt is expected to undo encrypt.
 */
package com.zalrobex.user.utils.cryptography

interface Cypher<ORIGINAL, ENCRYPTED> {
    fun encrypt(original: ORIGINAL): ENCRYPTED
    fun decrypt(encrypted: ENCRYPTED): ORIGINAL
}
