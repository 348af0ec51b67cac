/*
 * Stand-in for the native engine library: the natives of
 * android.com.elredor.service.notification.AndroidNotificationServiceParse.
 */
#include "engine.h"

JNIEXPORT void JNICALL Java_android_com_elredor_service_notification_AndroidNotificationServiceParse_nativePushServiceRegistered(JNIEnv *env, jclass cls, jlong ptr)
{
	engine_report(env, "nativePushServiceRegistered", 1, engine_long(env, ptr));
}

JNIEXPORT void JNICALL Java_android_com_elredor_service_notification_AndroidNotificationServiceParse_nativePushServiceUnregistered(JNIEnv *env, jclass cls, jlong ptr)
{
	engine_report(env, "nativePushServiceUnregistered", 1, engine_long(env, ptr));
}

JNIEXPORT void JNICALL Java_android_com_elredor_service_notification_AndroidNotificationServiceParse_nativePushServiceFailedToRegister(JNIEnv *env, jclass cls, jlong ptr, jstring errorDescription)
{
	engine_report(env, "nativePushServiceFailedToRegister", 2, engine_long(env, ptr), errorDescription);
}

JNIEXPORT void JNICALL Java_android_com_elredor_service_notification_AndroidNotificationServiceParse_nativePushNotificationSuccessfullyDelivered(JNIEnv *env, jclass cls, jlong ptr, jint notificationId)
{
	engine_report(env, "nativePushNotificationSuccessfullyDelivered", 2, engine_long(env, ptr), engine_int(env, notificationId));
}

JNIEXPORT void JNICALL Java_android_com_elredor_service_notification_AndroidNotificationServiceParse_nativePushNotificationDeliveryError(JNIEnv *env, jclass cls, jlong ptr, jint notificationId, jstring errorDescription)
{
	engine_report(env, "nativePushNotificationDeliveryError", 3, engine_long(env, ptr), engine_int(env, notificationId), errorDescription);
}

JNIEXPORT void JNICALL Java_android_com_elredor_service_notification_AndroidNotificationServiceParse_nativePushNotificationReceived(JNIEnv *env, jclass cls, jlong ptr, jobject notification)
{
	engine_report(env, "nativePushNotificationReceived", 2, engine_long(env, ptr), notification);
}

JNIEXPORT void JNICALL Java_android_com_elredor_service_notification_AndroidNotificationServiceParse_nativeLocalNotificationReceived(JNIEnv *env, jclass cls, jlong ptr, jobject notification)
{
	engine_report(env, "nativeLocalNotificationReceived", 2, engine_long(env, ptr), notification);
}
