/*
 * Stand-in for the native engine library: the natives of com.elredor.core.gui.WebView.
 */
#include "engine.h"

JNIEXPORT void JNICALL Java_com_elredor_core_gui_WebView_nativeWebViewOnPageLoaded(JNIEnv *env, jobject self, jlong ptr)
{
	engine_report(env, "nativeWebViewOnPageLoaded", 1, engine_long(env, ptr));
}

JNIEXPORT void JNICALL Java_com_elredor_core_gui_WebView_nativeWebViewRestoreAllJSBindingsAndDependencies(JNIEnv *env, jobject self, jlong ptr)
{
	engine_report(env, "nativeWebViewRestoreAllJSBindingsAndDependencies", 1, engine_long(env, ptr));
}

JNIEXPORT void JNICALL Java_com_elredor_core_gui_WebView_nativeWebViewOnPageStarted(JNIEnv *env, jobject self, jlong ptr)
{
	engine_report(env, "nativeWebViewOnPageStarted", 1, engine_long(env, ptr));
}

JNIEXPORT void JNICALL Java_com_elredor_core_gui_WebView_nativeWebViewOnPageFailed(JNIEnv *env, jobject self, jlong ptr, jint errorCode, jstring description, jstring failingUrl)
{
	engine_report(env, "nativeWebViewOnPageFailed", 4, engine_long(env, ptr), engine_int(env, errorCode), description, failingUrl);
}

JNIEXPORT void JNICALL Java_com_elredor_core_gui_WebView_nativeWebViewProcessMessage(JNIEnv *env, jobject self, jlong ptr, jstring message)
{
	engine_report(env, "nativeWebViewProcessMessage", 2, engine_long(env, ptr), message);
}

JNIEXPORT void JNICALL Java_com_elredor_core_gui_WebView_nativeWebViewProcessMessageBinary(JNIEnv *env, jobject self, jlong ptr, jstring message, jbyteArray data)
{
	engine_report(env, "nativeWebViewProcessMessageBinary", 3, engine_long(env, ptr), message, data);
}

JNIEXPORT jstring JNICALL Java_com_elredor_core_gui_WebView_nativeWebViewProcessMessageForResult(JNIEnv *env, jobject self, jlong ptr, jstring message)
{
	engine_report(env, "nativeWebViewProcessMessageForResult", 2, engine_long(env, ptr), message);
	return NULL;
}
