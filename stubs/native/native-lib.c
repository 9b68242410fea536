/*
 * Stand-in for native-lib, the JNI library that Constants loads for its request URLs and
 * parameter names. The real one is not available and hides those values, so this one returns
 * only placeholders: URL entry i is the server's base address + "/" + i, and the parameters are
 * positional names p0..p7. The base address is read at call time from the system property
 * statusearn.server, else the environment variable STATUSEARN_SERVER, else
 * http://127.0.0.1:8080, so that a run or test points the app at a server on this machine.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define URL_COUNT 9
#define PARAM_COUNT 8
#define DEFAULT_SERVER "http://127.0.0.1:8080"

/* Returns the system property as a new malloc'd string, or NULL if it is unset. */
static char *property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    if (system == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    if (get == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jstring key = (*env)->NewStringUTF(env, name);
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, key);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        value = NULL;
    }
    char *result = NULL;
    if (value != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        if (chars != NULL) {
            result = strdup(chars);
            (*env)->ReleaseStringUTFChars(env, value, chars);
        }
    }
    return result;
}

static char *server_base(JNIEnv *env) {
    char *base = property(env, "statusearn.server");
    if (base == NULL || base[0] == '\0') {
        free(base);
        const char *var = getenv("STATUSEARN_SERVER");
        base = strdup(var != NULL && var[0] != '\0' ? var : DEFAULT_SERVER);
    }
    size_t len = strlen(base);
    while (len > 0 && base[len - 1] == '/') {
        base[--len] = '\0';
    }
    return base;
}

JNIEXPORT jstring JNICALL
Java_com_almedex_statusearn_other_Constants_GetUrls(JNIEnv *env, jclass cls) {
    char *base = server_base(env);
    size_t size = 16 + URL_COUNT * (strlen(base) + 8);
    char *json = malloc(size);
    size_t pos = snprintf(json, size, "{\"Urls\":[");
    for (int i = 0; i < URL_COUNT; i++) {
        /* The base is written as it is: a quote or backslash in it would break the JSON. */
        pos += snprintf(json + pos, size - pos, "%s\"%s/%d\"", i > 0 ? "," : "", base, i);
    }
    snprintf(json + pos, size - pos, "]}");
    jstring result = (*env)->NewStringUTF(env, json);
    free(json);
    free(base);
    return result;
}

static jstring params(JNIEnv *env) {
    char json[128];
    size_t pos = snprintf(json, sizeof json, "{\"Params\":[");
    for (int i = 0; i < PARAM_COUNT; i++) {
        pos += snprintf(json + pos, sizeof json - pos, "%s\"p%d\"", i > 0 ? "," : "", i);
    }
    snprintf(json + pos, sizeof json - pos, "]}");
    return (*env)->NewStringUTF(env, json);
}

JNIEXPORT jstring JNICALL
Java_com_almedex_statusearn_other_Constants_GetOtherParams(JNIEnv *env, jclass cls) {
    return params(env);
}

JNIEXPORT jstring JNICALL
Java_com_almedex_statusearn_other_Constants_GetLoginParams(JNIEnv *env, jclass cls) {
    return params(env);
}

JNIEXPORT jstring JNICALL
Java_com_almedex_statusearn_other_Constants_GetNetworkParams(JNIEnv *env, jclass cls) {
    return params(env);
}

JNIEXPORT jstring JNICALL
Java_com_almedex_statusearn_other_Constants_GetPersonalParams(JNIEnv *env, jclass cls) {
    return params(env);
}

JNIEXPORT jstring JNICALL
Java_com_almedex_statusearn_other_Constants_GetTaskParams(JNIEnv *env, jclass cls) {
    return params(env);
}

JNIEXPORT jstring JNICALL
Java_com_almedex_statusearn_other_Constants_GetSignupParams(JNIEnv *env, jclass cls) {
    return params(env);
}

JNIEXPORT jstring JNICALL
Java_com_almedex_statusearn_other_Constants_GetWithdrawParams(JNIEnv *env, jclass cls) {
    return params(env);
}
