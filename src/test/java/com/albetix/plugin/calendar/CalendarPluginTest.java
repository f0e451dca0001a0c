package com.albetix.plugin.calendar;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.orange.miorange.JsBridge;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalendarPluginTest {

    @Test
    public void thePickerOpensOnTheGivenDateAndAnswersThePickedOneInTheGivenFormat() throws Exception {
        JsBridge js = JsBridge.startApp(null);
        String id = js.exec("Calendar", "openCalendar", new JSONArray("[{\"dateFormat\":\"YYYY-MM-DD\",\"dateValue\":\"05/03/2024\"}]"));
        List<JsBridge.Result> results = js.await(id, 3000, () -> {
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                assertEquals(2024, dialog.getDatePicker().getYear());
                assertEquals(2, dialog.getDatePicker().getMonth());
                assertEquals(5, dialog.getDatePicker().getDayOfMonth());
                dialog.updateDate(2025, 11, 24);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        });
        assertEquals("{\"status\":\"OK\",\"date\":\"2025-12-24\"}", results.get(0).message);
    }
}
