/*
 * Stand-in for the native library megjb (the game and the Cocos2d-x engine), which is not rebuilt
 * here: it exports SeaFloor's two native callbacks and reports what each received through
 * android.util.Log, under the tag "megjb".
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *message) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "megjb"),
			(*env)->NewStringUTF(env, message));
}

static const char *chars(JNIEnv *env, jstring s) {
	return s == NULL ? "" : (*env)->GetStringUTFChars(env, s, NULL);
}

JNIEXPORT void JNICALL Java_com_brinodex_swap_SeaFloor_paidCallback(JNIEnv *env, jobject thiz,
		jint resultCode, jstring billingId, jstring taskId, jstring data1, jstring data2) {
	char message[512];
	snprintf(message, sizeof message, "paidCallback %d %s %s", resultCode, chars(env, billingId),
			chars(env, taskId));
	report(env, message);
}

JNIEXPORT void JNICALL Java_com_brinodex_swap_SeaFloor_getLocationCallback(JNIEnv *env,
		jobject thiz, jint resultCode, jdouble longitude, jdouble latitude) {
	char message[128];
	snprintf(message, sizeof message, "getLocationCallback %d %f %f", resultCode, longitude,
			latitude);
	report(env, message);
}
