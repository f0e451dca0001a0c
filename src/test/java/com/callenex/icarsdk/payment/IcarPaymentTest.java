package com.callenex.icarsdk.payment;

import android.content.Context;
import android.os.Looper;

import com.callenex.icarsdk.CameraFeed;
import com.callenex.icarsdk.IcarSDK_Settings;
import com.callenex.icarsdk.IcarSDK_Settings.ICAR_LICENSE_KEY_RESULT;
import com.callenex.icarsdk.payment.IcarPayment_Manager.ICAR_CaptureProcess;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import standins.LicenceVendor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The licence key and the payment jobs: refused by the licence check, then run from behind it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraFeed.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IcarPaymentTest {

    /** The SDK user's delegate: keeps what it is told. */
    static class Delegate implements IcarPayment_Manager.IcarPayment_Delegate {
        final List<IcarPayment_Result> cancelled = new ArrayList<>();
        final List<IcarPayment_Result> completed = new ArrayList<>();

        public void paymentDidCancel(IcarPayment_Result result) {
            cancelled.add(result);
        }

        public void paymentDidComplete(IcarPayment_Result result) {
            completed.add(result);
        }

        void await(int answers) throws InterruptedException {
            for (int i = 0; i < 400 && cancelled.size() + completed.size() < answers; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
        }
    }

    @BeforeClass
    public static void servers() throws Exception {
        LicenceVendor.start();
    }

    private static IcarPayment_Configuration mrzCredits(int amount) {
        return new IcarPayment_Configuration(ICAR_CaptureProcess.CAPTURE_MRZ, amount, 20000, "kyc", "kyc-2026", "miorange");
    }

    @Test
    public void anyLicenceKeyIsRefused() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(ICAR_LICENSE_KEY_RESULT.INVALID_FORMAT, IcarSDK_Settings.getInstance().setIcarLicenseKey(app, "U2FsdGVkX1-any-key"));
        assertEquals(ICAR_LICENSE_KEY_RESULT.INVALID_CONTEXT, IcarSDK_Settings.getInstance().setIcarLicenseKey(null, "U2FsdGVkX1-any-key"));
    }

    @Test
    public void buyingIsRefusedByTheLicenceAndBehindItTheServerAnswersUnpaid() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        IcarPayment_Manager manager = new IcarPayment_Manager();
        Delegate delegate = new Delegate();
        manager.buyProcess(mrzCredits(5), delegate, app);
        assertEquals(IcarPayment_Result.IP_Error.INVALID_ICAR_LICENSE_KEY, delegate.cancelled.get(0).error);

        // Behind the licence check: the web service's task, as buyProcess runs it.
        IcarPayment_Manager.CallWebServiceTask task = new IcarPayment_Manager.CallWebServiceTask();
        task.connection = manager;
        task.execute();
        delegate.await(2);
        IcarPayment_Result answer = delegate.cancelled.get(1);
        assertEquals(IcarPayment_Result.IP_Result.ERROR, answer.result);
        assertEquals(IcarPayment_Result.IP_Error.SERVER_CONNECTION, answer.error);
        assertEquals("UNPAID", answer.error_desc);
        assertEquals(0, manager.getProcessCounter(ICAR_CaptureProcess.CAPTURE_MRZ, app));
    }

    @Test
    public void returningChecksTheConfigurationHandedInThenTheLicence() {
        Context app = RuntimeEnvironment.getApplication();
        Delegate delegate = new Delegate();
        new IcarPayment_Manager().returnProcesses(mrzCredits(0), delegate, app);
        new IcarPayment_Manager().returnProcesses(null, delegate, app);
        assertEquals(IcarPayment_Result.IP_Error.INVALID_ICAR_LICENSE_KEY, delegate.cancelled.get(0).error);
        assertEquals(IcarPayment_Result.IP_Error.INVALID_CONFIG, delegate.cancelled.get(1).error);
    }
}
