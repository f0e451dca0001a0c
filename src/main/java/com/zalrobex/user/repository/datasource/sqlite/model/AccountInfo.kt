/*
 * Maps one row of the ORMLite table "account_info": credentials, a creation time, three related
 * ids and an opt-in flag. The two invoke overloads act as builders. One sets only the creation
 * time; the other also sets username and password. Both return the same instance. update copies
 * only the credentials, and updateExtra copies only the ids and the opt-in flag, so different
 * parts of a row can be refreshed from different sources without touching id or creation time.
 * AccessToken rows point at this entity by its id.
 */
package com.zalrobex.user.repository.datasource.sqlite.model

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.model.AccountInfoReadable
import com.zalrobex.utils.date.WeplanDate
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "account_info")
internal class AccountInfo : AccountExtraDataReadable, AccountInfoReadable,
    (WeplanDate) -> AccountInfo, (String, String, WeplanDate) -> AccountInfo {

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
     * Unlike the other columns, this has a public setter, and it stays 0 until the database
     * assigns an id.
     */
    @DatabaseField(generatedId = true, columnName = Field.ID, allowGeneratedIdInsert = true)
    var id: Int = 0

    @DatabaseField(columnName = Field.USERNAME)
    override var username: String? = null
        private set

    @DatabaseField(columnName = Field.PASSWORD)
    override var password: String? = null
        private set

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
     * Defaults to true, so a new account counts as opted in until updateExtra copies a value.
     */
    @DatabaseField(columnName = Field.OPT_IN)
    private var optIn: Boolean = true

    override val isOptIn: Boolean get() = optIn

    /**
     * Reads as WeplanDate(0) until one of the invoke overloads sets creationTimestamp.
     */
    override val creationDate: WeplanDate
        get() = WeplanDate(creationTimestamp)

    fun update(accountInfo: AccountInfoReadable) {
        username = accountInfo.username
        password = accountInfo.password
    }

    fun updateExtra(accountExtra: AccountExtraDataReadable) {
        weplanAccountId = accountExtra.weplanAccountId
        relationLinePlanId = accountExtra.relationLinePlanId
        relationWeplanDeviceId = accountExtra.relationWeplanDeviceId
        optIn = accountExtra.isOptIn
    }

    /**
     * Only the creation time changes; username and password keep their current values, which are
     * null on a new instance.
     */
    override fun invoke(date: WeplanDate): AccountInfo {
        this.creationTimestamp = date.millis
        return this
    }

    override fun invoke(username: String, password: String, creationDate: WeplanDate): AccountInfo {
        this.username = username
        this.password = password
        creationTimestamp = creationDate.millis
        return this
    }
}
