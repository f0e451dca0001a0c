package com.orange.miorange;

import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The screens from an older version that join the build: InfoActivity and ImprovementProgram. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    @Test
    public void infoShowsTheInstalledVersion() {
        InfoActivity info = Robolectric.setupActivity(InfoActivity.class);
        TextView text = info.findViewById(R.id.textViewInfo);
        assertEquals(info.getString(R.string.text_info_page, "1.0"), text.getText().toString());
    }

    @Test
    public void improvementProgramSendsByDefaultAndKeepsTheUsersChoice() {
        ImprovementProgram first = Robolectric.setupActivity(ImprovementProgram.class);
        CheckBox box = first.findViewById(R.id.chWebtrends);
        assertTrue(box.isChecked());
        box.performClick();

        CheckBox again = Robolectric.setupActivity(ImprovementProgram.class).findViewById(R.id.chWebtrends);
        assertFalse(again.isChecked());
    }
}
