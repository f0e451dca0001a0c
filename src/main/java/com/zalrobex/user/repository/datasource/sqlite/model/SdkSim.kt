/*
 * Maps one row of the ORMLite table "sdk_sim", which records a SIM subscription: account and
 * relation ids, a creation time, mcc and mnc, country ISO, carrier and display names, ICC id and
 * subscriber id. The class implements SdkSimSubscription itself. Its single invoke fills every
 * mapped column except id from another subscription and returns the same instance. A new row is
 * therefore built with SdkSim()(subscription) and then handed to the DAO. All setters are private,
 * so invoke is the only way to change a row's data from outside the class.
 */
package com.zalrobex.user.repository.datasource.sqlite.model

import com.zalrobex.user.domain.sim.model.SdkSimSubscription
import com.zalrobex.utils.date.WeplanDate
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "sdk_sim")
internal class SdkSim : SdkSimSubscription, (SdkSimSubscription) -> SdkSim {

    object Field {
        const val ID = "_id"
        const val ID_WEPLAN_ACCOUNT = "id_weplan_account"
        const val ID_RELATION_LINE_PLAN = "id_relation_line_plan"
        const val ID_RELATION_WEPLAN_DEVICE = "id_relation_weplan_device"
        const val CREATION_TIMESTAMP = "creation_timestamp"
        const val MCC = "mcc"
        const val MNC = "mnc"
        const val COUNTRY_ISO = "country_iso"
        const val CARRIER_NAME = "carrier_name"
        const val DISPLAY_NAME = "display_name"
        const val ICC_ID = "icc_id"
        const val SUBSCRIBER_ID = "subscriber_id"
    }

    /**
     * invoke never writes this field, so refilling a loaded row keeps its database identity.
     */
    @DatabaseField(generatedId = true, columnName = Field.ID, allowGeneratedIdInsert = true)
    var id: Int = 0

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
     * Holds the subscription's creationDate as a millisecond count and is set only inside invoke.
     */
    @DatabaseField(columnName = Field.CREATION_TIMESTAMP)
    private var creationTimestamp: Long = 0

    /**
     * Both codes are 0 on a new instance until invoke copies them.
     */
    @DatabaseField(columnName = Field.MCC)
    override var mcc: Int = 0
        private set

    @DatabaseField(columnName = Field.MNC)
    override var mnc: Int = 0
        private set

    /**
     * The text columns start as empty strings rather than null on a new instance.
     */
    @DatabaseField(columnName = Field.COUNTRY_ISO)
    override var countryIso: String = ""
        private set

    @DatabaseField(columnName = Field.CARRIER_NAME)
    override var carrierName: String = ""
        private set

    @DatabaseField(columnName = Field.DISPLAY_NAME)
    override var displayName: String = ""
        private set

    @DatabaseField(columnName = Field.ICC_ID)
    override var iccId: String = ""
        private set

    @DatabaseField(columnName = Field.SUBSCRIBER_ID)
    override var subscriberId: String = ""
        private set

    // Copies every subscription value into this entity
    override fun invoke(sim: SdkSimSubscription): SdkSim {
        // Each assignment is independent, so their order does not matter; for example, a
        // subscription with mcc 214 and mnc 7 leaves this row with mcc 214 and mnc 7.
        this.apply {
            this.weplanAccountId = sim.weplanAccountId
            this.relationLinePlanId = sim.relationLinePlanId
            this.relationWeplanDeviceId = sim.relationWeplanDeviceId
            this.creationTimestamp = sim.creationDate.millis
            this.mcc = sim.mcc
            this.mnc = sim.mnc
            this.countryIso = sim.countryIso
            this.carrierName = sim.carrierName
            this.displayName = sim.displayName
            this.iccId = sim.iccId
            this.subscriberId = sim.subscriberId
        }

        // Returning the receiver lets construction and filling happen in a single expression.
        return this
    }
}
