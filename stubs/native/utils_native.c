/*
 * Stand-in for the capture SDK's "utils-native" library (image quality measures, document
 * segmentation, the credit counters' encoding and the licence key's decryption), which is not in
 * the tree. Plain measures over the pixels:
 *  - blur: 20 / sqrt(1 + variance of the grey Laplacian), higher is more blurred;
 *  - highlights: share of saturated pixels (grey >= 250);
 *  - illumination: 0 good, 1 bright, 2 dark, 3 very bright, 4 very dark, by mean grey;
 *  - segmentation: the box of the pixels that stand out from the region's border.
 * decryptAES holds no key: it decrypts nothing, so no licence key is ever valid.
 */
#include <math.h>
#include <stdio.h>
#include "icar_mat.h"

#define CLASS(name) Java_com_callenex_icarsdk_newCapture_IcarImage_##name

static double blur_score(const Img *img, int x0, int y0, int x1, int y1) {
    double sum = 0, sum2 = 0;
    long n = 0;
    for (int y = y0 + 1; y < y1 - 1; y++) {
        for (int x = x0 + 1; x < x1 - 1; x++) {
            int i = y * img->cols + x;
            double lap = img_grey(img, i - 1) + img_grey(img, i + 1) + img_grey(img, i - img->cols)
                         + img_grey(img, i + img->cols) - 4.0 * img_grey(img, i);
            sum += lap;
            sum2 += lap * lap;
            n++;
        }
    }
    if (n == 0) return 20.0;
    double mean = sum / n;
    return 20.0 / sqrt(1.0 + sum2 / n - mean * mean);
}

static double highlight_share(const Img *img, int x0, int y0, int x1, int y1, unsigned char *draw) {
    long n = 0, bright = 0;
    for (int y = y0; y < y1; y++) {
        for (int x = x0; x < x1; x++) {
            int i = y * img->cols + x;
            n++;
            if (img_grey(img, i) >= 250) {
                bright++;
                if (draw) { draw[3 * i] = 255; draw[3 * i + 1] = 0; draw[3 * i + 2] = 0; }
            }
        }
    }
    return n ? (double) bright / n : 0.0;
}

static double mean_grey(const Img *img, int x0, int y0, int x1, int y1, unsigned char *draw) {
    double sum = 0;
    long n = 0;
    for (int y = y0; y < y1; y++) {
        for (int x = x0; x < x1; x++) {
            int i = y * img->cols + x, g = img_grey(img, i);
            sum += g;
            n++;
            if (draw && g < 50) { draw[3 * i] = 0; draw[3 * i + 1] = 0; draw[3 * i + 2] = 255; }
            if (draw && g > 215) { draw[3 * i] = 255; draw[3 * i + 1] = 0; draw[3 * i + 2] = 0; }
        }
    }
    return n ? sum / n : 0.0;
}

static int illumination_code(double mean) {
    if (mean < 50) return 4;
    if (mean < 90) return 2;
    if (mean > 215) return 3;
    if (mean > 180) return 1;
    return 0;
}

/* The input (BGR) as RGB, to draw the marks on. */
static unsigned char *rgb_copy(const Img *img) {
    long n = (long) img->rows * img->cols;
    unsigned char *out = malloc(n * 3);
    for (long i = 0; i < n; i++) {
        const unsigned char *p = img->px + i * img->ch;
        out[3 * i] = img->ch < 3 ? p[0] : p[2];
        out[3 * i + 1] = img->ch < 3 ? p[0] : p[1];
        out[3 * i + 2] = p[0];
    }
    return out;
}

JNIEXPORT jdouble JNICALL CLASS(DetectBlur)(JNIEnv *env, jclass cls, jlong addr) {
    Img img;
    if (!img_read(env, addr, &img)) return -1;
    double v = blur_score(&img, 0, 0, img.cols, img.rows);
    img_free(&img);
    return v;
}

JNIEXPORT jdouble JNICALL CLASS(DetectBlurCrop)(JNIEnv *env, jclass cls, jlong addr, jfloatArray coords) {
    Img img;
    int x0, y0, x1, y1;
    if (!img_read(env, addr, &img)) return -1;
    img_box(env, &img, coords, &x0, &y0, &x1, &y1);
    double v = blur_score(&img, x0, y0, x1, y1);
    img_free(&img);
    return v;
}

JNIEXPORT jdouble JNICALL CLASS(DetectHighlights)(JNIEnv *env, jclass cls, jlong addr) {
    Img img;
    if (!img_read(env, addr, &img)) return -1;
    double v = highlight_share(&img, 0, 0, img.cols, img.rows, NULL);
    img_free(&img);
    return v;
}

JNIEXPORT jdouble JNICALL CLASS(DetectHighlightsCrop)(JNIEnv *env, jclass cls, jlong addr, jfloatArray coords) {
    Img img;
    int x0, y0, x1, y1;
    if (!img_read(env, addr, &img)) return -1;
    img_box(env, &img, coords, &x0, &y0, &x1, &y1);
    double v = highlight_share(&img, x0, y0, x1, y1, NULL);
    img_free(&img);
    return v;
}

static jdouble highlights_draw(JNIEnv *env, jlong addr, jlong out, jfloatArray coords) {
    Img img;
    int x0, y0, x1, y1;
    if (!img_read(env, addr, &img)) return -1;
    img_box(env, &img, coords, &x0, &y0, &x1, &y1);
    unsigned char *draw = rgb_copy(&img);
    double v = highlight_share(&img, x0, y0, x1, y1, draw);
    img_write(env, out, img.rows, img.cols, 3, draw);
    free(draw);
    img_free(&img);
    return v;
}

JNIEXPORT jdouble JNICALL CLASS(DetectHighlightsDraw)(JNIEnv *env, jclass cls, jlong addr, jlong out) {
    return highlights_draw(env, addr, out, NULL);
}

JNIEXPORT jdouble JNICALL CLASS(DetectHighlightsCropDraw)(JNIEnv *env, jclass cls, jlong addr, jlong out, jfloatArray coords) {
    return highlights_draw(env, addr, out, coords);
}

JNIEXPORT jint JNICALL CLASS(DetectIllumination)(JNIEnv *env, jclass cls, jlong addr) {
    Img img;
    if (!img_read(env, addr, &img)) return -1;
    int v = illumination_code(mean_grey(&img, 0, 0, img.cols, img.rows, NULL));
    img_free(&img);
    return v;
}

JNIEXPORT jint JNICALL CLASS(DetectIlluminationCrop)(JNIEnv *env, jclass cls, jlong addr, jfloatArray coords, jboolean autoMRZ) {
    Img img;
    int x0, y0, x1, y1;
    if (!img_read(env, addr, &img)) return -1;
    img_box(env, &img, coords, &x0, &y0, &x1, &y1);
    int v = illumination_code(mean_grey(&img, x0, y0, x1, y1, NULL));
    img_free(&img);
    return v;
}

static jdouble illumination_draw(JNIEnv *env, jlong addr, jlong out, jfloatArray coords) {
    Img img;
    int x0, y0, x1, y1;
    if (!img_read(env, addr, &img)) return -1;
    img_box(env, &img, coords, &x0, &y0, &x1, &y1);
    unsigned char *draw = rgb_copy(&img);
    double v = mean_grey(&img, x0, y0, x1, y1, draw);
    img_write(env, out, img.rows, img.cols, 3, draw);
    free(draw);
    img_free(&img);
    return v;
}

JNIEXPORT jdouble JNICALL CLASS(DetectIlluminationDraw)(JNIEnv *env, jclass cls, jlong addr, jlong out) {
    return illumination_draw(env, addr, out, NULL);
}

JNIEXPORT jdouble JNICALL CLASS(DetectIlluminationCropDraw)(JNIEnv *env, jclass cls, jlong addr, jlong out, jfloatArray coords) {
    return illumination_draw(env, addr, out, coords);
}

/* Refines the 4 corners (tl, tr, br, bl) in place to the box of the pixels that stand out from
 * the border of the region around them (their box widened by a tenth each side); returns the new
 * box's share of that region, or -1 when nothing stands out. */
static double segment(const Img *img, int x0, int y0, int x1, int y1, float *p) {
    double border = 0;
    long nb = 0;
    for (int x = x0; x < x1; x++) {
        border += img_grey(img, y0 * img->cols + x) + img_grey(img, (y1 - 1) * img->cols + x);
        nb += 2;
    }
    for (int y = y0; y < y1; y++) {
        border += img_grey(img, y * img->cols + x0) + img_grey(img, y * img->cols + x1 - 1);
        nb += 2;
    }
    border /= nb;
    int bx0 = x1, by0 = y1, bx1 = -1, by1 = -1;
    for (int y = y0; y < y1; y++) {
        for (int x = x0; x < x1; x++) {
            if (fabs(img_grey(img, y * img->cols + x) - border) > 40) {
                if (x < bx0) bx0 = x;
                if (x > bx1) bx1 = x;
                if (y < by0) by0 = y;
                if (y > by1) by1 = y;
            }
        }
    }
    if (bx1 < bx0 || by1 < by0) return -1;
    float q[8] = {bx0, by0, bx1, by0, bx1, by1, bx0, by1};
    memcpy(p, q, sizeof q);
    return (double) (bx1 - bx0 + 1) * (by1 - by0 + 1) / ((double) (x1 - x0) * (y1 - y0));
}

JNIEXPORT jdouble JNICALL CLASS(Segmentation)(JNIEnv *env, jclass cls, jlong addr, jfloatArray coords) {
    Img img;
    int x0, y0, x1, y1;
    float p[8];
    if (!img_read(env, addr, &img)) return -1;
    img_box(env, &img, coords, &x0, &y0, &x1, &y1);
    int mx = (x1 - x0) / 10, my = (y1 - y0) / 10;
    x0 = x0 - mx < 0 ? 0 : x0 - mx;
    y0 = y0 - my < 0 ? 0 : y0 - my;
    x1 = x1 + mx > img.cols ? img.cols : x1 + mx;
    y1 = y1 + my > img.rows ? img.rows : y1 + my;
    double v = -1;
    if (x1 - x0 > 2 && y1 - y0 > 2) {
        v = segment(&img, x0, y0, x1, y1, p);
        if (v != -1) (*env)->SetFloatArrayRegion(env, coords, 0, 8, p);
    }
    img_free(&img);
    return v;
}

/* Likelihood (0..1) that the quad (tl, tr, br, bl) holds no document: one less the contrast of
 * its lower third, where the MRZ lines are, over the whole quad. */
JNIEXPORT jdouble JNICALL Java_com_callenex_icarsdk_newCapture_captureDoc_autofoto_IcarImageProcess_1CaptureDocAF_goodnessSegmentationMRZ(
        JNIEnv *env, jobject self, jlong addr, jfloatArray points) {
    Img img;
    int x0, y0, x1, y1;
    if (!img_read(env, addr, &img)) return 1.0;
    img_box(env, &img, points, &x0, &y0, &x1, &y1);
    int lo = 255, hi = 0;
    for (int y = y0 + (y1 - y0) * 2 / 3; y < y1; y++) {
        for (int x = x0; x < x1; x++) {
            int g = img_grey(&img, y * img.cols + x);
            if (g < lo) lo = g;
            if (g > hi) hi = g;
        }
    }
    img_free(&img);
    return hi > lo ? 1.0 - (hi - lo) / 255.0 : 1.0;
}

/* The credit counters are kept encoded: each character's code, offset by its position, in hex. */
#define MANAGER(name) Java_com_callenex_icarsdk_payment_IcarSDK_1Manager_##name

JNIEXPORT jstring JNICALL MANAGER(encryptClick)(JNIEnv *env, jclass cls, jstring text) {
    const char *s = (*env)->GetStringUTFChars(env, text, NULL);
    size_t n = strlen(s);
    char *out = malloc(2 * n + 1);
    for (size_t i = 0; i < n; i++) sprintf(out + 2 * i, "%02x", (unsigned char) (s[i] + 7 + i));
    out[2 * n] = 0;
    (*env)->ReleaseStringUTFChars(env, text, s);
    jstring r = (*env)->NewStringUTF(env, out);
    free(out);
    return r;
}

JNIEXPORT jstring JNICALL MANAGER(decryptClick)(JNIEnv *env, jclass cls, jstring text) {
    const char *s = (*env)->GetStringUTFChars(env, text, NULL);
    size_t n = strlen(s) / 2;
    char *out = malloc(n + 1);
    size_t k = 0;
    for (size_t i = 0; i < n; i++) {
        unsigned int v;
        if (sscanf(s + 2 * i, "%2x", &v) != 1) break;
        char c = (char) (v - 7 - i);
        if (c < 32 || c > 126) break;
        out[k++] = c;
    }
    out[k] = 0;
    (*env)->ReleaseStringUTFChars(env, text, s);
    jstring r = (*env)->NewStringUTF(env, out);
    free(out);
    return r;
}

JNIEXPORT jstring JNICALL MANAGER(decryptAES)(JNIEnv *env, jclass cls, jstring text) {
    return (*env)->NewStringUTF(env, "");
}
