package com.quadevio.plugin.widget.consumo;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.orange.miorange.JsBridge;
import com.orange.miorange.R;
import com.orange.widget.LineaWidget;
import com.orange.widget.ManagerWidgetConsumo;
import com.orange.widget.WidgetConsumo;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetConsumoPluginTest {

    @Test
    public void eachActionChangesWhatTheWidgetHolds() throws Exception {
        JsBridge js = JsBridge.startApp(null);
        run(js, "setLinesForWidgetNative", "[\"600000001\", \"\", null, \"600000002\"]");
        List<String> lines = ManagerWidgetConsumo.getLinesToSelect(js.controller.get());
        assertEquals(2, lines.size());
        assertTrue(lines.containsAll(List.of("600000001", "600000002")));

        run(js, "selectLineForWidgetNative", "[\"600000002\"]");
        assertEquals(List.of("600000002"), ManagerWidgetConsumo.getLinesToSelect(js.controller.get()));

        run(js, "saveImageAliasForWidgetNative", "[{\"alias\":\"Luis\",\"imageUri\":\"content://fotos/luis.png\"}]");
        LineaWidget held = ManagerWidgetConsumo.getImageAliasToSelect(js.controller.get());
        assertEquals("Luis", held.getAlias());
        assertEquals("content://fotos/luis.png", held.getImageUri());

        run(js, "removeLinesForWidgetNative", "[]");
        assertTrue(ManagerWidgetConsumo.getLinesToSelect(js.controller.get()).isEmpty());
        assertNull(ManagerWidgetConsumo.getImageAliasToSelect(js.controller.get()).getAlias());
    }

    @Test
    public void updateWidgetNativeAsksEveryPlacedWidgetForANewLine() throws Exception {
        int id = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .createWidget(WidgetConsumo.class, R.layout.widget_consumo);
        JsBridge js = JsBridge.startApp(null);
        run(js, "updateWidgetNative", "[]");
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())).findFirst().get();
        assertArrayEquals(new int[] {id}, sent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        assertTrue(sent.getBooleanExtra("UPDATE_LINE", false));
    }

    /** The actions answer nothing: their work is done once the bridge's thread pool ran them. */
    private static void run(JsBridge js, String action, String args) throws Exception {
        js.await(js.exec("WidgetConsumo", action, new JSONArray(args)), 300);
    }
}
