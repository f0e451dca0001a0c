/*
 * Describes a source of tethering byte counts per tethering type, plus the current and last
 * tethering state. Default members derive a combined GLOBAL total, a per-status lookup and an
 * enabled flag from the abstract properties.
 */
package com.zalrobex.weplansdk.domain.tethering

interface TetheringRepository {

    val globalTetheringConsumption: TetheringConsumption
        get() {

            // Recomputed on each access, starting from zero, so an empty list yields GLOBAL 0/0.
            // For example, WIFI 10/5 plus USB 3/2 gives GLOBAL 13/7.
            var consumption = TetheringConsumption(TetheringStatus.GLOBAL, 0, 0)
            tetheringConsumption.forEach { newConsumption ->
                consumption = consumption.copy(
                    bytesIn = consumption.bytesIn + newConsumption.bytesIn,
                    bytesOut = consumption.bytesOut + newConsumption.bytesOut
                )
            }
            return consumption
        }

    val tetheringConsumption: List<TetheringConsumption>

    val tetheringStatus: TetheringStatus

    fun getTetheringConsumption(tetheringStatus: TetheringStatus): TetheringConsumption? {
        return tetheringConsumption.firstOrNull { it.tetheringStatus == tetheringStatus }
    }

    val lastActiveTethering: TetheringStatus

    val isTetheringEnabled: Boolean
        get() = tetheringStatus != TetheringStatus.DISABLED &&
                tetheringStatus != TetheringStatus.UNKNOWN

    data class TetheringConsumption(
        val tetheringStatus: TetheringStatus,
        val bytesIn: Long,
        val bytesOut: Long)

}
