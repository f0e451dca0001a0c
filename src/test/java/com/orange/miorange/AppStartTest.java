package com.orange.miorange;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.ibm.MFPApplication;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsLoadsItsPageAndAPluginAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MFPApplication);
        assertEquals("com.orange.miorange", MFPApplication.appID);

        JsBridge js = JsBridge.startApp(null);
        assertEquals("https://localhost/index.html", shadowOf(js.getWebView()).getLastLoadedUrl());

        MainActivity.deeplinkDetected = "miorange://portal.example/movilizado/index.html";
        String id = js.exec("DeepLinks", "get", new JSONArray());
        List<JsBridge.Result> results = js.await(id, 5000);
        JsBridge.Result last = results.get(results.size() - 1);
        assertEquals(1, last.status);
        assertEquals(MainActivity.deeplinkDetected, last.message);

        // The phone's clock passes while the start command waits: a task posted with a delay runs.
        boolean[] ran = {false};
        new Handler(Looper.getMainLooper()).postDelayed(() -> ran[0] = true, 50);
        js.await("", 300);
        assertTrue(ran[0]);
    }
}
