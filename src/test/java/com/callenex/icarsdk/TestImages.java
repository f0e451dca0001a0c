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
        return document(true);
    }

    /** The card of document(), its front without the machine-readable zone when mrz is false. */
    public static Bitmap document(boolean mrz) {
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
        for (int i = 0; mrz && i < MRZ.length; i++) {
            mrz(canvas, paint, MRZ[i], 148, 385 + 30 * i, 2.8f);
        }
        return bmp;
    }

    /**
     * An 800 x 600 picture of a passport's light page (125 x 87 mm, 5.68 pixels a mm: photo, text,
     * and its machine-readable zone where TD3 puts it) on the dark table.
     */
    public static Bitmap passport() {
        Bitmap bmp = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.rgb(60, 50, 40));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(225, 225, 215));
        canvas.drawRect(45, 53, 755, 547, paint);
        paint.setColor(Color.rgb(120, 100, 90));
        canvas.drawRect(80, 130, 240, 340, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(20);
        canvas.drawText("PASAPORTE", 80, 100, paint);
        for (int i = 0; i < 5; i++) {
            canvas.drawText("APELLIDO NOMBRE 0123", 280, 150 + 36 * i, paint);
        }
        for (int i = 0; i < PASSPORT_MRZ.length; i++) {
            mrz(canvas, paint, PASSPORT_MRZ[i], 84.4f, 462.1f + 25.6f * i, 2.4f);
        }
        return bmp;
    }

    /** The passport's zone (TD3), another holder than the card's, its check digits right. */
    public static final String[] PASSPORT_MRZ = {
        "P<ESPIBARRA<SOLIS<<JAVIER<ANDRES<<<<<<<<<<<<",
        "PAB1234561ESP8503150M3001019<<<<<<<<<<<<<<08",
    };

    /** The card's machine-readable zone (TD1), its check digits right. */
    public static final String[] MRZ = {
        "IDESPBAA0005895<<<<<<<<<<<<<<<",
        "8001014F3101012ESP<<<<<<<<<<<2",
        "ESPANOLA<ESPANOLA<<CARMEN<<<<<",
    };

    /** The 5 x 7 dot font of the MRZ: each glyph's 7 rows, 5 bits each, as hex pairs. */
    private static final String GLYPHS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ<";
    private static final String FONT =
        "0E11131519110E 040C040404040E 0E11010204081F 1F02040201110E 02060A121F0202 1F101E0101110E "
        + "0608101E11110E 1F010204080808 0E11110E11110E 0E11110F01020C 0E1111111F1111 1E11111E11111E "
        + "0E11101010110E 1C12111111121C 1F10101E10101F 1F10101E101010 0E11101711110F 1111111F111111 "
        + "0E04040404040E 0702020202120C 11121418141211 1010101010101F 111B1515111111 11111915131111 "
        + "0E11111111110E 1E11111E101010 0E11111115120D 1E11111E141211 0F10100E01011E 1F040404040404 "
        + "1111111111110E 11111111110A04 1111111515150A 11110A040A1111 1111110A040404 1F01020408101F "
        + "02040810080402";

    private static int[] glyph(char ch) {
        String hex = FONT.replace(" ", "").substring(14 * GLYPHS.indexOf(ch), 14 * GLYPHS.indexOf(ch) + 14);
        int[] rows = new int[7];
        for (int r = 0; r < 7; r++) {
            rows[r] = Integer.parseInt(hex.substring(2 * r, 2 * r + 2), 16);
        }
        return rows;
    }

    /** The text in the MRZ's dot font, its top left at x, y, each dot dot pixels wide. */
    private static void mrz(Canvas canvas, Paint paint, String text, float x, float y, float dot) {
        for (int i = 0; i < text.length(); i++) {
            int[] rows = glyph(text.charAt(i));
            for (int r = 0; r < 7; r++) {
                for (int c = 0; c < 5; c++) {
                    if ((rows[r] & (0x10 >> c)) != 0) {
                        float left = x + (6 * i + c) * dot, top = y + r * dot;
                        canvas.drawRect(left, top, left + dot, top + dot, paint);
                    }
                }
            }
        }
    }

    /** A 960 x 1280 picture of a face looking at the camera, on a plain wall (a soft one). */
    public static Bitmap face() {
        return face(true);
    }

    /**
     * The face of face(), its eyes open (white, iris, pupil and upper lid, where OpenCV's eyes
     * cascade finds both) or shut (the lids' lower lines alone, where it finds none).
     */
    public static Bitmap face(boolean open) {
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
        for (int x : new int[]{400, 560}) {
            if (open) {
                paint.setColor(Color.rgb(245, 245, 240));
                canvas.drawOval(new RectF(x - 50, 544, x + 50, 590), paint);
                paint.setColor(Color.rgb(80, 55, 40));
                canvas.drawOval(new RectF(x - 22, 545, x + 22, 589), paint);
                paint.setColor(Color.rgb(15, 10, 10));
                canvas.drawOval(new RectF(x - 11, 556, x + 11, 578), paint);
            }
            paint.setColor(Color.rgb(40, 30, 30));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(8);
            canvas.drawArc(new RectF(x - 50, 544, x + 50, 590), open ? 180 : 0, 180, false, paint);
            paint.setStyle(Paint.Style.FILL);
        }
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
