/*
 * Stand-in for the native mini-app engine library (liblauncher) of com.talridex.
 * The real engine renders and runs mini-apps; this library only binds the natives that the
 * Java side declares, so that LaunchActivity and its bridge classes load and run. Callbacks
 * into the engine are logged to stderr and dropped. Built per machine by gcc (see pom.xml).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static int engine_closed = 0;

static jstring storage_path(JNIEnv *env) {
    const char *second = getenv("SECONDARY_STORAGE");
    if (second != NULL && second[0] != '\0') {
        return (*env)->NewStringUTF(env, second);
    }
    /* No second card: answer the primary storage path, as Environment gives it. */
    jclass environment = (*env)->FindClass(env, "android/os/Environment");
    jmethodID get = (*env)->GetStaticMethodID(env, environment, "getExternalStorageDirectory", "()Ljava/io/File;");
    jobject dir = (*env)->CallStaticObjectMethod(env, environment, get);
    jclass file = (*env)->FindClass(env, "java/io/File");
    jmethodID path = (*env)->GetMethodID(env, file, "getAbsolutePath", "()Ljava/lang/String;");
    return (jstring) (*env)->CallObjectMethod(env, dir, path);
}

JNIEXPORT jstring JNICALL Java_com_talridex_activity_LaunchActivity_getExternalPath(JNIEnv *env, jobject self) {
    return storage_path(env);
}

JNIEXPORT void JNICALL Java_com_talridex_activity_LaunchActivity_closeEngine(JNIEnv *env, jobject self) {
    engine_closed = 1;
    fprintf(stderr, "xface: engine closed\n");
}

JNIEXPORT void JNICALL Java_com_talridex_content_CustomBroadcastReceiver_connectionChangeNotify(JNIEnv *env, jobject self, jstring state) {
    /* The subtype name can be null; GetStringUTFChars on null would abort the JVM. */
    if (state == NULL) {
        fprintf(stderr, "xface: connection (none)\n");
        return;
    }
    const char *s = (*env)->GetStringUTFChars(env, state, NULL);
    fprintf(stderr, "xface: connection %s\n", s);
    (*env)->ReleaseStringUTFChars(env, state, s);
}

JNIEXPORT void JNICALL Java_com_talridex_media_Audio_audioPlayerChangedCallback(JNIEnv *env, jobject self, jint notify, jint type, jint data, jint handle) {
    fprintf(stderr, "xface: audio %d %d %d\n", notify, type, data);
}

JNIEXPORT void JNICALL Java_com_talridex_message_Message_messageCallback(JNIEnv *env, jobject self, jobject content, jint type, jlong msg, jint ret) {
    fprintf(stderr, "xface: message %d %d\n", type, ret);
}

JNIEXPORT void JNICALL Java_com_talridex_device_CameraController_cameraCaptureCallback(JNIEnv *env, jobject self, jint notify, jstring path) {
    fprintf(stderr, "xface: camera capture %d\n", notify);
}

JNIEXPORT void JNICALL Java_com_talridex_device_AppManager_getAppInfosCompletedCallback(JNIEnv *env, jclass cls, jint notify, jobjectArray infos) {
    fprintf(stderr, "xface: app infos %d\n", infos == NULL ? 0 : (*env)->GetArrayLength(env, infos));
}

JNIEXPORT void JNICALL Java_com_talridex_phone_CallRecord_onCallLogChange(JNIEnv *env, jclass cls, jlong address, jint id, jstring number) {
    fprintf(stderr, "xface: call log %d\n", id);
}

JNIEXPORT void JNICALL Java_com_talridex_device_BatteryInfo_lowBatteryCallback(JNIEnv *env, jclass cls, jint notify, jint level) {
    fprintf(stderr, "xface: battery low %d\n", level);
}

JNIEXPORT void JNICALL Java_com_talridex_device_BatteryInfo_chargeLevelChangedCallback(JNIEnv *env, jclass cls, jint notify, jint level) {
    fprintf(stderr, "xface: battery level %d\n", level);
}

JNIEXPORT void JNICALL Java_com_talridex_device_BatteryInfo_chargeStateChangedCallback(JNIEnv *env, jclass cls, jint notify, jint state) {
    fprintf(stderr, "xface: battery state %d\n", state);
}
