/* Stand-in for the game's native side (the engine's C++ library, not rebuilt here): each JNI function
   only writes what the game received, to stderr (stdout would break surefire's channel to its fork). */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_PayAndroidApi_nativeBuySuccess(JNIEnv *env, jobject self, jint payid)
{
	fprintf(stderr, "game: nativeBuySuccess payid=%d\n", (int) payid);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_PayAndroidApi_nativeBuyFail(JNIEnv *env, jobject self, jstring paycode)
{
	const char *code = paycode ? (*env)->GetStringUTFChars(env, paycode, NULL) : NULL;
	fprintf(stderr, "game: nativeBuyFail paycode=%s\n", code ? code : "(null)");
	if (code)
		(*env)->ReleaseStringUTFChars(env, paycode, code);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_PayAndroidApi_nativeOnBackPressed(JNIEnv *env, jobject self)
{
	fprintf(stderr, "game: nativeOnBackPressed\n");
}
