/*
 * Stand-in for the capture SDK's "face_liveness-native" library (face liveness test), which is
 * not in the tree. A plain sequence over OpenCV's face and eye cascades (org.opencv.objdetect,
 * through JNI; the eyes cascade is the one handed to LivenessDetection_new, looked for inside the
 * face found): no face gives 3, a face under a fifth of the frame's width 1 (too far), more than
 * one face 2; a good face asks for a blink (4) until it has shown its eyes open, then shut (no eye
 * found in the face), then open again; only then is its frame kept (6) and the next accepted (5).
 * A face that never blinks stays at 4. Past TIMEOUT_MS without acceptance it answers 11; the
 * clock is Android's uptime (SystemClock.uptimeMillis: CLOCK_MONOTONIC on a device, the main
 * looper's clock under Robolectric).
 */
#include "icar_mat.h"

#define TIMEOUT_MS 30000

typedef struct {
    jobject face;      /* CascadeClassifier (global reference) */
    jobject eyes;      /* CascadeClassifier (global reference) */
    int blink;         /* eyes seen: 0 none yet, 1 open, 2 open then shut */
    int kept;
    long long start;
    int x, y, w, h;    /* last face, on the processed frame */
    int cols;          /* width of the processed frame */
} Liveness;

#define CLASS(name) Java_com_callenex_icarsdk_newCapture_faceDetection_liveness_IcarImageProcess_1FaceLiveness_##name

static long long now_ms(JNIEnv *env) {
    jclass c = (*env)->FindClass(env, "android/os/SystemClock");
    return (*env)->CallStaticLongMethod(env, c, (*env)->GetStaticMethodID(env, c, "uptimeMillis", "()J"));
}

static jobject cascade(JNIEnv *env, jstring file) {
    jclass cc = (*env)->FindClass(env, "org/opencv/objdetect/CascadeClassifier");
    jobject classifier = (*env)->NewObject(env, cc, (*env)->GetMethodID(env, cc, "<init>", "(Ljava/lang/String;)V"), file);
    return (*env)->ExceptionCheck(env) ? NULL : (*env)->NewGlobalRef(env, classifier);
}

JNIEXPORT jlong JNICALL CLASS(LivenessDetection_1new)(JNIEnv *env, jclass cls, jstring face, jstring eyes, jstring leftRight) {
    jobject f = cascade(env, face), e = f ? cascade(env, eyes) : NULL;
    if (e == NULL) return 0;
    Liveness *l = calloc(1, sizeof(Liveness));
    l->face = f;
    l->eyes = e;
    l->start = now_ms(env);
    return (jlong) (intptr_t) l;
}

/* Objects that the classifier finds in the grey Mat: count, and the widest in box (x, y, w, h). */
static int detect(JNIEnv *env, jobject classifier, jobject grey, int *box) {
    jclass mr = (*env)->FindClass(env, "org/opencv/core/MatOfRect");
    jobject rects = (*env)->NewObject(env, mr, (*env)->GetMethodID(env, mr, "<init>", "()V"));
    jclass cc = (*env)->GetObjectClass(env, classifier);
    (*env)->CallVoidMethod(env, classifier, (*env)->GetMethodID(env, cc, "detectMultiScale",
            "(Lorg/opencv/core/Mat;Lorg/opencv/core/MatOfRect;)V"), grey, rects);
    jobjectArray found = (*env)->CallObjectMethod(env, rects, (*env)->GetMethodID(env, mr, "toArray", "()[Lorg/opencv/core/Rect;"));
    int n = found ? (*env)->GetArrayLength(env, found) : 0;
    jclass rc = (*env)->FindClass(env, "org/opencv/core/Rect");
    int best = 0;
    for (int i = 0; i < n; i++) {
        jobject r = (*env)->GetObjectArrayElement(env, found, i);
        int w = (*env)->GetIntField(env, r, (*env)->GetFieldID(env, rc, "width", "I"));
        if (w > best) {
            best = w;
            box[0] = (*env)->GetIntField(env, r, (*env)->GetFieldID(env, rc, "x", "I"));
            box[1] = (*env)->GetIntField(env, r, (*env)->GetFieldID(env, rc, "y", "I"));
            box[2] = w;
            box[3] = (*env)->GetIntField(env, r, (*env)->GetFieldID(env, rc, "height", "I"));
        }
        (*env)->DeleteLocalRef(env, r);
    }
    (*env)->CallVoidMethod(env, rects, (*env)->GetMethodID(env, mr, "release", "()V"));
    return n;
}

/* Faces found in the grey Mat at addr: count, the largest in *l, and in *eyes the eyes found
 * inside it. */
static int faces(JNIEnv *env, Liveness *l, jlong addr, int *eyes) {
    jobject grey = mat_wrap(env, addr);
    l->cols = mat_int(env, grey, "cols");
    int box[4];
    int n = detect(env, l->face, grey, box);
    *eyes = 0;
    if (n > 0) {
        l->x = box[0]; l->y = box[1]; l->w = box[2]; l->h = box[3];
        jclass mc = (*env)->GetObjectClass(env, grey);
        jobject roi = (*env)->CallObjectMethod(env, grey, (*env)->GetMethodID(env, mc, "submat", "(IIII)Lorg/opencv/core/Mat;"),
                l->y, l->y + l->h, l->x, l->x + l->w);
        *eyes = detect(env, l->eyes, roi, box);
        (*env)->CallVoidMethod(env, roi, (*env)->GetMethodID(env, mc, "release", "()V"));
    }
    mat_unwrap(env, grey);
    return n;
}

JNIEXPORT jint JNICALL CLASS(LivenessDetection)(JNIEnv *env, jclass cls, jlong ptr, jlong grey, jlong rgba) {
    Liveness *l = (Liveness *) (intptr_t) ptr;
    if (now_ms(env) - l->start > TIMEOUT_MS) return 11;
    if (l->kept) return 5;
    int eyes;
    int n = faces(env, l, grey, &eyes);
    if (n == 0) { l->blink = 0; return 3; }
    if (n > 1) { l->blink = 0; return 2; }
    if (l->w * 5 < l->cols) { l->blink = 0; return 1; }
    if (l->blink == 0 && eyes > 0) l->blink = 1;
    else if (l->blink == 1 && eyes == 0) l->blink = 2;
    else if (l->blink == 2 && eyes > 0) {
        l->kept = 1;
        return 6;
    }
    return 4;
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
    l->blink = 0;
    l->kept = 0;
}

JNIEXPORT void JNICALL CLASS(ResetTimeout)(JNIEnv *env, jclass cls, jlong ptr) {
    ((Liveness *) (intptr_t) ptr)->start = now_ms(env);
}
