package com.zalrobex.user

import android.Manifest
import android.app.Application
import com.zalrobex.user.DualSimPhone.await
import com.zalrobex.user.database.UserDatabaseHelper
import com.zalrobex.user.domain.api.LoginApiError
import com.zalrobex.user.domain.auth.usecase.RegisterUserCallback
import com.zalrobex.user.domain.auth.usecase.UserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standins.firehose.Firehose
import standins.sdkapi.SdkApi

/**
 * The user SDK's jobs, through UserManager as the measurement SDK calls it, against the SDK API
 * and Firehose stand-ins, on a dual-SIM phone.
 */
@RunWith(ApiLevelRunner::class)
@Config(application = Application::class, shadows = [DualSimTelephonyManager::class])
class UserManagerTest {

    private lateinit var app: Application
    private lateinit var firehose: Firehose

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        DualSimPhone.setUp(app)
        firehose = Firehose().start()
    }

    @After
    fun tearDown() {
        UserDatabaseHelper.getInstance(app).close()
    }

    private fun start(secret: String = SECRET, tokenMillis: Long = 3_600_000L): SdkApi {
        val api = SdkApi(CLIENT_ID, SECRET, tokenMillis, firehose).start()
        UserManager.init(app, "https://${SdkApi.HOST}${SdkApi.BASE_PATH}", CLIENT_ID, secret)
        return api
    }

    private fun register(): String {
        var outcome: String? = null
        UserManager.registerAnonymousUser("user-1").listening(object : RegisterUserCallback {
            override fun onUserRegisteredOk() {
                outcome = "ok"
            }

            override fun onError(weplanLoginError: LoginApiError) {
                outcome = weplanLoginError.name
            }
        }).inBackground()
        await("registration") { outcome != null }
        return outcome!!
    }

    private fun sendSimRecord(): Boolean {
        var sent: Boolean? = null
        UserManager.sendSimRecord({ sent = it })
        await("SIM record") { sent != null }
        return sent!!
    }

    @Test
    fun registersAnAccountAndKeepsItsIdsTokenAndSim() {
        val api = start()

        assertEquals("ok", register())

        assertEquals(listOf("POST oauth/register (sdk) -> 200", "POST oauth/token (password) -> 200",
            "POST relation_weplan_device_identity -> 200", "GET relation_line_plan -> 200"), api.log())
        val account = UserManager.getCurrentExtraData()
        assertTrue(account.isValid)
        val sims = UserManager.getSimRepository().sdkSimSubscriptionList
        assertEquals(listOf(account.relationLinePlanId), sims.map { it.relationLinePlanId })
        // A second registration logs in with the kept account and keeps its ids.
        assertEquals("ok", register())
        assertEquals("POST oauth/token (password) -> 200", api.log()[4])
        assertEquals(account.weplanAccountId, UserManager.getCurrentExtraData().weplanAccountId)
    }

    @Test
    fun registrationWithWrongClientCredentialsAnswersTheError() {
        val api = start(secret = "wrong")

        assertEquals(LoginApiError.INVALID_CREDENTIALS.name, register())

        assertEquals(listOf("POST oauth/register (sdk) -> 401"), api.log())
        assertEquals(0, UserManager.getCurrentExtraData().weplanAccountId)
    }

    @Test
    fun expiredTokenIsRefreshedAndPasswordLoginTakesOverAfterARefusedRefresh() {
        val api = start(tokenMillis = 1_000L)
        register()

        Thread.sleep(1_200L)
        assertTrue(sendSimRecord())
        Thread.sleep(1_200L)
        api.revokeRefreshTokens()
        assertTrue(sendSimRecord())

        val tokens = api.log().filter { it.startsWith("POST oauth/token") }
        assertEquals(listOf("POST oauth/token (password) -> 200", "POST oauth/token (refresh) -> 200",
            "POST oauth/token (refresh) -> 401", "POST oauth/token (password) -> 200"), tokens)
    }

    @Test
    fun syncSimsCreatesEachNewSimOnceAndItsLineAnswersTheExtraData() {
        val api = start()
        register() // without the phone permission: the SIM kept has no subscriber id
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)

        UserManager.syncSims()
        await("SIM sync") { UserManager.getSimRepository().isPhoneAndSdkSynced() }
        UserManager.syncSims()

        assertEquals(listOf(1, 2), api.sims().map { it.getAsJsonObject("sim").get("subscriptionId").asInt }.sorted())
        val kept = UserManager.getSimRepository().sdkSimSubscriptionList.associateBy { it.subscriberId }
        assertEquals(kept.getValue(DualSimPhone.IMSI_1).relationLinePlanId, UserManager.getCurrentVoiceExtraData().relationLinePlanId)
        assertEquals(kept.getValue(DualSimPhone.IMSI_2).relationLinePlanId, UserManager.getCurrentDataExtraData().relationLinePlanId)
    }

    @Test
    fun simRecordGoesToTheApiOnMobileDataAndToFirehoseOnWifi() {
        val api = start()
        register()

        assertTrue(sendSimRecord())
        DualSimPhone.wifi(app)
        assertTrue(sendSimRecord())

        assertEquals(1, api.simRecords().size)
        assertEquals(false, api.simRecords()[0].get("firehose").asBoolean)
        val records = firehose.records()
        assertEquals(1, records.size)
        assertTrue(records[0].stream.endsWith("-simHistory"))
        assertTrue(records[0].data.contains("\"firehose\":true"))
    }

    @Test
    fun refusedFirehoseKeyFailsTheSendAndTheRefreshedKeySendsTheNext() {
        val api = start()
        register()
        DualSimPhone.wifi(app)
        assertTrue(sendSimRecord())

        firehose.revokeAll()
        val refused = sendSimRecord()
        await("credential refresh") { api.log().count { it == "GET settings/firehose -> 200" } == 2 }
        val resent = sendSimRecord()

        assertEquals(listOf(true, false, true), listOf(true, refused, resent))
        assertEquals(2, firehose.records().size)
    }

    private companion object {
        const val CLIENT_ID = "test-client"
        const val SECRET = "test-secret"
    }
}
