package com.callenex.icarsdk;

import android.content.Context;
import android.os.Looper;

import com.callenex.icarsdk.idCloudConnection.IdCloud_Configuration;
import com.callenex.icarsdk.idCloudConnection.IdCloud_Connection;
import com.callenex.icarsdk.idCloudConnection.IdCloud_DataResult;
import com.callenex.icarsdk.idCloudConnection.IdCloud_LocalImages;
import com.callenex.icarsdk.idCloudConnection.IdCloud_Result;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration.IcarCaptureImage;
import com.callenex.icarsdk.payment.IcarPayment_Configuration;
import com.callenex.icarsdk.payment.IcarPayment_Manager;
import com.callenex.icarsdk.payment.IcarPayment_Result;
import com.callenex.icarsdk.payment.IcarSDK_Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standins.IdCloud;
import standins.LicenceVendor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The capture SDK's services, README example (mvn test -Dtest=IcarServicesExample [-Dkey=KEY]):
 * sets the licence key, then calls the payment (buyProcess, returnProcesses) and the idCloud
 * (checkIdCloud, processIdCloud with the card stored as the front image, synchronizePDF417WithKey)
 * as an app that uses the SDK does, with its own delegates, and prints what each answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraFeed.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IcarServicesExample {

    /** The app's delegates: they print what they are told. */
    static class Delegates implements IcarPayment_Manager.IcarPayment_Delegate, IdCloud_Connection.IdCloud_Connection_Delegate {
        int answers;

        public void paymentDidCancel(IcarPayment_Result r) {
            print("paymentDidCancel", r.result + " " + r.error + " " + r.error_desc);
        }

        public void paymentDidComplete(IcarPayment_Result r) {
            print("paymentDidComplete", r.result + " " + r.error + " " + r.error_desc);
        }

        public void connectionDidComplete(IdCloud_Result r) {
            print("connectionDidComplete", r.result + " " + r.warning);
        }

        public void connectionDidCancel(IdCloud_Result r) {
            print("connectionDidCancel", r.result + " " + r.error + " " + r.error_code + " " + r.error_desc);
        }

        private void print(String call, String what) {
            answers++;
            System.out.println("  -> " + call + ": " + what);
        }

        /** Runs the UI thread until the next answer (or 10 s). */
        void await(int answer) throws InterruptedException {
            for (int i = 0; i < 400 && answers < answer; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
        }
    }

    @Test
    public void run() throws Exception {
        LicenceVendor.start();
        IdCloud.start();
        Context app = RuntimeEnvironment.getApplication();
        Delegates delegates = new Delegates();

        String key = System.getProperty("key", "");
        System.out.println("setIcarLicenseKey(\"" + key + "\"): " + IcarSDK_Settings.getInstance().setIcarLicenseKey(app, key));

        IcarPayment_Configuration credits = new IcarPayment_Configuration(IcarPayment_Manager.ICAR_CaptureProcess.CAPTURE_MRZ, 10,
                20000, IdCloud.USER, IdCloud.PASSWORD, IdCloud.COMPANY);
        IcarPayment_Manager payment = new IcarPayment_Manager();
        System.out.println("buyProcess(10 MRZ credits)");
        payment.buyProcess(credits, delegates, app);
        delegates.await(1);
        System.out.println("returnProcesses(MRZ credits)");
        payment.returnProcesses(credits, delegates, app);
        delegates.await(2);

        IdCloud_Configuration account = new IdCloud_Configuration("https://idcloud.example", "443", 20000, IdCloud.PASSWORD,
                IdCloud.USER, IdCloud.COMPANY);
        IdCloud_Connection idCloud = new IdCloud_Connection();
        System.out.println("checkIdCloud(" + account.server_URL + ")");
        idCloud.checkIdCloud(account, delegates, app);
        delegates.await(3);

        IdCloud_LocalImages images = new IdCloud_LocalImages();
        images.imageFrontReadyToSend = images.setImage(app, TestImages.document(), IcarCaptureImage.IMAGE_FRONT, new IcarCapture_Configuration());
        images.parsedMRZ.mrzLines = String.join("\n", TestImages.MRZ);
        System.out.println("processIdCloud(front image stored: " + images.imageFrontReadyToSend + ", MRZ)");
        idCloud.processIdCloud(account, images, delegates, new IdCloud_DataResult(), app);
        delegates.await(4);

        System.out.println("synchronizePDF417WithKey(\"\", \"\")");
        idCloud.synchronizePDF417WithKey("", "", app);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        System.out.println("  -> PDF417 key kept: \"" + IcarSDK_Manager.getInstance().getPDF417_key(app) + "\"");
    }
}
