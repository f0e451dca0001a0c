/*
 * Stand-in for the capture SDK's "face_liveness-native" library (face liveness test), which is
 * not in the tree. A plain sequence over OpenCV's face cascade (org.opencv.objdetect, through
 * JNI): no face gives 3, a face under a fifth of the frame's width 1 (too far), more than one
 * face 2; a good face asks for a blink (4) on BLINK_FRAMES frames, then keeps its frame (6) and
 * accepts the next (5). Past TIMEOUT_MS without acceptance it answers 11.
 */
#include <time.h>
#include "icar_mat.h"

#define BLINK_FRAMES 2
#define TIMEOUT_MS 30000

typedef struct {
    jobject face;      /* CascadeClassifier (global reference) */
    int goodFrames;
    int kept;
    long long start;
    int x, y, w, h;    /* last face, on the processed frame */
    int cols;          /* width of the processed frame */
} Liveness;

#define CLASS(name) Java_com_callenex_icarsdk_newCapture_faceDetection_liveness_IcarImageProcess_1FaceLiveness_##name

static long long now_ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return (long long) t.tv_sec * 1000 + t.tv_nsec / 1000000;
}

JNIEXPORT jlong JNICALL CLASS(LivenessDetection_1new)(JNIEnv *env, jclass cls, jstring face, jstring eyes, jstring leftRight) {
    jclass cc = (*env)->FindClass(env, "org/opencv/objdetect/CascadeClassifier");
    jobject classifier = (*env)->NewObject(env, cc, (*env)->GetMethodID(env, cc, "<init>", "(Ljava/lang/String;)V"), face);
    if ((*env)->ExceptionCheck(env)) return 0;
    Liveness *l = calloc(1, sizeof(Liveness));
    l->face = (*env)->NewGlobalRef(env, classifier);
    l->start = now_ms();
    return (jlong) (intptr_t) l;
}

/* Faces found in the grey Mat at addr: count, and the largest in *l. */
static int detect(JNIEnv *env, Liveness *l, jlong addr) {
    jclass mr = (*env)->FindClass(env, "org/opencv/core/MatOfRect");
    jobject rects = (*env)->NewObject(env, mr, (*env)->GetMethodID(env, mr, "<init>", "()V"));
    jobject grey = mat_wrap(env, addr);
    l->cols = mat_int(env, grey, "cols");
    jclass cc = (*env)->GetObjectClass(env, l->face);
    (*env)->CallVoidMethod(env, l->face, (*env)->GetMethodID(env, cc, "detectMultiScale",
            "(Lorg/opencv/core/Mat;Lorg/opencv/core/MatOfRect;)V"), grey, rects);
    mat_unwrap(env, grey);
    jobjectArray found = (*env)->CallObjectMethod(env, rects, (*env)->GetMethodID(env, mr, "toArray", "()[Lorg/opencv/core/Rect;"));
    int n = found ? (*env)->GetArrayLength(env, found) : 0;
    jclass rc = (*env)->FindClass(env, "org/opencv/core/Rect");
    int best = 0;
    for (int i = 0; i < n; i++) {
        jobject r = (*env)->GetObjectArrayElement(env, found, i);
        int w = (*env)->GetIntField(env, r, (*env)->GetFieldID(env, rc, "width", "I"));
        if (w > best) {
            best = w;
            l->w = w;
            l->h = (*env)->GetIntField(env, r, (*env)->GetFieldID(env, rc, "height", "I"));
            l->x = (*env)->GetIntField(env, r, (*env)->GetFieldID(env, rc, "x", "I"));
            l->y = (*env)->GetIntField(env, r, (*env)->GetFieldID(env, rc, "y", "I"));
        }
        (*env)->DeleteLocalRef(env, r);
    }
    (*env)->CallVoidMethod(env, rects, (*env)->GetMethodID(env, mr, "release", "()V"));
    return n;
}

JNIEXPORT jint JNICALL CLASS(LivenessDetection)(JNIEnv *env, jclass cls, jlong ptr, jlong grey, jlong rgba) {
    Liveness *l = (Liveness *) (intptr_t) ptr;
    if (now_ms() - l->start > TIMEOUT_MS) return 11;
    if (l->kept) return 5;
    int n = detect(env, l, grey);
    if (n == 0) { l->goodFrames = 0; return 3; }
    if (n > 1) { l->goodFrames = 0; return 2; }
    if (l->w * 5 < l->cols) { l->goodFrames = 0; return 1; }
    if (l->goodFrames++ < BLINK_FRAMES) return 4;
    l->kept = 1;
    return 6;
}

/* The face of the accepted frame, cut from the colour frame at addr (scaled from the processed
 * frame) into out. */
JNIEXPORT jint JNICALL CLASS(FaceDetection)(JNIEnv *env, jclass cls, jlong ptr, jlong addr, jlong out) {
    Liveness *l = (Liveness *) (intptr_t) ptr;
    Img img;
    if (!img_read(env, addr, &img)) return 0;
    double s = l->cols > 0 ? (double) img.cols / l->cols : 1.0;
    int x0 = (int) (l->x * s), y0 = (int) (l->y * s), w = (int) (l->w * s), h = (int) (l->h * s);
    if (w <= 0 || h <= 0) { x0 = 0; y0 = 0; w = img.cols; h = img.rows; }
    if (x0 + w > img.cols) w = img.cols - x0;
    if (y0 + h > img.rows) h = img.rows - y0;
    unsigned char *face = malloc((size_t) w * h * img.ch);
    for (int y = 0; y < h; y++) {
        memcpy(face + (size_t) y * w * img.ch, img.px + ((size_t) (y0 + y) * img.cols + x0) * img.ch, (size_t) w * img.ch);
    }
    img_write(env, out, h, w, img.ch, face);
    free(face);
    img_free(&img);
    return 1;
}

JNIEXPORT void JNICALL CLASS(ResetParameters)(JNIEnv *env, jclass cls, jlong ptr) {
    Liveness *l = (Liveness *) (intptr_t) ptr;
    l->goodFrames = 0;
    l->kept = 0;
}

JNIEXPORT void JNICALL CLASS(ResetTimeout)(JNIEnv *env, jclass cls, jlong ptr) {
    ((Liveness *) (intptr_t) ptr)->start = now_ms();
}
