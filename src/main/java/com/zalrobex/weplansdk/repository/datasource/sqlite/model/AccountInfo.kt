/*
 * ORMLite entity for the account_info table, holding the credentials, a creation time in epoch
 * milliseconds, and extra account data: three ids and an opt-in flag. It implements two function
 * types, so a new instance is filled by invoke(date) or invoke(username, password, date), each
 * returning itself. update and updateExtra copy their parts from readable models into an existing
 * instance before it is saved.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.model.AccountInfoReadable
import com.zalrobex.utils.date.WeplanDate
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "account_info")
internal class AccountInfo: AccountInfoReadable, (WeplanDate) -> AccountInfo,
    AccountExtraDataReadable,
    (String, String, WeplanDate) -> AccountInfo {

    object Field {
        const val ID = "_id"
        const val USERNAME = "username"
        const val PASSWORD = "password"
        const val CREATION_TIMESTAMP = "creation_timestamp"
        const val ID_WEPLAN_ACCOUNT = "id_weplan_account"
        const val ID_RELATION_LINE_PLAN = "id_relation_line_plan"
        const val ID_RELATION_WEPLAN_DEVICE = "id_relation_weplan_device"
        const val OPT_IN = "opt_in"
    }

    /**
     * allowGeneratedIdInsert lets a row be inserted with a preset id instead of a generated one.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = Field.ID)
    var id: Int = 0

    @DatabaseField(columnName = Field.USERNAME)
    override var username: String? = null
        private set

    @DatabaseField(columnName = Field.PASSWORD)
    override var password: String? = null
        private set

    /**
     * Stays 0 until an invoke sets it.
     */
    @DatabaseField(columnName = Field.CREATION_TIMESTAMP)
    private var creationTimestamp: Long = 0

    @DatabaseField(columnName = Field.ID_WEPLAN_ACCOUNT)
    override var weplanAccountId: Int = 0
        private set

    @DatabaseField(columnName = Field.ID_RELATION_LINE_PLAN)
    override var relationLinePlanId: Int = 0
        private set

    @DatabaseField(columnName = Field.ID_RELATION_WEPLAN_DEVICE)
    override var relationWeplanDeviceId: Int = 0
        private set

    /**
     * Reads true until updateExtra copies the real value.
     */
    @DatabaseField(columnName = Field.OPT_IN)
    override var isOptIn: Boolean = true
        private set

    override val creationDate: WeplanDate
        get() = WeplanDate(creationTimestamp)

    /**
     * Only sets the creation time; username and password stay null.
     */
    override fun invoke(date: WeplanDate): AccountInfo {
        this.creationTimestamp = date.millis
        return this
    }

    override fun invoke(
        username: String,
        password: String,
        creationDate: WeplanDate
    ): AccountInfo {
        this.username = username
        this.password = password
        this.creationTimestamp = creationDate.millis
        return this
    }

    /**
     * Changes only the credentials, keeping the creation time and the extra data.
     */
    fun update(accountInfo: AccountInfoReadable) {
        this.username = accountInfo.username
        this.password = accountInfo.password
    }

    /**
     * Copies all four extra values at once, overwriting the true opt-in default.
     */
    fun updateExtra(accountExtra: AccountExtraDataReadable) {
        weplanAccountId = accountExtra.weplanAccountId
        relationLinePlanId = accountExtra.relationLinePlanId
        relationWeplanDeviceId = accountExtra.relationWeplanDeviceId
        isOptIn = accountExtra.isOptIn
    }


}
