package com.albetix.plugin.deeplinks;

import android.content.Intent;
import android.net.Uri;

import com.orange.miorange.JsBridge;
import com.orange.miorange.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeepLinksPluginTest {

    @Test
    public void theLinkThatOpenedTheAppAndEachLaterOneReachJsOnce() {
        String first = "miorange://portal.example/movilizado/index.html";
        String second = "miorange://portal.example/movilizado/index.html#/deeplink?page=lineaswidget";
        JsBridge js = JsBridge.startApp(new Intent(Intent.ACTION_VIEW, Uri.parse(first)));
        String id = js.exec("DeepLinks", "get", new JSONArray());
        JsBridge.Result opened = js.await(id, 3000).get(0);
        assertEquals(first, opened.message);
        assertTrue(opened.keepCallback);

        js.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(second)));
        assertEquals(second, js.await(id, 3000).get(0).message);

        // A new intent without a link (a tapped notification's) sends no link again.
        js.controller.newIntent(new Intent(js.controller.get(), MainActivity.class));
        assertTrue(js.await(id, 1000).isEmpty());
    }
}
