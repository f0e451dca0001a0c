/*
 * Part of the document-check stand-in (ScanDocId): reads the machine-readable zone of a document's
 * picture, as the capture SDK's MRZ stand-in (stubs/native/mrz_native.c) does, for MRZ printed in
 * its 5 x 7 dot font (OCR-B is not at hand). The card is the light part of the picture; its dark
 * rows make text lines, each cut into fixed-pitch cells of 6 x 7 dots, each cell matched to the
 * nearest glyph. The last 3 lines of 30 characters (TD1), or 2 of 36 (TD2) or 44 (TD3), are parsed
 * as ICAO 9303 says, their check digits checked.
 */
package standins;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MrzReader {

    private static final String GLYPHS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ<";
    private static final int[][] FONT = {
        {0x0E,0x11,0x13,0x15,0x19,0x11,0x0E}, {0x04,0x0C,0x04,0x04,0x04,0x04,0x0E}, {0x0E,0x11,0x01,0x02,0x04,0x08,0x1F},
        {0x1F,0x02,0x04,0x02,0x01,0x11,0x0E}, {0x02,0x06,0x0A,0x12,0x1F,0x02,0x02}, {0x1F,0x10,0x1E,0x01,0x01,0x11,0x0E},
        {0x06,0x08,0x10,0x1E,0x11,0x11,0x0E}, {0x1F,0x01,0x02,0x04,0x08,0x08,0x08}, {0x0E,0x11,0x11,0x0E,0x11,0x11,0x0E},
        {0x0E,0x11,0x11,0x0F,0x01,0x02,0x0C}, {0x0E,0x11,0x11,0x11,0x1F,0x11,0x11}, {0x1E,0x11,0x11,0x1E,0x11,0x11,0x1E},
        {0x0E,0x11,0x10,0x10,0x10,0x11,0x0E}, {0x1C,0x12,0x11,0x11,0x11,0x12,0x1C}, {0x1F,0x10,0x10,0x1E,0x10,0x10,0x1F},
        {0x1F,0x10,0x10,0x1E,0x10,0x10,0x10}, {0x0E,0x11,0x10,0x17,0x11,0x11,0x0F}, {0x11,0x11,0x11,0x1F,0x11,0x11,0x11},
        {0x0E,0x04,0x04,0x04,0x04,0x04,0x0E}, {0x07,0x02,0x02,0x02,0x02,0x12,0x0C}, {0x11,0x12,0x14,0x18,0x14,0x12,0x11},
        {0x10,0x10,0x10,0x10,0x10,0x10,0x1F}, {0x11,0x1B,0x15,0x15,0x11,0x11,0x11}, {0x11,0x11,0x19,0x15,0x13,0x11,0x11},
        {0x0E,0x11,0x11,0x11,0x11,0x11,0x0E}, {0x1E,0x11,0x11,0x1E,0x10,0x10,0x10}, {0x0E,0x11,0x11,0x11,0x15,0x12,0x0D},
        {0x1E,0x11,0x11,0x1E,0x14,0x12,0x11}, {0x0F,0x10,0x10,0x0E,0x01,0x01,0x1E}, {0x1F,0x04,0x04,0x04,0x04,0x04,0x04},
        {0x11,0x11,0x11,0x11,0x11,0x11,0x0E}, {0x11,0x11,0x11,0x11,0x11,0x0A,0x04}, {0x11,0x11,0x11,0x15,0x15,0x15,0x0A},
        {0x11,0x11,0x0A,0x04,0x0A,0x11,0x11}, {0x11,0x11,0x11,0x0A,0x04,0x04,0x04}, {0x1F,0x01,0x02,0x04,0x08,0x10,0x1F},
        {0x02,0x04,0x08,0x10,0x08,0x04,0x02}
    };

    private final boolean[] dark;
    private final int cols;

    private MrzReader(boolean[] dark, int cols) {
        this.dark = dark;
        this.cols = cols;
    }

    /** The zone's lines (2 or 3), or null when the picture shows none that reads. */
    static String[] read(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        int[] grey = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = image.getRGB(x, y);
                grey[y * w + x] = (((c >> 16) & 0xff) + ((c >> 8) & 0xff) + (c & 0xff)) / 3;
            }
        }
        // the card: the columns and rows that are mostly light, a few pixels in from its edges
        int thr = otsu(grey, 0, 0, w, h, w);
        int x0 = w, x1 = 0, y0 = h, y1 = 0;
        for (int x = 0; x < w; x++) {
            int light = 0;
            for (int y = 0; y < h; y++) {
                light += grey[y * w + x] >= thr ? 1 : 0;
            }
            if (light * 10 > h * 3) {
                x0 = Math.min(x0, x);
                x1 = Math.max(x1, x + 1);
            }
        }
        for (int y = 0; y < h; y++) {
            int light = 0;
            for (int x = 0; x < w; x++) {
                light += grey[y * w + x] >= thr ? 1 : 0;
            }
            if (light * 10 > w * 3) {
                y0 = Math.min(y0, y);
                y1 = Math.max(y1, y + 1);
            }
        }
        x0 += 3;
        x1 -= 3;
        y0 += 3;
        y1 -= 3;
        if (x1 - x0 < 60 || y1 - y0 < 30) {
            return null;
        }
        int cols = x1 - x0, rows = y1 - y0;
        int text = otsu(grey, x0, y0, x1, y1, w);
        boolean[] dark = new boolean[cols * rows];
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                dark[y * cols + x] = grey[(y0 + y) * w + x0 + x] < text;
            }
        }
        return new MrzReader(dark, cols).lines(rows);
    }

    private static int otsu(int[] grey, int x0, int y0, int x1, int y1, int w) {
        long[] hist = new long[256];
        long n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                hist[grey[y * w + x]]++;
                n++;
            }
        }
        double sum = 0, sumB = 0, best = -1;
        for (int t = 0; t < 256; t++) {
            sum += (double) t * hist[t];
        }
        long wB = 0;
        int thr = 128;
        for (int t = 0; t < 256; t++) {
            wB += hist[t];
            if (wB == 0) {
                continue;
            }
            long wF = n - wB;
            if (wF == 0) {
                break;
            }
            sumB += (double) t * hist[t];
            double mB = sumB / wB, mF = (sum - sumB) / wF;
            double between = (double) wB * wF * (mB - mF) * (mB - mF);
            if (between > best) {
                best = between;
                thr = t;
            }
        }
        return thr;
    }

    private String[] lines(int rows) {
        List<String> found = new ArrayList<>();
        int top = -1;
        for (int y = 0; y <= rows; y++) {
            int count = y < rows ? strip(y, y, 0, cols) : 0;
            boolean text = y < rows && count > 0 && count < cols * 6 / 10;
            if (text && top < 0) {
                top = y;
            }
            if (!text && top >= 0) {
                if (y - top >= 7) {
                    found.add(readLine(top, y - 1));
                }
                top = -1;
            }
        }
        int n = found.size();
        int count = 0;
        if (n >= 3 && found.get(n - 1).length() == 30 && found.get(n - 2).length() == 30 && found.get(n - 3).length() == 30) {
            count = 3;
        } else if (n >= 2 && found.get(n - 1).length() == found.get(n - 2).length()
                && (found.get(n - 1).length() == 36 || found.get(n - 1).length() == 44)) {
            count = 2;
        }
        if (count == 0) {
            return null;
        }
        String[] zone = found.subList(n - count, n).toArray(new String[0]);
        for (String line : zone) {
            if (line.contains("?")) {
                return null;
            }
        }
        return zone;
    }

    /** Dark pixels of the rows top..bottom in the columns [xa, xb). */
    private int strip(int top, int bottom, double xa, double xb) {
        int n = 0;
        for (int x = (int) (xa + 0.5); x < (int) (xb + 0.5); x++) {
            if (x < 0 || x >= cols) {
                continue;
            }
            for (int y = top; y <= bottom; y++) {
                n += dark[y * cols + x] ? 1 : 0;
            }
        }
        return n;
    }

    /** The text of the line in rows top..bottom: the pitch and start of the cells whose 6th dot column stays empty, then each cell's dots. */
    private String readLine(int top, int bottom) {
        int rowMax = 0;
        for (int y = top; y <= bottom; y++) {
            rowMax = Math.max(rowMax, strip(y, y, 0, cols));
        }
        while (top < bottom && strip(top, top, 0, cols) * 10 < rowMax * 3) {
            top++;
        }
        while (bottom > top && strip(bottom, bottom, 0, cols) * 10 < rowMax * 3) {
            bottom--;
        }
        double dotV = (bottom - top + 1) / 7.0;
        int first = -1, last = -1;
        for (int x = 0; x < cols; x++) {
            if (strip(top, bottom, x, x + 1) > 0) {
                first = first < 0 ? x : first;
                last = x;
            }
        }
        if (first < 0 || dotV < 1) {
            return "";
        }
        double bestPitch = 6 * dotV, bestX0 = first, bestCost = -1;
        for (double pitch = 5.4 * dotV; pitch <= 6.6 * dotV; pitch += 0.02 * dotV) {
            double dot = pitch / 6;
            for (double x0 = first - pitch + 1; x0 <= first; x0 += 0.5) {
                long cost = 0;
                int cells = 0;
                for (double c = x0; c <= last; c += pitch, cells++) {
                    cost += strip(top, bottom, c + 5.2 * dot, c + 5.8 * dot);
                }
                double norm = cells > 0 ? (double) cost / cells : 0;
                if (bestCost < 0 || norm < bestCost) {
                    bestCost = norm;
                    bestPitch = pitch;
                    bestX0 = x0;
                }
            }
        }
        double dot = bestPitch / 6;
        StringBuilder text = new StringBuilder();
        for (double c = bestX0; c <= last; c += bestPitch) {
            int[] bits = new int[7];
            int lit = 0;
            for (int r = 0; r < 7; r++) {
                for (int k = 0; k < 5; k++) {
                    int xa = (int) (c + k * dot + 0.5), xb = Math.max(xa + 1, (int) (c + (k + 1) * dot + 0.5));
                    int ya = (int) (top + r * dotV + 0.5), yb = Math.max(ya + 1, (int) (top + (r + 1) * dotV + 0.5));
                    int on = 0, all = 0;
                    for (int y = ya; y < yb && y <= bottom; y++) {
                        for (int x = Math.max(xa, 0); x < xb && x < cols; x++) {
                            on += dark[y * cols + x] ? 1 : 0;
                            all++;
                        }
                    }
                    if (all > 0 && 2 * on > all) {
                        bits[r] |= 0x10 >> k;
                        lit++;
                    }
                }
            }
            int best = -1, bestDist = 99;
            for (int g = 0; g < FONT.length; g++) {
                int d = 0;
                for (int r = 0; r < 7; r++) {
                    d += Integer.bitCount(bits[r] ^ FONT[g][r]);
                }
                if (d < bestDist) {
                    bestDist = d;
                    best = g;
                }
            }
            if (text.length() == 0 && lit < 3) {
                continue; // a speck before the line
            }
            text.append(bestDist <= 5 ? GLYPHS.charAt(best) : '?');
        }
        while (text.length() > 0 && text.charAt(text.length() - 1) == '?') {
            text.setLength(text.length() - 1); // specks after it
        }
        return text.toString();
    }

    private static int value(char c) {
        return c >= '0' && c <= '9' ? c - '0' : c >= 'A' && c <= 'Z' ? c - 'A' + 10 : 0;
    }

    /** ICAO 9303: the check digit of the ranges [from, to) of s. */
    private static boolean checks(String s, char digit, int... ranges) {
        int[] weight = {7, 3, 1};
        int sum = 0, k = 0;
        for (int r = 0; r < ranges.length; r += 2) {
            for (int i = ranges[r]; i < ranges[r + 1]; i++) {
                sum += value(s.charAt(i)) * weight[k++ % 3];
            }
        }
        return digit >= '0' && digit <= '9' && sum % 10 == digit - '0';
    }

    private static String field(String s, int from, int to) {
        return s.substring(from, to).replaceAll("<+$", "");
    }

    /**
     * The zone's fields: type, issuer, number, optional data, birth and expiry (YYMMDD), sex,
     * nationality, surname and given names ('<' as spaces), and "checks" (OK when every check
     * digit holds, else KO).
     */
    static Map<String, String> parse(String[] zone) {
        Map<String, String> f = new LinkedHashMap<>();
        String l1 = zone[0], l2 = zone[1], names;
        boolean ok;
        f.put("type", field(l1, 0, 2));
        f.put("issuer", field(l1, 2, 5));
        if (zone.length == 3) {
            f.put("number", field(l1, 5, 14));
            f.put("optional", field(l1, 15, 30).replace('<', ' ').trim());
            f.put("birth", field(l2, 0, 6));
            f.put("sex", field(l2, 7, 8));
            f.put("expiry", field(l2, 8, 14));
            f.put("nationality", field(l2, 15, 18));
            names = field(zone[2], 0, 30);
            String joined = l1 + l2;
            ok = checks(l1, l1.charAt(14), 5, 14) && checks(l2, l2.charAt(6), 0, 6) && checks(l2, l2.charAt(14), 8, 14)
                    && checks(joined, l2.charAt(29), 5, 30, 30, 37, 38, 45, 48, 59);
        } else {
            int width = l1.length();
            f.put("number", field(l2, 0, 9));
            f.put("nationality", field(l2, 10, 13));
            f.put("birth", field(l2, 13, 19));
            f.put("sex", field(l2, 20, 21));
            f.put("expiry", field(l2, 21, 27));
            f.put("optional", field(l2, 28, width - 2).replace('<', ' ').trim());
            names = field(l1, 5, width);
            ok = checks(l2, l2.charAt(9), 0, 9) && checks(l2, l2.charAt(19), 13, 19) && checks(l2, l2.charAt(27), 21, 27)
                    && checks(l2, l2.charAt(width - 1), 0, 10, 13, 20, 21, width - 1);
        }
        int sep = names.indexOf("<<");
        f.put("surname", (sep < 0 ? names : names.substring(0, sep)).replace('<', ' ').trim());
        f.put("given", sep < 0 ? "" : names.substring(sep + 2).replace('<', ' ').trim());
        f.put("checks", ok ? "OK" : "KO");
        return f;
    }
}
