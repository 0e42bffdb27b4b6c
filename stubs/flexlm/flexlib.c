/*
 * Stand-in for the FLEXlm client library that FlexLib1164 binds to (libFlexLib1164.so).
 * It stands in for a licence server and refuses every checkout: LM_NOCONFFILE when the
 * licence file can't be read, LM_NOFEATURE otherwise. The host ID is this machine's.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <unistd.h>

#define LM_NOFEATURE  (-16)
#define LM_NOCONFFILE (-20)
#define FN(name) JNICALL Java_com_elnerix_core_ide_license_flexlm_FlexLib1164_##name

typedef struct {
  char path[4096];
  char error[8400];
} session;

static const char *chars(JNIEnv *env, jstring s) {
  return s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c) {
  if (c != NULL) (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT jlong FN(initializeNative)(JNIEnv *env, jclass cls, jstring licensePath) {
  session *s = calloc(1, sizeof(session));
  const char *path = chars(env, licensePath);
  if (s != NULL && path != NULL) snprintf(s->path, sizeof s->path, "%s", path);
  release(env, licensePath, path);
  return (jlong)(intptr_t)s;
}

JNIEXPORT void FN(terminateNative)(JNIEnv *env, jclass cls, jlong handle) {
  free((session *)(intptr_t)handle);
}

JNIEXPORT jint FN(checkoutNative)(JNIEnv *env, jclass cls, jlong handle, jstring feature,
                                  jstring version, jint count) {
  session *s = (session *)(intptr_t)handle;
  const char *name = chars(env, feature);
  FILE *file = fopen(s->path, "r");
  if (file == NULL) {
    snprintf(s->error, sizeof s->error, "Cannot read license file \"%s\"", s->path);
    release(env, feature, name);
    return LM_NOCONFFILE;
  }
  fclose(file);
  snprintf(s->error, sizeof s->error, "No license for feature \"%s\" in \"%s\"",
           name == NULL ? "" : name, s->path);
  release(env, feature, name);
  return LM_NOFEATURE;
}

JNIEXPORT jstring FN(getLastErrorNative)(JNIEnv *env, jclass cls, jlong handle) {
  return (*env)->NewStringUTF(env, handle == 0 ? "" : ((session *)(intptr_t)handle)->error);
}

JNIEXPORT jstring FN(getDefaultHostIDNative)(JNIEnv *env, jclass cls, jlong handle) {
  char id[16];
  snprintf(id, sizeof id, "%08lx", (unsigned long)gethostid() & 0xffffffffUL);
  return (*env)->NewStringUTF(env, id);
}
