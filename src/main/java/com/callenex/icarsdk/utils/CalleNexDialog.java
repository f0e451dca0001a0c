package com.callenex.icarsdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenex.icarsdk.R;

/**
 * The processing screen shown while a capture is stored: a full-screen dialog in the given
 * background colour and alpha, with a progress wheel, the message in the given text style (-1:
 * default) and, when asked, the logo. Callers show and dismiss {@link #dialog}.
 */
public class CalleNexDialog {

    public Dialog dialog;

    public CalleNexDialog(Activity activity, int backgroundColor, int styleText, float alpha, boolean showLogo) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        ProgressBar progress = new ProgressBar(activity);
        progress.setIndeterminate(true);
        layout.addView(progress);

        TextView message = new TextView(activity);
        message.setText(R.string.icar_sdk_saving_photo_capture);
        message.setTextColor(Color.WHITE);
        if (styleText != -1) {
            message.setTextAppearance(activity, styleText);
        }
        message.setGravity(Gravity.CENTER);
        layout.addView(message);

        if (showLogo) {
            ImageView logo = new ImageView(activity);
            logo.setImageResource(R.drawable.android_app_icon);
            layout.addView(logo);
        }

        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            int color = Color.argb((int) (alpha * 255), Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
            window.setBackgroundDrawable(new ColorDrawable(color));
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
    }
}
