/*
 * Tracks bursts of mobile data use while the screen is on and reports each one as a per-app
 * throughput session to registered listeners. update() reads the data activity state. Active
 * traffic opens a session, unless a ban is in force, and starts a one-second timer that asks the
 * KPI generator for app consumption snapshots. UNKNOWN or DORMANT closes the session, while
 * screen-off only pauses the timer. Each snapshot reaches the inner observer, which feeds per-app
 * samples into the shared SessionThroughputBuilder and judges whether any app was active.
 * Finishing builds the SessionThroughput, hands it to every listener and drops the builder, so the
 * next active update() opens a fresh session.
 */
package com.zalrobex.weplansdk.domain.data.acquisition

import com.zalrobex.user.IBuilder
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.kpi.AppKpiGenerator
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.DataActivity
import com.zalrobex.weplansdk.domain.data.acquisition.model.DataSessionReadable
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.acquisition.model.SessionThroughput
import com.zalrobex.weplansdk.domain.data.acquisition.repository.DataActivityStateIdentifier
import com.zalrobex.weplansdk.domain.data.app.model.AppThroughputReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.domain.power.PowerRepository
import java.util.HashMap
import java.util.LinkedList
import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class DataSessionAcquisitionController(private val appKpiGenerator: AppKpiGenerator,
                                       private val dataActivityIdentifier: DataActivityStateIdentifier,
                                       private val powerRepository: PowerRepository) {

    companion object {
        const val TAG = "Throughput"
    }

    interface SessionThroughputListener {
        fun onSessionThroughputDetected(dataSession: DataSessionReadable)
    }

    /**
     * Pairs one snapshot's app consumption with the network context it was measured under. The
     * throughput getters give integer bytes per millisecond of that snapshot and are used only to
     * rank samples of the same app.
     */
    class AppInfo(val networkCellData: NetworkCellData, val app: AppAcquisitionController.AppConsumption) {

        val mobileInThroughtput: Long
            get() {
                return app.mobileBytesIn / networkCellData.durationInMillis
            }

        val mobileOutThroughtput: Long
            get() {
                return app.mobileBytesOut / networkCellData.durationInMillis
            }

        /**
         * Running session totals are seeded with this sample's own bytes and grown by
         * updateConsumptions. accumulateAppInfo overwrites them when this sample replaces an
         * earlier one.
         */
        var mobileInBytesTotal: Long = app.mobileBytesIn

        var mobileOutBytesTotal: Long = app.mobileBytesOut

        fun updateConsumptions(other: AppAcquisitionController.AppConsumption) {
            mobileInBytesTotal += other.mobileBytesIn
            mobileOutBytesTotal += other.mobileBytesOut
        }
    }

    /**
     * Collects per-app samples for one session, keyed by uid. For each uid it keeps the sample
     * with the highest incoming throughput and, separately, the one with the highest outgoing
     * throughput, plus running byte totals.
     */
    class SessionThroughputBuilder : IBuilder<SessionThroughput> {

        private val appInMap = HashMap<Int, AppInfo>()
        private val appOutMap = HashMap<Int, AppInfo>()
        private val sessionStartDate = WeplanDateUtils.now()

        var sessionDurationInMillis:Long = 0
        val isSelectedForSave:Boolean = true // When we have a SessionThroughputBuilder, always send a sample
        val startDate: WeplanDate
            get() { return sessionStartDate }

        val appThroughputInList: MutableList<AppThroughputData> = LinkedList<AppThroughputData>()
        val appThroughputOutList: MutableList<AppThroughputData> = LinkedList<AppThroughputData>()

        fun addAppConsumption(appInfo: AppInfo) {
            val key = appInfo.app.uid
            accumulateAppInfo(appInMap, { old, new -> if (new.mobileInThroughtput > old.mobileInThroughtput) new else old }, key, appInfo)
            // The outgoing map gets its own AppInfo copy because accumulateAppInfo mutates the
            // totals of stored entries. One instance shared by both maps would have its totals
            // overwritten and added to by each map.
            accumulateAppInfo(appOutMap, { old, new -> if (new.mobileOutThroughtput > old.mobileOutThroughtput) new else old }, key, AppInfo(appInfo.networkCellData, appInfo.app))
        }

        /**
         * Stores whichever sample function picks while the totals keep accumulating. Example:
         * stored 1000 bytes over 1000 ms (1 byte/ms), incoming 5000 bytes over 1000 ms (5). The
         * incoming sample wins, takes over the total of 1000, then adds its own 5000, giving 6000.
         */
        private fun accumulateAppInfo(map: MutableMap<Int, AppInfo>,
                                      function: (a: AppInfo, b: AppInfo) -> AppInfo,
                                      key: Int, appInfo: AppInfo) {

            if (map.containsKey(key)) {
                val current = map[key]

                current?.let {
                    val new = function(current, appInfo)
                    // Replacing the new winner's seeded totals with the stored ones keeps earlier
                    // samples in the sum. It also stops the winner's own bytes from counting twice
                    // once updateConsumptions adds them below.
                    if (new !== current) {
                        new.mobileInBytesTotal = current.mobileInBytesTotal
                        new.mobileOutBytesTotal = current.mobileOutBytesTotal
                    }
                    new.updateConsumptions(appInfo.app)
                    map.put(key, new)
                }
            } else {
                map.put(key, appInfo)
            }
        }

        override fun build(): SessionThroughput {
            // The duration is measured from builder creation up to build(), which runs when the
            // session finishes.
            this.sessionDurationInMillis = WeplanDateUtils.now().millis - sessionStartDate.millis
            buildAppThroughputLists()
            return SessionThroughput(this)
        }

        private fun buildAppThroughputLists() {
            // The lists are cleared first so a repeated build() does not append duplicates.
            appThroughputInList.clear()
            appThroughputOutList.clear()

            // Only add Apps that really consumed some data....
            val newMapIN =
                appInMap.filterValues { it.mobileInBytesTotal > 0 }

            appThroughputInList.addAll(newMapIN.map {
                // bytesIn is the peak sample's own bytes and bytesInSession is the uid's session
                // total. The outgoing fields stay zero here, and the reverse holds for the out
                // list.
                AppThroughputData(it.value,
                    bytesIn = it.value.app.mobileBytesIn,
                    bytesInSession = it.value.mobileInBytesTotal,
                    bytesOut = 0,
                    bytesOutSession = 0)
            })

            val newMapOUT =
                appOutMap.filterValues { it.mobileOutBytesTotal > 0 }
            appThroughputOutList.addAll(newMapOUT.map {
                AppThroughputData(it.value,
                        bytesIn = 0,
                        bytesInSession = 0,
                        bytesOut = it.value.app.mobileBytesOut,
                        bytesOutSession = it.value.mobileOutBytesTotal)
            })
        }
    }


    /**
     * Exposes one stored sample through AppThroughputReadable. Network, cell and wifi fields come
     * from the sample's NetworkCellData, and app identity comes from its consumption. Without wifi
     * info, the range fields fall back to 0 and an empty string.
     */
    class AppThroughputData(private var appInfo: AppInfo,
                             override val bytesIn: Long,
                             override val bytesOut: Long,
                             val bytesInSession: Long,
                             val bytesOutSession: Long) : AppThroughputReadable {

        private val appUsage: AppUsageReadable = appInfo.app

        override val cellData: CellDataReadable? get() {
            return appInfo.networkCellData.cellData
        }

        override val network: Network get() {
            return appInfo.networkCellData.networkType
        }

        override val connection: Connection get() {
            return appInfo.networkCellData.connectionType
        }

        override val date: WeplanDate get() {
            return appInfo.networkCellData.dateTime.toLocalDate()
        }

        override val durationInMillis: Long get() {
            return appInfo.networkCellData.durationInMillis
        }

        override val appName: String get() {
            return appUsage.appName
        }

        override val appPackage: String get() {
            return appUsage.packageName
        }

        override val idIpRange: Int get() {
            return appInfo.networkCellData.wifiInfo?.idIpRange ?: 0
        }

        override val providerIpRange: String get() {
            return appInfo.networkCellData.wifiInfo?.providerIpRange ?: ""
        }

        override fun hasUsageStatsPermission(): Boolean {
            return appUsage.hasUsageStats()
        }
    }

    /**
     * applyBan moves banDate 30 minutes ahead. While it lies in the future no new session opens,
     * but a running session is not stopped.
     */
    private val banDurationMinutes = 30 // 30 minutes
    private var banDate = WeplanDateUtils.now()

    /**
     * The timer finishes a session once it is at least 60 000 ms old.
     */
    private val sessionTimeoutMillis: Long = 60 * 1000
    private val snapshotIntervalMillis =  10 * 1000
    /**
     * Compared against whole kilobytes (1024 bytes) per second of snapshot duration, computed with
     * integer division in onAppsConsumptionChanged.
     */
    private val minActiveThroughputKbps = 2  // Below this threshold the app is not considered active
    /**
     * The check is counter > 2, so the session closes on the third inactive snapshot in a row.
     */
    private val maxNotEnoughActivityEvents = 2 // Number of snapshots consecutives without activity to force close session
    private var notEnoughActivityEventsCounter = 0 // Counting No activities snapshots

    private val sessionThroughputListeners = mutableListOf<SessionThroughputListener>()

    /**
     * Null means no timer is running. shouldStartTimer depends on this, and stopTimer sets it back
     * to null after shutdown.
     */
    private var timerExecutor: ScheduledExecutorService? = null
    /**
     * Read and written by update(), the timer thread and the snapshot callbacks. Null means no
     * open session.
     */
    private var sessionBuilder : SessionThroughputBuilder? = null
    private val appConsumptionListener = AppConsumptionObserver()
    private val timerTask = SessionTimerTask()

    /**
     * Consumption data that arrives while sessionBuilder is null is not recorded by the observer.
     */
    init {
        appKpiGenerator.addListener(appConsumptionListener)
    }

    fun update() {
        // Screen-off keeps the builder, so a later active update() resumes the same session and
        // restarts the timer through shouldStartTimer.
        if (powerRepository.isScreenOn()) {

            // Decisions for start/end a Session.

            val dataActivityState = dataActivityIdentifier.getCurrentDataActivityState()

            when (dataActivityState) {
                DataActivity.UNKNOWN,
                DataActivity.DORMANT -> endSessionIfStarted()

                DataActivity.IN,
                DataActivity.INOUT,
                DataActivity.OUT -> updateActiveSession()
                else -> {
                } // Do nothing
            }
        } else {
            // If the screen is OFF, Pause the session acquisition.
            stopTimer()
        }
    }

    private fun isMaxEventsReached(): Boolean {
        return (notEnoughActivityEventsCounter > maxNotEnoughActivityEvents)
    }

    private fun updateActiveSession() {

        // When data traffic is detected, launch or continue with the task timer
        // Launches a session if there is not active session yet

        if (!hasSession() && !isBanned()) {
            // Launch a new session
            startSession()
            startTimer() // TIMER
        }

        // Otherwise, the session is already started..

        sessionBuilder?.let {
            if (it.isSelectedForSave) {
                // Session exists and other Timer is not running
                notEnoughActivityEventsCounter = 0
                if (shouldStartTimer()) {
                    startTimer() // TIMER
                }
            }
        }
    }

    fun applyBan() {
        Logger.Log.tag(TAG).info("BANHAMMER!!")
        banDate = WeplanDateUtils.now().plusMinutes(banDurationMinutes)
    }

    private fun isBanned(): Boolean {
        return banDate.isAfterNow()
    }

    // To decide end the session totally
    private fun endSessionIfStarted() {
        if (hasSession()) {
            stopTimer() // TIMER
            finishSession()
        }
    }

    /**
     * This also runs when no session is open. In that case finishSession dispatches nothing
     * because the builder is null.
     */
    private fun onNoEventsDetected() {
        // Only check manually when snapshot didn't detect any heavy-app

        // When too many consecutive Snapshots (timer events) without data activity
        // End the Session
        notEnoughActivityEventsCounter++
        Logger.Log.tag(TAG).info("Max No events: $notEnoughActivityEventsCounter")
        if (isMaxEventsReached()) {
            Logger.Log.tag(TAG).info("Force Session End")
            stopTimer() // TIMER
            finishSession()
        }
    }

    private fun hasSession(): Boolean {
        return sessionBuilder != null
    }

    // ------------------- Session management --------------------

    private fun startSession() {
        // request a new snapshot before start the session
        appKpiGenerator.generate()
        sessionBuilder = SessionThroughputBuilder()
    }

    /**
     * Reached from update(), the timer task and the snapshot callback. Marking it synchronized on
     * the controller makes dispatching and clearing sessionBuilder one step.
     */
    @Synchronized
    private fun finishSession() {
        dispatchSessionThroughput()
        sessionBuilder = null
    }


    private fun dispatchSessionThroughput() {
        // Only dispatch sessions selected for save
        sessionBuilder?.isSelectedForSave?.let {
            if (it) {
                // build() fixes the duration and lists, then every registered listener receives
                // the result in turn.
                with(sessionBuilder!!.build()) {
                    sessionThroughputListeners.forEach { it.onSessionThroughputDetected(this) }
                }
            }
        }
    }

    // -------------------- Timer Management ----------------------------------------------------

    private fun startTimer() {
        if (shouldStartTimer()) {
            Logger.Log.tag(TAG).info("Init Timer")
            timerExecutor = Executors.newSingleThreadScheduledExecutor()
            timerExecutor?.let {
                // The task runs immediately and then every second, so a snapshot is requested
                // about once per second until the 60 s limit.
                it.scheduleAtFixedRate(
                    timerTask,
                    0, 1, TimeUnit.SECONDS
                )
            }
        } else {
            Logger.Log.tag(TAG).info("Not this session!!!!")
        }
    }

    private fun shouldStartTimer() : Boolean {
        return (timerExecutor == null && sessionBuilder?.isSelectedForSave == true)
    }

    private fun stopTimer() {
        timerExecutor?.let {
            Logger.Log.tag(TAG).info("Stop Timer")
            // shutdown() lets a running task complete but blocks further periodic runs. It is also
            // called from inside the timer task itself.
            it.shutdown()
        }
        timerExecutor = null
    }

    private inner class SessionTimerTask : TimerTask() {
        private fun isSessionDurationReached(): Boolean {
            // With no session, the duration defaults to the timeout, so a leftover timer stops
            // itself at its next run.
            val sessionDuration = sessionBuilder?.let { WeplanDateUtils.now().millis - it.startDate.millis } ?: sessionTimeoutMillis
            return (sessionDuration >= sessionTimeoutMillis)
        }

        override fun run() {
            if (isSessionDurationReached()) {
                Logger.Log.tag(TAG).info("Timer run! Cancel!")
                stopTimer() // TIMER
                finishSession()
            } else {
                Logger.Log.tag(TAG).info("Timer run! Generate snapshot!")
                // Ask for another new Snapshot
                appKpiGenerator.generate()
            }
        }
    }

    private inner class AppConsumptionObserver : AppKpiGenerator.AddAppConsumptionListener {

        private var hasHeavyApps = false

        // Take a snapshot with some application consmuming some data
        override fun onAppsConsumptionChanged(networkCellData: NetworkCellData?,
                                      appConsumptionMap: Map<Int, AppAcquisitionController.AppConsumption>) {

            sessionBuilder?.let {
                if (networkCellData != null) {
                    for ((_, app) in appConsumptionMap) {
                        it.addAppConsumption(AppInfo(networkCellData, app))
                    }

                    // Check for some active application in the last snapshot
                    val timeInSec = Math.max(1, networkCellData.durationInMillis / 1000);

                    hasHeavyApps = appConsumptionMap.values.firstOrNull {
                        (((it.mobileBytesIn + it.mobileBytesOut)  / 1024) / timeInSec) > minActiveThroughputKbps
                    } != null
                }
            }
        }

        override fun onAppConsumption(networkCellData: NetworkCellData, appUsage: AppUsageReadable) {
        }

        // Important: called after the onAppsConsumptionChanged
        override fun onSnapshotFinished() {
            Logger.Log.tag(TAG).info("Snapshot Response!")

            // Some snapshots leave no heavy app recorded, including those with no session or null
            // network data, and these count as inactive. Resetting the flag afterwards makes each
            // snapshot judged on its own.
            if (!hasHeavyApps) {
                // if not heavy apps, no data traffic for sure. Then, no the right time to check
                onNoEventsDetected()
            } else {
                notEnoughActivityEventsCounter = 0
            }
            hasHeavyApps = false
        }
    }

    /**
     * The list allows duplicates, so a listener added twice is notified twice.
     */
    fun addListener(listener: SessionThroughputListener): Boolean {
        return sessionThroughputListeners.add(listener)
    }

    fun removeListener(listener: SessionThroughputListener): Boolean {
        return sessionThroughputListeners.remove(listener)
    }

}
