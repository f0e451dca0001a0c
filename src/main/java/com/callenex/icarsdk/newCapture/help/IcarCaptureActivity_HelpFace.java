/*
 * Shows a help image for face capture and closes it when its button is tapped. The configuration
 * that the launching intent carries under "ServerConfig" decides whether the liveness help
 * resource or the face detection help resource is decoded into the image view. On close, the
 * decoded bitmap is recycled and the activity finishes.
 */
package com.callenex.icarsdk.newCapture.help;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.callenex.icarsdk.R;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;

/**
 *** This activity class create the help view for face capture.
 **/

public class IcarCaptureActivity_HelpFace extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icar_capture_help_face);


        ImageView imgView = (ImageView)findViewById(R.id.imageView);

        // Get the IcarCapture_Configuration object
        Intent intent = getIntent();
        // The intent must carry this extra. Without it the cast gives null, and the liveness check
        // that follows fails.
        IcarCapture_Configuration config = (IcarCapture_Configuration) intent.getSerializableExtra("ServerConfig");

        if (config.faceWithLiveness)
            imgView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), config.customized_FaceLiveness.resource_help));
        else
            imgView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), config.customized_FaceDetection.resource_help));

        ImageButton button_close_help = (ImageButton) findViewById(R.id.button_close_help);
        button_close_help.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Drawable drawable =  ((ImageView)findViewById(R.id.imageView)).getDrawable();

                // The bitmap is recycled only when the view holds a BitmapDrawable.
                if (drawable instanceof BitmapDrawable) {
                    ((BitmapDrawable)drawable).getBitmap().recycle();
                }

                finish();
            }
        });


    }

}
