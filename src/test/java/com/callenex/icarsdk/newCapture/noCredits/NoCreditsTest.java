package com.callenex.icarsdk.newCapture.noCredits;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.callenex.icarsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.callenex.icarsdk.CameraFeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraFeed.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoCreditsTest {

    @Test
    public void saysThereAreNoCreditsAndCancels() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IcarCaptureActivity_NoCredits.class).putExtra("ServerConfig", "x");
        IcarCaptureActivity_NoCredits screen = Robolectric.buildActivity(IcarCaptureActivity_NoCredits.class, intent).setup().get();
        assertEquals(screen.getString(R.string.icar_sdk_lbl_no_credits), ((TextView) screen.findViewById(R.id.doc_inside)).getText().toString());

        screen.findViewById(R.id.button_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals("x", shadowOf(screen).getResultIntent().getStringExtra("ServerConfig"));
    }
}
