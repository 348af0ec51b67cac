/*
 * Stand-in for the native engine library: the natives of android.com.elredor.service.ad.AbstractAd.
 */
#include "engine.h"

JNIEXPORT void JNICALL Java_android_com_elredor_service_ad_AbstractAd_nativeOnAdWillShow(JNIEnv *env, jobject self, jlong ad, jstring networkName)
{
	engine_report(env, "nativeOnAdWillShow", 2, engine_long(env, ad), networkName);
}

JNIEXPORT void JNICALL Java_android_com_elredor_service_ad_AbstractAd_nativeOnAdWillClose(JNIEnv *env, jobject self, jlong ad, jstring networkName)
{
	engine_report(env, "nativeOnAdWillClose", 2, engine_long(env, ad), networkName);
}

JNIEXPORT void JNICALL Java_android_com_elredor_service_ad_AbstractAd_nativeOnAdFailedToLoad(JNIEnv *env, jobject self, jlong ad, jstring networkName)
{
	engine_report(env, "nativeOnAdFailedToLoad", 2, engine_long(env, ad), networkName);
}

JNIEXPORT void JNICALL Java_android_com_elredor_service_ad_AbstractAd_nativeOnNewAdReceived(JNIEnv *env, jobject self, jlong ad, jstring networkName, jint width, jint height)
{
	engine_report(env, "nativeOnNewAdReceived", 4, engine_long(env, ad), networkName, engine_int(env, width), engine_int(env, height));
}
