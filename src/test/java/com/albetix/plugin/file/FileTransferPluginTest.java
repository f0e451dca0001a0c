package com.albetix.plugin.file;

import android.content.Intent;

import com.albetix.plugin.logingidf.LoginGidfPluginTest;
import com.orange.miorange.JsBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import standins.Gidf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileTransferPluginTest {

    @Test
    public void theDocumentIsDownloadedWithTheSessionCookieStoredAndOpened() throws Exception {
        Gidf.start();
        JsBridge js = JsBridge.startApp(null);
        JSONArray download = new JSONArray("[{\"urlPdf\":\"https://portal.example/docs/factura.pdf\","
                + "\"docName\":\"factura.pdf\",\"urlCookie\":\"https://auth.example/osp_auth/\"}]");
        assertEquals("KO", new JSONObject(js.call("FileTransfer", "donwloadPdf", download).message).getString("status"));

        js.call("LoginGidf", "login", LoginGidfPluginTest.login("600000001", "clave-600"));
        assertEquals("OK", new JSONObject(js.call("FileTransfer", "donwloadPdf", download).message).getString("status"));
        File saved = new File(js.controller.get().getFilesDir(), "pdf/factura.pdf");
        assertArrayEquals(Files.readAllBytes(Paths.get("examples/docs/factura.pdf")), Files.readAllBytes(saved.toPath()));
        Intent viewer = shadowOf(js.controller.get()).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        assertTrue(viewer.getData().toString().startsWith("content://com.orange.miorange.fileprovider/"));

        download.getJSONObject(0).put("urlPdf", "https://portal.example/docs/otra.pdf");
        assertEquals(9, js.call("FileTransfer", "donwloadPdf", download).status);
    }
}
