/*
 * Stand-in for the native engine library: the reporting helpers.
 */
#include <stdarg.h>

#include "engine.h"

void engine_report(JNIEnv *env, const char *name, int count, ...)
{
	jclass objectClass = (*env)->FindClass(env, "java/lang/Object");
	jobjectArray args = (*env)->NewObjectArray(env, count, objectClass, NULL);
	va_list list;
	int i;

	va_start(list, count);
	for (i = 0; i < count; i++)
		(*env)->SetObjectArrayElement(env, args, i, va_arg(list, jobject));
	va_end(list);

	jclass recorder = (*env)->FindClass(env, "engine/EngineCalls");
	jmethodID report = (*env)->GetStaticMethodID(env, recorder, "report", "(Ljava/lang/String;[Ljava/lang/Object;)V");
	(*env)->CallStaticVoidMethod(env, recorder, report, (*env)->NewStringUTF(env, name), args);
}

static jobject box(JNIEnv *env, const char *className, const char *signature, jvalue value)
{
	jclass boxClass = (*env)->FindClass(env, className);
	jmethodID valueOf = (*env)->GetStaticMethodID(env, boxClass, "valueOf", signature);
	return (*env)->CallStaticObjectMethodA(env, boxClass, valueOf, &value);
}

jobject engine_long(JNIEnv *env, jlong value)
{
	jvalue v;
	v.j = value;
	return box(env, "java/lang/Long", "(J)Ljava/lang/Long;", v);
}

jobject engine_int(JNIEnv *env, jint value)
{
	jvalue v;
	v.i = value;
	return box(env, "java/lang/Integer", "(I)Ljava/lang/Integer;", v);
}
