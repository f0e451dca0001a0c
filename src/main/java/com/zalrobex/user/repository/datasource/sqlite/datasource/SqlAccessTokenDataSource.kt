/*
 * Stores one access token per account in an ORMLite table, found by the account's id in the
 * id_account_info column. A lookup falls back to a new token built from the account. Both save and
 * updateToken write through createOrUpdate, so the first write inserts the row and later writes
 * overwrite it.
 */
package com.zalrobex.user.repository.datasource.sqlite.datasource

import android.content.Context
import com.zalrobex.user.domain.auth.BasicAccessToken
import com.zalrobex.user.repository.auth.datasource.TokenDataSource
import com.zalrobex.user.repository.datasource.sqlite.SqlBasicDataSource
import com.zalrobex.user.repository.datasource.sqlite.model.AccessToken
import com.zalrobex.user.repository.datasource.sqlite.model.AccountInfo
import com.zalrobex.utils.logger.Logger
import java.sql.SQLException

internal class SqlAccessTokenDataSource(context: Context) : SqlBasicDataSource<Pair<AccountInfo, BasicAccessToken>, AccessToken>(context, AccessToken::class.java), TokenDataSource<AccountInfo, AccessToken> {

    override fun save(data: Pair<AccountInfo, BasicAccessToken>) {
        // Starts from the stored row when one exists, so saving again for the same account works
        // on that row.
        getByAccount(data.first).let {
            it.updateToken(data.second)
            getDao().createOrUpdate(it)
        }
    }

    override fun getByAccount(account: AccountInfo): AccessToken {
        val matchedResult = try {
            getDao().queryBuilder().where().eq("id_account_info", account.id).queryForFirst()
        } catch (e: SQLException) {
            Logger.Log.error(e, "Error getting CellData")
            null
        }
        // A failed or empty query gives a new, unsaved token for the account. Nothing is written
        // until save or updateToken runs.
        return matchedResult ?: AccessToken().invoke(account)
    }

    override fun updateToken(token: AccessToken, newAccessToken: BasicAccessToken) {
        token.updateToken(newAccessToken)
        getDao().createOrUpdate(token)
    }
}
