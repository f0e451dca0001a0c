/*
 * Persists account credentials through an ORMLite DAO and runs the username and password through
 * the injected cypher on the way in and on the way out. saveEncrypted is the shared write path: it
 * builds a row with a creation date and copies in encrypted values. createAccount and getFirst
 * then overwrite the returned object's fields in memory with decrypted values, so callers see
 * plain text. The encrypt and decrypt calls come from delegating Cypher to the constructor's
 * cypher.
 */
package com.zalrobex.user.repository.datasource.sqlite.datasource

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.model.AccountInfoReadable
import com.zalrobex.user.domain.auth.usecase.SdkNewAccount
import com.zalrobex.user.repository.auth.datasource.AccountDataSource
import com.zalrobex.user.repository.datasource.sqlite.SqlBasicDataSource
import com.zalrobex.user.repository.datasource.sqlite.model.AccountInfo
import com.zalrobex.user.utils.cryptography.Base64Cypher
import com.zalrobex.user.utils.cryptography.Cypher
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.j256.ormlite.dao.Dao

internal open class SqlAccountInfoDataSource(context: Context, private val cypher: Cypher<String, String> = Base64Cypher()) : SqlBasicDataSource<AccountInfoReadable, AccountInfo>(context, AccountInfo::class.java), AccountDataSource<AccountInfo, SdkNewAccount>, Cypher<String, String> by cypher {

    /**
     * Writes the username and password exactly as given, without the cypher, together with the
     * extra account data.
     */
    fun saveRaw(username: String, password: String, creation: WeplanDate, accountExtraDataReadable: AccountExtraDataReadable): Dao.CreateOrUpdateStatus {
        return AccountInfo().apply {
            invoke(username, password, creation)
            updateExtra(accountExtraDataReadable)
        }.let {
            getDao().createOrUpdate(it)
        }
    }

    override fun save(data: AccountInfoReadable) {
        saveEncrypted(data, WeplanDateUtils.now())
    }

    override fun createAccount(newAccountData: SdkNewAccount): AccountInfo {
        return saveEncrypted(
            AccountInfo().invoke(newAccountData.username, newAccountData.password, newAccountData.creationDate),
            newAccountData.creationDate
        ).apply {
            // Runs after the row is written, so only the returned object carries decrypted fields.
            // The stored row keeps the encrypted ones.
            update(DecryptedAccountInfo(this))
        }
    }

    override fun getFirst(): AccountInfo? {
        return super.getFirst()?.apply {
            update(DecryptedAccountInfo(this))
        }
    }

    /**
     * @return new instance of [AccountInfo]
     */
    override fun createDefault(): AccountInfo {
        return AccountInfo()
    }

    private fun saveEncrypted(readable: AccountInfoReadable, creationDate: WeplanDate): AccountInfo {
        // Only the creation date comes from the argument. The credentials are read from readable
        // through the encrypting wrapper.
        return AccountInfo().invoke(creationDate).apply {
            update(EncryptedAccountInfo(readable))
        }.also {
            getDao().createOrUpdate(it)
        }
    }

    inner class EncryptedAccountInfo(original: AccountInfoReadable?): AccountInfoReadable {
        /**
         * A null source or a null field stays null instead of being encrypted. The values are
         * computed once, when the wrapper is built.
         */
        override val username: String? = original?.username?.let { encrypt(it) }
        override val password: String? = original?.password?.let { encrypt(it) }
    }

    inner class DecryptedAccountInfo(encrypted: AccountInfoReadable?) : AccountInfoReadable {
        override val username: String? = encrypted?.username?.let { decrypt(it) }
        override val password: String? = encrypted?.password?.let { decrypt(it) }
    }
}
