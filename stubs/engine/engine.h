/*
 * Stand-in for the native engine library: the helpers its JNI functions share. Each function
 * reports its call, with its arguments boxed, to engine.EngineCalls and returns a plain value.
 */
#ifndef ENGINE_H
#define ENGINE_H

#include <jni.h>

/* Reports the call: count jobject arguments follow. */
void engine_report(JNIEnv *env, const char *name, int count, ...);

jobject engine_long(JNIEnv *env, jlong value);
jobject engine_int(JNIEnv *env, jint value);

#endif
