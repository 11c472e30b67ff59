/*
 * Stand-in for the Mono runtime (the Xamarin host): registers each listed native method of a Java
 * peer class as a libffi closure that boxes its arguments and calls mono.android.Runtime.dispatch.
 */
#include <ffi.h>
#include <jni.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    jclass runtime;
    jmethodID dispatch;
    jstring name;
    char *types; /* one JNI type letter per argument, 'L' for any object or array */
    int argc;
    char ret;
    ffi_cif cif;
    ffi_type **ffiArgs;
} Method;

static ffi_type *ffiType(char type) {
    switch (type) {
        case 'Z': return &ffi_type_uint8;
        case 'B': return &ffi_type_sint8;
        case 'C': return &ffi_type_uint16;
        case 'S': return &ffi_type_sint16;
        case 'I': return &ffi_type_sint32;
        case 'J': return &ffi_type_sint64;
        case 'F': return &ffi_type_float;
        case 'D': return &ffi_type_double;
        case 'V': return &ffi_type_void;
        default: return &ffi_type_pointer;
    }
}

/* Reads one type from a JNI signature and returns the position after it. */
static const char *nextType(const char *p, char *type) {
    *type = *p == '[' ? 'L' : *p;
    while (*p == '[') p++;
    if (*p == 'L') p = strchr(p, ';');
    return p + 1;
}

static jobject box(JNIEnv *env, char type, void *value) {
    const char *cls = NULL, *sig = NULL;
    jvalue v;
    switch (type) {
        case 'Z': cls = "java/lang/Boolean"; sig = "(Z)Ljava/lang/Boolean;"; v.z = *(jboolean *) value; break;
        case 'B': cls = "java/lang/Byte"; sig = "(B)Ljava/lang/Byte;"; v.b = *(jbyte *) value; break;
        case 'C': cls = "java/lang/Character"; sig = "(C)Ljava/lang/Character;"; v.c = *(jchar *) value; break;
        case 'S': cls = "java/lang/Short"; sig = "(S)Ljava/lang/Short;"; v.s = *(jshort *) value; break;
        case 'I': cls = "java/lang/Integer"; sig = "(I)Ljava/lang/Integer;"; v.i = *(jint *) value; break;
        case 'J': cls = "java/lang/Long"; sig = "(J)Ljava/lang/Long;"; v.j = *(jlong *) value; break;
        case 'F': cls = "java/lang/Float"; sig = "(F)Ljava/lang/Float;"; v.f = *(jfloat *) value; break;
        case 'D': cls = "java/lang/Double"; sig = "(D)Ljava/lang/Double;"; v.d = *(jdouble *) value; break;
        default: return *(jobject *) value;
    }
    jclass c = (*env)->FindClass(env, cls);
    return (*env)->CallStaticObjectMethodA(env, c, (*env)->GetStaticMethodID(env, c, "valueOf", sig), &v);
}

static void unbox(JNIEnv *env, char type, jobject result, void *ret) {
    if (type == 'V') return;
    if (type == 'L') {
        *(jobject *) ret = result;
        return;
    }
    ffi_arg *out = (ffi_arg *) ret;
    if (result == NULL) {
        memset(ret, 0, sizeof(jlong) > sizeof(ffi_arg) ? sizeof(jlong) : sizeof(ffi_arg));
        return;
    }
    jclass c = (*env)->GetObjectClass(env, result);
    switch (type) {
        case 'Z': *out = (*env)->CallBooleanMethod(env, result, (*env)->GetMethodID(env, c, "booleanValue", "()Z")); break;
        case 'J': *(jlong *) ret = (*env)->CallLongMethod(env, result, (*env)->GetMethodID(env, c, "longValue", "()J")); break;
        case 'F': *(jfloat *) ret = (*env)->CallFloatMethod(env, result, (*env)->GetMethodID(env, c, "floatValue", "()F")); break;
        case 'D': *(jdouble *) ret = (*env)->CallDoubleMethod(env, result, (*env)->GetMethodID(env, c, "doubleValue", "()D")); break;
        default: *out = (ffi_arg) (*env)->CallIntMethod(env, result, (*env)->GetMethodID(env, c, "intValue", "()I"));
    }
}

static void call(ffi_cif *cif, void *ret, void **args, void *data) {
    Method *m = (Method *) data;
    JNIEnv *env = *(JNIEnv **) args[0];
    jobject self = *(jobject *) args[1];
    jclass objectClass = (*env)->FindClass(env, "java/lang/Object");
    jobjectArray boxed = (*env)->NewObjectArray(env, m->argc, objectClass, NULL);
    for (int i = 0; i < m->argc; i++) {
        (*env)->SetObjectArrayElement(env, boxed, i, box(env, m->types[i], args[i + 2]));
    }
    jobject result = (*env)->CallStaticObjectMethod(env, m->runtime, m->dispatch, self, m->name, boxed);
    if ((*env)->ExceptionCheck(env)) {
        memset(ret, 0, sizeof(jlong) > sizeof(ffi_arg) ? sizeof(jlong) : sizeof(ffi_arg));
        return;
    }
    unbox(env, m->ret, result, ret);
}

JNIEXPORT void JNICALL Java_mono_android_Runtime_registerNatives(JNIEnv *env, jclass runtime, jclass type,
                                                                 jobjectArray names, jobjectArray signatures) {
    jsize count = (*env)->GetArrayLength(env, names);
    JNINativeMethod *natives = calloc(count, sizeof(JNINativeMethod));
    for (jsize i = 0; i < count; i++) {
        Method *m = calloc(1, sizeof(Method));
        m->runtime = (*env)->NewGlobalRef(env, runtime);
        m->dispatch = (*env)->GetStaticMethodID(env, runtime, "dispatch",
                                                "(Ljava/lang/Object;Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
        jstring name = (*env)->GetObjectArrayElement(env, names, i);
        jstring signature = (*env)->GetObjectArrayElement(env, signatures, i);
        m->name = (*env)->NewGlobalRef(env, name);
        const char *sig = (*env)->GetStringUTFChars(env, signature, NULL);
        m->types = calloc(strlen(sig) + 1, 1);
        const char *p = sig + 1;
        while (*p != ')') p = nextType(p, &m->types[m->argc++]);
        nextType(p + 1, &m->ret);
        m->ffiArgs = calloc(m->argc + 2, sizeof(ffi_type *));
        m->ffiArgs[0] = m->ffiArgs[1] = &ffi_type_pointer;
        for (int a = 0; a < m->argc; a++) m->ffiArgs[a + 2] = ffiType(m->types[a]);
        ffi_prep_cif(&m->cif, FFI_DEFAULT_ABI, m->argc + 2, ffiType(m->ret), m->ffiArgs);
        void *code;
        ffi_closure *closure = ffi_closure_alloc(sizeof(ffi_closure), &code);
        ffi_prep_closure_loc(closure, &m->cif, call, m, code);
        natives[i].name = strdup((*env)->GetStringUTFChars(env, name, NULL));
        natives[i].signature = strdup(sig);
        natives[i].fnPtr = code;
        (*env)->ReleaseStringUTFChars(env, signature, sig);
    }
    (*env)->RegisterNatives(env, type, natives, count);
    free(natives);
}
