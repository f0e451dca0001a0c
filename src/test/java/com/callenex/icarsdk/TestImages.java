package com.callenex.icarsdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/** The two images the capture runs' camera shows: an identity card on a table, and a face. */
public final class TestImages {

    private TestImages() {
    }

    /**
     * An 800 x 600 picture of a light identity card (photo, text, machine-readable lines) on a
     * dark table, held where the automatic capture's guide frame asks for it.
     */
    public static Bitmap document() {
        Bitmap bmp = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.rgb(60, 50, 40));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(225, 225, 215));
        canvas.drawRect(140, 120, 660, 479, paint);
        paint.setColor(Color.rgb(120, 100, 90));
        canvas.drawRect(165, 160, 285, 310, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(20);
        canvas.drawText("DOCUMENTO NACIONAL DE IDENTIDAD", 170, 148, paint);
        for (int i = 0; i < 4; i++) {
            canvas.drawText("APELLIDO NOMBRE 0123", 310, 180 + 32 * i, paint);
        }
        paint.setTypeface(android.graphics.Typeface.MONOSPACE);
        paint.setTextSize(24);
        canvas.drawText("IDESPBAA000589599<<<<<<<<<<<<", 160, 395, paint);
        canvas.drawText("8001014F2501017ESP<<<<<<<<<<<6", 160, 425, paint);
        canvas.drawText("ESPANOLA<<CARMEN<<<<<<<<<<<<<", 160, 455, paint);
        return bmp;
    }

    /** A 960 x 1280 picture of a face looking at the camera, on a plain wall (a soft one). */
    public static Bitmap face() {
        Bitmap bmp = Bitmap.createBitmap(960, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.scale(0.125f, 0.125f);
        canvas.drawColor(Color.rgb(200, 205, 210));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(70, 50, 40));
        canvas.drawOval(new RectF(250, 260, 710, 820), paint);
        paint.setColor(Color.rgb(225, 180, 150));
        canvas.drawOval(new RectF(280, 330, 680, 900), paint);
        paint.setColor(Color.rgb(90, 60, 50));
        canvas.drawRect(345, 500, 455, 520, paint);
        canvas.drawRect(505, 500, 615, 520, paint);
        paint.setColor(Color.rgb(40, 30, 30));
        canvas.drawOval(new RectF(360, 545, 440, 590), paint);
        canvas.drawOval(new RectF(520, 545, 600, 590), paint);
        paint.setColor(Color.rgb(195, 150, 125));
        canvas.drawOval(new RectF(455, 600, 505, 720), paint);
        paint.setColor(Color.rgb(150, 70, 70));
        canvas.drawOval(new RectF(410, 760, 550, 800), paint);
        paint.setColor(Color.rgb(225, 180, 150));
        canvas.drawRect(420, 880, 540, 1000, paint);
        Bitmap small = Bitmap.createBitmap(bmp, 0, 0, 120, 160);
        return Bitmap.createScaledBitmap(small, 960, 1280, true);
    }
}
