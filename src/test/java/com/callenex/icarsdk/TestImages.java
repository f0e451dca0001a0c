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

    /** A 1280 x 960 picture of a light card, with a photo and lines of text, on a dark table. */
    public static Bitmap document() {
        Bitmap bmp = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.rgb(60, 50, 40));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(225, 225, 215));
        canvas.drawRect(240, 230, 1040, 730, paint);
        paint.setColor(Color.rgb(120, 100, 90));
        canvas.drawRect(280, 280, 480, 520, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(36);
        canvas.drawText("DOCUMENTO NACIONAL DE IDENTIDAD", 300, 270, paint);
        for (int i = 0; i < 4; i++) {
            canvas.drawText("APELLIDO NOMBRE 0123456789", 520, 320 + 50 * i, paint);
        }
        paint.setTextSize(40);
        paint.setTypeface(android.graphics.Typeface.MONOSPACE);
        canvas.drawText("IDESPBAA000589599<<<<<<<<<<<<", 280, 620, paint);
        canvas.drawText("8001014F2501017ESP<<<<<<<<<<<6", 280, 665, paint);
        canvas.drawText("ESPANOLA<<CARMEN<<<<<<<<<<<<<", 280, 710, paint);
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
