/*
 * Stand-in for the native SmartCity2 engine library (libhu_elsato_mobile_smartcity_api_SmartCity2Lib2),
 * which can't be had: one JNI function per native method of SmartCity2Lib2, each handing the call
 * to the static method of the same name in the Java class standin.Engine (stubs/standin), found
 * through the class loader of SmartCity2Lib2.
 */
#include <jni.h>
#include <stdarg.h>

static jclass engine(JNIEnv *env, const char *name, const char *signature, jmethodID *method) {
    jclass cls = (*env)->FindClass(env, "standin/Engine");
    *method = cls == NULL ? NULL : (*env)->GetStaticMethodID(env, cls, name, signature);
    return *method == NULL ? NULL : cls;
}

static jobject call_object(JNIEnv *env, const char *name, const char *signature, ...) {
    jmethodID method;
    jclass cls = engine(env, name, signature, &method);
    if (cls == NULL) return NULL;
    va_list args;
    va_start(args, signature);
    jobject result = (*env)->CallStaticObjectMethodV(env, cls, method, args);
    va_end(args);
    return result;
}

static jboolean call_boolean(JNIEnv *env, const char *name, const char *signature, ...) {
    jmethodID method;
    jclass cls = engine(env, name, signature, &method);
    if (cls == NULL) return JNI_FALSE;
    va_list args;
    va_start(args, signature);
    jboolean result = (*env)->CallStaticBooleanMethodV(env, cls, method, args);
    va_end(args);
    return result;
}

static void call_void(JNIEnv *env, const char *name) {
    jmethodID method;
    jclass cls = engine(env, name, "()V", &method);
    if (cls != NULL) (*env)->CallStaticVoidMethod(env, cls, method);
}

#define FUNCTION(type, name) JNIEXPORT type JNICALL Java_hu_elsato_mobile_smartcity_api_SmartCity2Lib2_##name

/* String request in, JSON answer out */
#define QUERY(name) \
    FUNCTION(jstring, name)(JNIEnv *env, jclass cls, jstring json) { \
        return call_object(env, #name, "(Ljava/lang/String;)Ljava/lang/String;", json); \
    }

QUERY(GetNearbyAddresses)
QUERY(GetPossibleAddresses)
QUERY(GetPOIRequest)
QUERY(GetRoutes)
QUERY(GetTripTimes)
QUERY(GetLinesInStops)
QUERY(GetStopLists)
QUERY(GetShape)
QUERY(GetReachableStops)
QUERY(GetLocationStopLists)

FUNCTION(jstring, GetValidity)(JNIEnv *env, jclass cls) {
    return call_object(env, "GetValidity", "()Ljava/lang/String;");
}

FUNCTION(jstring, PathFinding)(JNIEnv *env, jclass cls, jobject ctx, jstring start, jstring target, jstring additionalData) {
    return call_object(env, "PathFinding",
            "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;",
            ctx, start, target, additionalData);
}

FUNCTION(jboolean, loadTimetable)(JNIEnv *env, jclass cls, jstring path) {
    return call_boolean(env, "loadTimetable", "(Ljava/lang/String;)Z", path);
}

FUNCTION(jboolean, loadAddresses)(JNIEnv *env, jclass cls, jstring path, jstring localePath) {
    return call_boolean(env, "loadAddresses", "(Ljava/lang/String;Ljava/lang/String;)Z", path, localePath);
}

FUNCTION(jboolean, loadPOIStore)(JNIEnv *env, jclass cls, jstring path) {
    return call_boolean(env, "loadPOIStore", "(Ljava/lang/String;)Z", path);
}

FUNCTION(void, freeTimetable)(JNIEnv *env, jclass cls) {
    call_void(env, "freeTimetable");
}

FUNCTION(void, freeAddresses)(JNIEnv *env, jclass cls) {
    call_void(env, "freeAddresses");
}

FUNCTION(void, freePOIStore)(JNIEnv *env, jclass cls) {
    call_void(env, "freePOIStore");
}
