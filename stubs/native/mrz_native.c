/*
 * Stand-in for the capture SDK's "mrz-native" library (reading a document's machine-readable
 * zone), which is not in the tree. A plain reader for MRZ printed in the 5 x 7 dot font below
 * (OCR-B is not at hand): dark rows make text lines, each line is cut into fixed-pitch cells of
 * 6 x 7 dots and each cell is matched to the nearest glyph. The last 3 lines of 30 characters
 * (TD1), or 2 of 36 (TD2) or 44 (TD3), are parsed as ICAO 9303 says, their check digits checked.
 * ExecuteMRZ answers {line 1, 2, 3 heights as fractions of the frame (-1: none), angle, lines or
 * "MRZ_FAIL", composite check, field checks, fields, all checks}.
 */
#include <math.h>
#include <stdio.h>
#include "icar_mat.h"

static const char GLYPHS[] = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ<";
static const unsigned char FONT[37][7] = {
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

#define MAX_LINES 16
#define MAX_CHARS 64

typedef struct { int top, bottom; char text[MAX_CHARS + 1]; } Line;

static int otsu(const Img *img) {
    long hist[256] = {0}, n = (long) img->rows * img->cols;
    for (long i = 0; i < n; i++) hist[img_grey(img, (int) i)]++;
    double sum = 0, sumB = 0, best = -1;
    for (int t = 0; t < 256; t++) sum += (double) t * hist[t];
    long wB = 0;
    int thr = 128;
    for (int t = 0; t < 256; t++) {
        wB += hist[t];
        if (wB == 0) continue;
        long wF = n - wB;
        if (wF == 0) break;
        sumB += (double) t * hist[t];
        double mB = sumB / wB, mF = (sum - sumB) / wF;
        double between = (double) wB * wF * (mB - mF) * (mB - mF);
        if (between > best) { best = between; thr = t; }
    }
    return thr;
}

/* Dark pixels of column x in the strip [xa, xb) of rows top..bottom. */
static long strip(const unsigned char *dark, int cols, int top, int bottom, double xa, double xb) {
    long n = 0;
    for (int x = (int) (xa + 0.5); x < (int) (xb + 0.5); x++) {
        if (x < 0 || x >= cols) continue;
        for (int y = top; y <= bottom; y++) n += dark[y * cols + x];
    }
    return n;
}

/* Reads one text line (rows top..bottom) of dark pixels into line->text: finds the pitch and
 * start of the 6-dot cells that leave the spacing dots (the 6th column) empty, then reads each
 * cell's 5 x 7 dots. */
static void read_line(const unsigned char *dark, int cols, Line *line) {
    int rowMax = 0;
    for (int y = line->top; y <= line->bottom; y++) {
        int c = 0;
        for (int x = 0; x < cols; x++) c += dark[y * cols + x];
        if (c > rowMax) rowMax = c;
    }
    while (line->top < line->bottom && strip(dark, cols, line->top, line->top, 0, cols) * 10 < rowMax * 3) line->top++;
    while (line->bottom > line->top && strip(dark, cols, line->bottom, line->bottom, 0, cols) * 10 < rowMax * 3) line->bottom--;
    double dotV = (line->bottom - line->top + 1) / 7.0;
    int first = -1, last = -1;
    for (int x = 0; x < cols; x++) {
        if (strip(dark, cols, line->top, line->bottom, x, x + 1) > 0) { if (first < 0) first = x; last = x; }
    }
    line->text[0] = 0;
    if (first < 0 || dotV < 1) return;
    double bestPitch = 6 * dotV, bestX0 = first, bestCost = -1;
    for (double pitch = 5.4 * dotV; pitch <= 6.6 * dotV; pitch += 0.02 * dotV) {
        double dot = pitch / 6;
        for (double x0 = first - pitch + 1; x0 <= first; x0 += 0.5) {
            long cost = 0;
            int cells = 0;
            for (double c = x0; c <= last; c += pitch, cells++) {
                cost += strip(dark, cols, line->top, line->bottom, c + 5.2 * dot, c + 5.8 * dot);
            }
            double norm = cells ? (double) cost / cells : 0;
            if (bestCost < 0 || norm < bestCost) { bestCost = norm; bestPitch = pitch; bestX0 = x0; }
        }
    }
    double dot = bestPitch / 6;
    int n = 0;
    for (double c = bestX0; c <= last && n < MAX_CHARS; c += bestPitch) {
        unsigned char bits[7] = {0};
        for (int r = 0; r < 7; r++) {
            for (int k = 0; k < 5; k++) {
                int xa = (int) (c + k * dot + 0.5), xb = (int) (c + (k + 1) * dot + 0.5);
                int ya = (int) (line->top + r * dotV + 0.5), yb = (int) (line->top + (r + 1) * dotV + 0.5);
                if (xb <= xa) xb = xa + 1;
                if (yb <= ya) yb = ya + 1;
                int on = 0, all = 0;
                for (int y = ya; y < yb && y <= line->bottom; y++)
                    for (int x = xa; x < xb && x < cols; x++)
                        if (x >= 0) { on += dark[y * cols + x]; all++; }
                if (all && 2 * on > all) bits[r] |= (unsigned char) (0x10 >> k);
            }
        }
        int best = -1, bestDist = 99, lit = 0;
        for (int r = 0; r < 7; r++) lit += __builtin_popcount(bits[r]);
        for (int g = 0; g < 37; g++) {
            int d = 0;
            for (int r = 0; r < 7; r++) d += __builtin_popcount(bits[r] ^ FONT[g][r]);
            if (d < bestDist) { bestDist = d; best = g; }
        }
        if (n == 0 && lit < 3) continue; /* a speck before the line */
        line->text[n++] = bestDist <= 5 ? GLYPHS[best] : '?';
    }
    while (n > 0 && line->text[n - 1] == '?') n--; /* specks after it */
    line->text[n] = 0;
}

static int value(char c) {
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'A' && c <= 'Z') return c - 'A' + 10;
    return 0;
}

/* ICAO 9303 check digit of s[from..to) (a list of ranges for composites). */
static int check_digit(const char *s, const int *ranges, int nranges) {
    static const int w[3] = {7, 3, 1};
    int sum = 0, k = 0;
    for (int r = 0; r < nranges; r++)
        for (int i = ranges[2 * r]; i < ranges[2 * r + 1]; i++) sum += value(s[i]) * w[k++ % 3];
    return sum % 10;
}

static int ok(const char *s, int from, int to, char digit) {
    int r[2] = {from, to};
    return digit >= '0' && digit <= '9' && check_digit(s, r, 1) == digit - '0';
}

static void copy_field(char *out, const char *s, int from, int to) {
    int n = 0;
    for (int i = from; i < to; i++) out[n++] = s[i];
    while (n > 0 && out[n - 1] == '<') n--;
    out[n] = 0;
}

/* The name field "SURNAME<<GIVEN<NAMES" as surname and given names, '<' as spaces. */
static void names(const char *field, char *surname, char *given) {
    const char *sep = strstr(field, "<<");
    size_t ls = sep ? (size_t) (sep - field) : strlen(field);
    memcpy(surname, field, ls);
    surname[ls] = 0;
    strcpy(given, sep ? sep + 2 : "");
    for (char *p = surname; *p; p++) if (*p == '<') *p = ' ';
    for (char *p = given; *p; p++) if (*p == '<') *p = ' ';
    size_t lg = strlen(given);
    while (lg > 0 && given[lg - 1] == ' ') given[--lg] = 0;
}

static jobjectArray answer(JNIEnv *env, char **values) {
    jobjectArray out = (*env)->NewObjectArray(env, 9, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < 9; i++) (*env)->SetObjectArrayElement(env, out, i, (*env)->NewStringUTF(env, values[i]));
    return out;
}

JNIEXPORT jint JNICALL Java_com_callenex_icarsdk_newCapture_mrz_IcarImageProcessMrz_InitMRZ(JNIEnv *env, jobject self, jobject assets, jstring dir) {
    return 1;
}

JNIEXPORT jobjectArray JNICALL Java_com_callenex_icarsdk_newCapture_mrz_IcarImageProcessMrz_ExecuteMRZ(JNIEnv *env, jobject self, jlong addr, jint program) {
    char h[3][16] = {"-1", "-1", "-1"};
    char lines[3 * (MAX_CHARS + 1)] = "MRZ_FAIL", global[4] = "", checks[64] = "", fields[512] = "", all[4] = "KO";
    char *values[9] = {h[0], h[1], h[2], "0", lines, global, checks, fields, all};
    Img img;
    if (!img_read(env, addr, &img)) return answer(env, values);
    int rows = img.rows, cols = img.cols, thr = otsu(&img);
    unsigned char *dark = malloc((size_t) rows * cols);
    for (int i = 0; i < rows * cols; i++) dark[i] = img_grey(&img, i) < thr;
    img_free(&img);

    Line found[MAX_LINES];
    int n = 0, top = -1;
    for (int y = 0; y <= rows; y++) {
        int count = 0;
        if (y < rows) for (int x = 0; x < cols; x++) count += dark[y * cols + x];
        int text = y < rows && count > 0 && count < cols * 6 / 10;
        if (text && top < 0) top = y;
        if (!text && top >= 0) {
            if (y - top >= 7 && n < MAX_LINES) {
                found[n].top = top;
                found[n].bottom = y - 1;
                read_line(dark, cols, &found[n]);
                n++;
            }
            top = -1;
        }
    }
    free(dark);

    int width = 0, count = 0;
    if (n >= 3 && strlen(found[n - 1].text) == 30 && strlen(found[n - 2].text) == 30 && strlen(found[n - 3].text) == 30) {
        width = 30; count = 3;
    } else if (n >= 2 && strlen(found[n - 1].text) == strlen(found[n - 2].text)
               && (strlen(found[n - 1].text) == 36 || strlen(found[n - 1].text) == 44)) {
        width = (int) strlen(found[n - 1].text); count = 2;
    }
    for (int i = 0; i < count; i++) {
        Line *l = &found[n - count + i];
        snprintf(h[i], sizeof h[i], "%.4f", (l->top + l->bottom) * 0.5 / rows);
    }
    if (count == 0 || strchr(found[n - 1].text, '?') || strchr(found[n - 2].text, '?')
        || (count == 3 && strchr(found[n - 3].text, '?'))) {
        return answer(env, values);
    }
    const char *l1 = found[n - count].text, *l2 = found[n - count + 1].text;
    snprintf(lines, sizeof lines, count == 3 ? "%s\n%s\n%s" : "%s\n%s", l1, l2, count == 3 ? found[n - 1].text : "");

    char type[3], issuer[4], number[16], birth[7], sex[2], expiry[7], nationality[4], nameField[48], surname[48], given[48];
    int numberOk, birthOk, expiryOk, compositeOk;
    copy_field(type, l1, 0, 2);
    copy_field(issuer, l1, 2, 5);
    if (count == 3) {
        copy_field(number, l1, 5, 14);
        copy_field(birth, l2, 0, 6);
        copy_field(sex, l2, 7, 8);
        copy_field(expiry, l2, 8, 14);
        copy_field(nationality, l2, 15, 18);
        copy_field(nameField, found[n - 1].text, 0, 30);
        numberOk = ok(l1, 5, 14, l1[14]);
        birthOk = ok(l2, 0, 6, l2[6]);
        expiryOk = ok(l2, 8, 14, l2[14]);
        char joined[61];
        memcpy(joined, l1, 30);
        memcpy(joined + 30, l2, 30);
        int r[8] = {5, 30, 30, 37, 38, 45, 48, 59};
        compositeOk = l2[29] >= '0' && l2[29] <= '9' && check_digit(joined, r, 4) == l2[29] - '0';
    } else {
        copy_field(number, l2, 0, 9);
        copy_field(nationality, l2, 10, 13);
        copy_field(birth, l2, 13, 19);
        copy_field(sex, l2, 20, 21);
        copy_field(expiry, l2, 21, 27);
        copy_field(nameField, l1, 5, width);
        numberOk = ok(l2, 0, 9, l2[9]);
        birthOk = ok(l2, 13, 19, l2[19]);
        expiryOk = ok(l2, 21, 27, l2[27]);
        int r[6] = {0, 10, 13, 20, 21, width - 1};
        compositeOk = l2[width - 1] >= '0' && l2[width - 1] <= '9' && check_digit(l2, r, 3) == l2[width - 1] - '0';
    }
    names(nameField, surname, given);
    strcpy(global, compositeOk ? "OK" : "KO");
    snprintf(checks, sizeof checks, "DOC_NUMBER=%s\nBIRTHDATE=%s\nEXPIRY=%s",
             numberOk ? "OK" : "KO", birthOk ? "OK" : "KO", expiryOk ? "OK" : "KO");
    snprintf(fields, sizeof fields, "DOC_TYPE=%s\nEXPEDITOR=%s\nDOC_NUMBER=%s\nBIRTHDATE=%s\nSEX=%s\nEXPIRY=%s\nNATIONALITY=%s\nSURNAME=%s\nNAME=%s",
             type, issuer, number, birth, sex, expiry, nationality, surname, given);
    strcpy(all, compositeOk && numberOk && birthOk && expiryOk ? "OK" : "KO");
    return answer(env, values);
}
