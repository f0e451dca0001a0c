/*
 * Shared by the native stand-ins of stubs/native: reads and writes OpenCV Mats, handed over as
 * their native addresses, through OpenCV's own Java API (org.opencv.core.Mat) over JNI, so that
 * these libraries need no OpenCV headers. A wrapper Mat made for an address gives it back (its
 * nativeObj is zeroed) so that only its owner frees the native Mat.
 */
#ifndef ICAR_MAT_H
#define ICAR_MAT_H

#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

#define CV_8UC1 0
#define CV_8UC3 16
#define CV_8UC4 24

typedef struct {
    int rows, cols, ch;
    unsigned char *px; /* rows * cols * ch bytes, row by row */
} Img;

static inline jobject mat_wrap(JNIEnv *env, jlong addr) {
    jclass c = (*env)->FindClass(env, "org/opencv/core/Mat");
    jmethodID ctor = (*env)->GetMethodID(env, c, "<init>", "(J)V");
    return (*env)->NewObject(env, c, ctor, addr);
}

static inline void mat_unwrap(JNIEnv *env, jobject mat) {
    jclass c = (*env)->GetObjectClass(env, mat);
    (*env)->SetLongField(env, mat, (*env)->GetFieldID(env, c, "nativeObj", "J"), (jlong) 0);
    (*env)->DeleteLocalRef(env, mat);
}

static inline int mat_int(JNIEnv *env, jobject mat, const char *name) {
    jclass c = (*env)->GetObjectClass(env, mat);
    return (*env)->CallIntMethod(env, mat, (*env)->GetMethodID(env, c, name, "()I"));
}

/* Copies the 8-bit Mat at addr into img (free with img_free); 0 when it is empty. */
static inline int img_read(JNIEnv *env, jlong addr, Img *img) {
    jobject mat = mat_wrap(env, addr);
    jclass c = (*env)->GetObjectClass(env, mat);
    img->rows = mat_int(env, mat, "rows");
    img->cols = mat_int(env, mat, "cols");
    img->ch = mat_int(env, mat, "channels");
    img->px = NULL;
    int n = img->rows * img->cols * img->ch;
    if (n > 0) {
        jbyteArray buf = (*env)->NewByteArray(env, n);
        (*env)->CallIntMethod(env, mat, (*env)->GetMethodID(env, c, "get", "(II[B)I"), 0, 0, buf);
        img->px = malloc(n);
        (*env)->GetByteArrayRegion(env, buf, 0, n, (jbyte *) img->px);
        (*env)->DeleteLocalRef(env, buf);
    }
    mat_unwrap(env, mat);
    return n > 0;
}

/* Makes the Mat at addr a rows x cols 8-bit Mat of ch channels holding px. */
static inline void img_write(JNIEnv *env, jlong addr, int rows, int cols, int ch, const unsigned char *px) {
    jobject mat = mat_wrap(env, addr);
    jclass c = (*env)->GetObjectClass(env, mat);
    int type = ch == 1 ? CV_8UC1 : ch == 3 ? CV_8UC3 : CV_8UC4;
    (*env)->CallVoidMethod(env, mat, (*env)->GetMethodID(env, c, "create", "(III)V"), rows, cols, type);
    int n = rows * cols * ch;
    jbyteArray buf = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, buf, 0, n, (const jbyte *) px);
    (*env)->CallIntMethod(env, mat, (*env)->GetMethodID(env, c, "put", "(II[B)I"), 0, 0, buf);
    (*env)->DeleteLocalRef(env, buf);
    mat_unwrap(env, mat);
}

static inline void img_free(Img *img) {
    free(img->px);
    img->px = NULL;
}

/* Grey level of pixel i: a single channel as is, else the mean of the first three (any order). */
static inline int img_grey(const Img *img, int i) {
    const unsigned char *p = img->px + (size_t) i * img->ch;
    return img->ch < 3 ? p[0] : (p[0] + p[1] + p[2]) / 3;
}

/* The box [x0,x1) x [y0,y1) around the 4 points (x, y pairs) kept inside img; all of it when
 * coords is null or holds no valid point. */
static inline void img_box(JNIEnv *env, const Img *img, jfloatArray coords, int *x0, int *y0, int *x1, int *y1) {
    *x0 = 0; *y0 = 0; *x1 = img->cols; *y1 = img->rows;
    if (coords == NULL || (*env)->GetArrayLength(env, coords) < 8) return;
    float p[8];
    (*env)->GetFloatArrayRegion(env, coords, 0, 8, p);
    float minx = p[0], maxx = p[0], miny = p[1], maxy = p[1];
    for (int k = 1; k < 4; k++) {
        if (p[2 * k] < minx) minx = p[2 * k];
        if (p[2 * k] > maxx) maxx = p[2 * k];
        if (p[2 * k + 1] < miny) miny = p[2 * k + 1];
        if (p[2 * k + 1] > maxy) maxy = p[2 * k + 1];
    }
    if (minx < 0) minx = 0;
    if (miny < 0) miny = 0;
    if (maxx > img->cols) maxx = img->cols;
    if (maxy > img->rows) maxy = img->rows;
    if (maxx - minx >= 2 && maxy - miny >= 2) {
        *x0 = (int) minx; *y0 = (int) miny; *x1 = (int) maxx; *y1 = (int) maxy;
    }
}

#endif
