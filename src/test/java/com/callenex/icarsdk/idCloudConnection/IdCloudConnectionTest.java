package com.callenex.icarsdk.idCloudConnection;

import android.content.Context;
import android.os.Looper;

import com.callenex.icarsdk.CameraFeed;
import com.callenex.icarsdk.TestImages;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration.IcarCaptureImage;
import com.callenex.icarsdk.payment.IcarSDK_Manager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standins.IdCloud;
import standins.LicenceVendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The idCloud jobs: refused by the licence check, then run from behind it against the idCloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraFeed.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdCloudConnectionTest {

    /** The SDK user's delegate: keeps what it is told. */
    static class Delegate implements IdCloud_Connection.IdCloud_Connection_Delegate {
        final List<IdCloud_Result> answers = new ArrayList<>();

        public void connectionDidComplete(IdCloud_Result result) {
            answers.add(result);
        }

        public void connectionDidCancel(IdCloud_Result result) {
            answers.add(result);
        }

        IdCloud_Result await(int answer) throws InterruptedException {
            for (int i = 0; i < 400 && answers.size() <= answer; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            return answers.get(answer);
        }
    }

    @BeforeClass
    public static void servers() throws Exception {
        IdCloud.start();
        LicenceVendor.start();
    }

    private static IdCloud_Configuration account(String password) {
        return new IdCloud_Configuration("https://idcloud.example", "443", 20000, password, IdCloud.USER, IdCloud.COMPANY);
    }

    /** The web service's task, as the connection runs it once past the licence check. */
    private static void behindTheLicence(IdCloud_Connection connection) {
        IdCloud_Connection.CallWebServiceTask task = new IdCloud_Connection.CallWebServiceTask();
        task.connection = connection;
        task.execute();
    }

    @Test
    public void checkIsRefusedByTheLicenceAndBehindItChecksTheAccount() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Delegate delegate = new Delegate();
        IdCloud_Connection connection = new IdCloud_Connection();
        connection.checkIdCloud(account("wrong"), delegate, app);
        assertEquals(IdCloud_Result.IC_Error.INVALID_ICAR_LICENSE_KEY, delegate.await(0).error);

        behindTheLicence(connection);
        IdCloud_Result wrong = delegate.await(1);
        assertEquals(IdCloud_Result.IC_Error.SERVER_CONNECTION_ERROR, wrong.error);
        assertEquals("101", wrong.error_code);

        connection.checkIdCloud(account(IdCloud.PASSWORD), delegate, app);
        behindTheLicence(connection);
        assertEquals(IdCloud_Result.IC_Result.OK, delegate.await(3).result);
    }

    @Test
    public void processIsRefusedByTheLicenceAndBehindItAnswersTheDocumentsFields() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        IdCloud_LocalImages images = new IdCloud_LocalImages();
        assertTrue(images.setImage(app, TestImages.document(), IcarCaptureImage.IMAGE_FRONT, new IcarCapture_Configuration()));
        images.imageFrontReadyToSend = true;
        images.parsedMRZ.mrzLines = String.join("\n", TestImages.MRZ);
        IdCloud_DataResult data = new IdCloud_DataResult();
        Delegate delegate = new Delegate();
        IdCloud_Connection connection = new IdCloud_Connection();
        connection.processIdCloud(account(IdCloud.PASSWORD), images, delegate, data, app);
        assertEquals(IdCloud_Result.IC_Error.INVALID_ICAR_LICENSE_KEY, delegate.await(0).error);

        behindTheLicence(connection);
        IdCloud_Result result = delegate.await(1);
        assertEquals(result.error_desc, IdCloud_Result.IC_Result.OK, result.result);
        assertTrue(result.sizeRequest > 1000 && result.sizeResponse > 0);
        HashMap<String, String> fields = data.getAllFields(app);
        assertEquals("Ok", data.result);
        assertEquals("BAA000589", fields.get("DOC_NUMBER"));
        assertEquals("CARMEN", fields.get("NAME"));
        assertEquals("DEFAULT", fields.get("DOCUMENT_TYPE"));

        // A wrong check digit: the server answers NotCorrect, with its warning.
        images.parsedMRZ.mrzLines = images.parsedMRZ.mrzLines.replace("8001014", "8001015");
        connection.processIdCloud(account(IdCloud.PASSWORD), images, delegate, data, app);
        behindTheLicence(connection);
        IdCloud_Result notCorrect = delegate.await(3);
        assertEquals(IdCloud_Result.IC_Result.NOT_CORRECT, notCorrect.result);
        assertEquals("Wrong check digit: BIRTH_DATE", notCorrect.warning);
    }

    @Test
    public void synchronizingThePdf417KeyReadsTheLicenceListWhichNamesNoKey() {
        Context app = RuntimeEnvironment.getApplication();
        IcarSDK_Manager.getInstance().setDefault_PDF417_Key("", "");
        IdCloud_Connection.SynchPDF synch = new IdCloud_Connection.SynchPDF();
        synch._context = app;
        assertTrue(synch.doInBackground());
        assertEquals("", IcarSDK_Manager.getInstance().getPDF417_key(app));
    }
}
