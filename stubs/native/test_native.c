/*
 * Stand-in for the capture SDK's "test-native" library (the test screen's frame check), which is
 * not in the tree: the mean, minimum and maximum grey level of the frame.
 */
#include "icar_mat.h"

JNIEXPORT jfloatArray JNICALL Java_com_callenex_icarsdk_newCapture_test_IcarImageProcessTest_ExecuteTest(JNIEnv *env, jobject self, jlong addr) {
    Img img;
    float r[3] = {0, 255, 0};
    if (img_read(env, addr, &img)) {
        double sum = 0;
        int n = img.rows * img.cols;
        for (int i = 0; i < n; i++) {
            int g = img_grey(&img, i);
            sum += g;
            if (g < r[1]) r[1] = g;
            if (g > r[2]) r[2] = g;
        }
        r[0] = (float) (sum / n);
        img_free(&img);
    }
    jfloatArray out = (*env)->NewFloatArray(env, 3);
    (*env)->SetFloatArrayRegion(env, out, 0, 3, r);
    return out;
}
