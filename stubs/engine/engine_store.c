/*
 * Stand-in for the native engine library: the natives of
 * android.com.elredor.service.store.AbstractStoreService (static, so they take the class).
 */
#include "engine.h"

JNIEXPORT void JNICALL Java_android_com_elredor_service_store_AbstractStoreService_nativeProductPurchaseCompleted(JNIEnv *env, jclass cls, jlong ptr, jobject storePurchase)
{
	engine_report(env, "nativeProductPurchaseCompleted", 2, engine_long(env, ptr), storePurchase);
}

JNIEXPORT void JNICALL Java_android_com_elredor_service_store_AbstractStoreService_nativeProductPurchaseFailed(JNIEnv *env, jclass cls, jlong ptr, jstring productAlias, jobject storeResponse)
{
	engine_report(env, "nativeProductPurchaseFailed", 3, engine_long(env, ptr), productAlias, storeResponse);
}

JNIEXPORT void JNICALL Java_android_com_elredor_service_store_AbstractStoreService_nativeProductPurchaseStarted(JNIEnv *env, jclass cls, jlong ptr, jstring productAlias)
{
	engine_report(env, "nativeProductPurchaseStarted", 2, engine_long(env, ptr), productAlias);
}

JNIEXPORT void JNICALL Java_android_com_elredor_service_store_AbstractStoreService_nativeProductsFetchCompleted(JNIEnv *env, jclass cls, jlong ptr, jobjectArray storeProducts)
{
	engine_report(env, "nativeProductsFetchCompleted", 2, engine_long(env, ptr), storeProducts);
}

JNIEXPORT void JNICALL Java_android_com_elredor_service_store_AbstractStoreService_nativeProductsFetchFailed(JNIEnv *env, jclass cls, jlong ptr, jstring error)
{
	engine_report(env, "nativeProductsFetchFailed", 2, engine_long(env, ptr), error);
}

JNIEXPORT void JNICALL Java_android_com_elredor_service_store_AbstractStoreService_nativeProductsFetchStarted(JNIEnv *env, jclass cls, jlong ptr)
{
	engine_report(env, "nativeProductsFetchStarted", 1, engine_long(env, ptr));
}

JNIEXPORT void JNICALL Java_android_com_elredor_service_store_AbstractStoreService_nativePurchasesFetchCompleted(JNIEnv *env, jclass cls, jlong ptr, jobjectArray storePurchases)
{
	engine_report(env, "nativePurchasesFetchCompleted", 2, engine_long(env, ptr), storePurchases);
}

JNIEXPORT void JNICALL Java_android_com_elredor_service_store_AbstractStoreService_nativePurchasesFetchFailed(JNIEnv *env, jclass cls, jlong ptr, jstring error)
{
	engine_report(env, "nativePurchasesFetchFailed", 2, engine_long(env, ptr), error);
}

JNIEXPORT void JNICALL Java_android_com_elredor_service_store_AbstractStoreService_nativePurchasesFetchStarted(JNIEnv *env, jclass cls, jlong ptr)
{
	engine_report(env, "nativePurchasesFetchStarted", 1, engine_long(env, ptr));
}

JNIEXPORT void JNICALL Java_android_com_elredor_service_store_AbstractStoreService_nativeRestorePurchasesCompleted(JNIEnv *env, jclass cls, jlong ptr)
{
	engine_report(env, "nativeRestorePurchasesCompleted", 1, engine_long(env, ptr));
}

JNIEXPORT void JNICALL Java_android_com_elredor_service_store_AbstractStoreService_nativeRestorePurchasesFailed(JNIEnv *env, jclass cls, jlong ptr, jobject storeResponse)
{
	engine_report(env, "nativeRestorePurchasesFailed", 2, engine_long(env, ptr), storeResponse);
}

JNIEXPORT void JNICALL Java_android_com_elredor_service_store_AbstractStoreService_nativeRestorePurchasesStarted(JNIEnv *env, jclass cls, jlong ptr)
{
	engine_report(env, "nativeRestorePurchasesStarted", 1, engine_long(env, ptr));
}
