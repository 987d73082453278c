/*
 * Stand-in for the native game engine (the C++ side of com.mirevo.engine), which is not here.
 * Every native method appends one line, "name(arg1, arg2, ...)\n", to one log, which
 * getLogBuffer() returns (getLogBuffer itself is not logged). Nothing else is computed; the only
 * extras are what the Java side needs to run: getNewApp logs and calls back setupGL(true, false) and
 * returns a counter handle, update/drawFrame return true, backPressed/nonActivityResult return
 * false, and nativeSaveState returns the ASCII bytes "song:<songId>".
 *
 * Argument formats: int/long decimal; float/double "%g"; boolean true/false; String as its text;
 * String[] as [a, b]; byte[] as its bytes taken as characters (Latin-1); any other object by its
 * toString(); a null reference as null. The log is kept as modified UTF-8 so it converts back to
 * a Java String exactly.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux stubs/engine.c \
 *            -o libengine.so -lpthread
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { char *p; size_t n, cap; int err; } Buf;

static Buf g_log;
static jlong g_handles;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

static void put(Buf *b, const char *s, size_t len)
{
	if (b->err) return;
	if (b->n + len + 1 > b->cap) {
		size_t cap = b->cap ? b->cap : 256;
		while (cap < b->n + len + 1) cap *= 2;
		char *p = realloc(b->p, cap);
		if (!p) { b->err = 1; return; }
		b->p = p; b->cap = cap;
	}
	memcpy(b->p + b->n, s, len);
	b->n += len;
	b->p[b->n] = '\0';
}

static void puts_(Buf *b, const char *s) { put(b, s, strlen(s)); }

static void putf(Buf *b, const char *fmt, ...)
{
	char tmp[64];
	va_list ap;
	va_start(ap, fmt);
	int len = vsnprintf(tmp, sizeof tmp, fmt, ap);
	va_end(ap);
	if (len > 0) put(b, tmp, (size_t)len < sizeof tmp ? (size_t)len : sizeof tmp - 1);
}

/* Appends a Java string's (modified) UTF-8 text, or null. Returns -1 if an exception is pending. */
static int put_jstring(JNIEnv *env, Buf *b, jstring s)
{
	if (!s) { puts_(b, "null"); return 0; }
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	if (!c) return -1;
	puts_(b, c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return 0;
}

/* Appends obj.toString(), or null. Returns -1 if an exception is pending. */
static int put_object(JNIEnv *env, Buf *b, jobject o)
{
	if (!o) { puts_(b, "null"); return 0; }
	jclass cls = (*env)->GetObjectClass(env, o);
	jmethodID mid = (*env)->GetMethodID(env, cls, "toString", "()Ljava/lang/String;");
	(*env)->DeleteLocalRef(env, cls);
	if (!mid) return -1;
	jstring s = (jstring)(*env)->CallObjectMethod(env, o, mid);
	if ((*env)->ExceptionCheck(env)) return -1;
	int r = put_jstring(env, b, s);
	if (s) (*env)->DeleteLocalRef(env, s);
	return r;
}

static int put_strings(JNIEnv *env, Buf *b, jobjectArray a)
{
	if (!a) { puts_(b, "null"); return 0; }
	jsize n = (*env)->GetArrayLength(env, a);
	puts_(b, "[");
	for (jsize i = 0; i < n; i++) {
		jobject e = (*env)->GetObjectArrayElement(env, a, i);
		if ((*env)->ExceptionCheck(env)) return -1;
		if (i) puts_(b, ", ");
		int r = put_jstring(env, b, (jstring)e);
		if (e) (*env)->DeleteLocalRef(env, e);
		if (r) return r;
	}
	puts_(b, "]");
	return 0;
}

/* Bytes as characters: each byte is taken as a Latin-1 character and stored as modified UTF-8. */
static int put_bytes(JNIEnv *env, Buf *b, jbyteArray a)
{
	if (!a) { puts_(b, "null"); return 0; }
	jsize n = (*env)->GetArrayLength(env, a);
	jbyte *p = (*env)->GetByteArrayElements(env, a, NULL);
	if (!p) return -1;
	for (jsize i = 0; i < n; i++) {
		unsigned char c = (unsigned char)p[i];
		if (c >= 1 && c < 0x80) { char ch = (char)c; put(b, &ch, 1); }
		else { char two[2] = { (char)(0xC0 | (c >> 6)), (char)(0x80 | (c & 0x3F)) }; put(b, two, 2); }
	}
	(*env)->ReleaseByteArrayElements(env, a, p, JNI_ABORT);
	return 0;
}

/*
 * Logs one line "name(args)\n". types has one letter per argument:
 * i int, j long, f float, d double, z boolean, s String, a String[], b byte[], o other object.
 * Returns -1 (and logs nothing) if a Java exception is pending.
 */
static int logcall(JNIEnv *env, const char *name, const char *types, ...)
{
	Buf line = { 0 };
	int r = 0;
	va_list ap;
	va_start(ap, types);
	puts_(&line, name);
	puts_(&line, "(");
	for (const char *t = types; *t && !r; t++) {
		if (t != types) puts_(&line, ", ");
		switch (*t) {
		case 'i': putf(&line, "%d", va_arg(ap, jint)); break;
		case 'j': putf(&line, "%lld", (long long)va_arg(ap, jlong)); break;
		case 'f': /* jfloat is promoted to double */
		case 'd': putf(&line, "%g", va_arg(ap, double)); break;
		case 'z': puts_(&line, va_arg(ap, int) ? "true" : "false"); break;
		case 's': r = put_jstring(env, &line, va_arg(ap, jstring)); break;
		case 'a': r = put_strings(env, &line, va_arg(ap, jobjectArray)); break;
		case 'b': r = put_bytes(env, &line, va_arg(ap, jbyteArray)); break;
		default:  r = put_object(env, &line, va_arg(ap, jobject)); break;
		}
	}
	va_end(ap);
	puts_(&line, ")\n");
	if (!r && !line.err) {
		pthread_mutex_lock(&g_lock);
		put(&g_log, line.p, line.n);
		pthread_mutex_unlock(&g_lock);
	}
	free(line.p);
	return r;
}

#define NI(name) Java_com_mirevo_engine_PhobicNativeInterface_##name
#define SONG(name) Java_com_mirevo_engine_Song_##name
#define IAP(name) Java_com_mirevo_engine_PhobicGoogleIAPManager_##name
#define GG(name) Java_com_mirevo_engine_googlegames_PhobicGoogleGamesManagerImpl_##name

/* ---- PhobicNativeInterface: static ---- */

JNIEXPORT void JNICALL NI(okClicked)(JNIEnv *env, jclass c, jint index) { logcall(env, "okClicked", "i", index); }
JNIEXPORT void JNICALL NI(cancelClicked)(JNIEnv *env, jclass c, jint index) { logcall(env, "cancelClicked", "i", index); }
JNIEXPORT void JNICALL NI(editorOpened)(JNIEnv *env, jclass c, jlong editorId, jobject view) { logcall(env, "editorOpened", "jo", editorId, view); }
JNIEXPORT void JNICALL NI(editorClosed)(JNIEnv *env, jclass c, jlong editorId, jboolean result) { logcall(env, "editorClosed", "jz", editorId, result); }
JNIEXPORT void JNICALL NI(editorChanged)(JNIEnv *env, jclass c, jlong editorId, jstring text) { logcall(env, "editorChanged", "js", editorId, text); }
JNIEXPORT void JNICALL NI(interstitialLoaded)(JNIEnv *env, jclass c, jstring sponsor) { logcall(env, "interstitialLoaded", "s", sponsor); }
JNIEXPORT void JNICALL NI(interstitialUnloaded)(JNIEnv *env, jclass c, jstring sponsor) { logcall(env, "interstitialUnloaded", "s", sponsor); }
JNIEXPORT void JNICALL NI(interstitialFailed)(JNIEnv *env, jclass c, jstring sponsor) { logcall(env, "interstitialFailed", "s", sponsor); }
JNIEXPORT void JNICALL NI(interstitialNotAvailable)(JNIEnv *env, jclass c, jstring sponsor) { logcall(env, "interstitialNotAvailable", "s", sponsor); }
JNIEXPORT void JNICALL NI(interstitialClosed)(JNIEnv *env, jclass c) { logcall(env, "interstitialClosed", ""); }
JNIEXPORT void JNICALL NI(receivedNotification)(JNIEnv *env, jclass c, jobjectArray ids, jstring msgId, jlong idleTime) { logcall(env, "receivedNotification", "asj", ids, msgId, idleTime); }

/* ---- PhobicNativeInterface: instance ---- */

JNIEXPORT jlong JNICALL NI(getNewApp)(JNIEnv *env, jobject thiz, jstring appId, jstring appSecret, jstring version, jint code, jobject activity)
{
	if (logcall(env, "getNewApp", "sssio", appId, appSecret, version, code, activity)) return 0;
	/* As the engine does: ask the Java side for a GL surface (depth buffer, no stencil). */
	jclass cls = (*env)->GetObjectClass(env, thiz);
	jmethodID mid = (*env)->GetMethodID(env, cls, "setupGL", "(ZZ)V");
	(*env)->DeleteLocalRef(env, cls);
	if (!mid) return 0;
	logcall(env, "setupGL", "zz", JNI_TRUE, JNI_FALSE);
	(*env)->CallVoidMethod(env, thiz, mid, JNI_TRUE, JNI_FALSE);
	if ((*env)->ExceptionCheck(env)) return 0;
	pthread_mutex_lock(&g_lock);
	jlong handle = ++g_handles;
	pthread_mutex_unlock(&g_lock);
	return handle;
}

JNIEXPORT void JNICALL NI(setRefreshRate)(JNIEnv *env, jobject thiz, jfloat rate) { logcall(env, "setRefreshRate", "f", rate); }
JNIEXPORT void JNICALL NI(nativeSaveInstanceState)(JNIEnv *env, jobject thiz, jobject state) { logcall(env, "nativeSaveInstanceState", "o", state); }
JNIEXPORT void JNICALL NI(nativeRestoreInstanceState)(JNIEnv *env, jobject thiz, jobject state) { logcall(env, "nativeRestoreInstanceState", "o", state); }
JNIEXPORT void JNICALL NI(start)(JNIEnv *env, jobject thiz) { logcall(env, "start", ""); }
JNIEXPORT void JNICALL NI(stop)(JNIEnv *env, jobject thiz) { logcall(env, "stop", ""); }
JNIEXPORT void JNICALL NI(surfaceCreated)(JNIEnv *env, jobject thiz) { logcall(env, "surfaceCreated", ""); }
JNIEXPORT void JNICALL NI(surfaceChanged)(JNIEnv *env, jobject thiz, jint width, jint height, jfloat aspect) { logcall(env, "surfaceChanged", "iif", width, height, aspect); }
JNIEXPORT void JNICALL NI(surfaceDestroyed)(JNIEnv *env, jobject thiz) { logcall(env, "surfaceDestroyed", ""); }
JNIEXPORT jboolean JNICALL NI(update)(JNIEnv *env, jobject thiz) { logcall(env, "update", ""); return JNI_TRUE; }
JNIEXPORT jboolean JNICALL NI(drawFrame)(JNIEnv *env, jobject thiz) { logcall(env, "drawFrame", ""); return JNI_TRUE; }
JNIEXPORT jboolean JNICALL NI(backPressed)(JNIEnv *env, jobject thiz) { logcall(env, "backPressed", ""); return JNI_FALSE; }
JNIEXPORT void JNICALL NI(appBecameFocus)(JNIEnv *env, jobject thiz) { logcall(env, "appBecameFocus", ""); }
JNIEXPORT void JNICALL NI(appLostFocus)(JNIEnv *env, jobject thiz) { logcall(env, "appLostFocus", ""); }
JNIEXPORT void JNICALL NI(appDidSleep)(JNIEnv *env, jobject thiz) { logcall(env, "appDidSleep", ""); }
JNIEXPORT void JNICALL NI(appDidWake)(JNIEnv *env, jobject thiz) { logcall(env, "appDidWake", ""); }
JNIEXPORT void JNICALL NI(orientationChanged)(JNIEnv *env, jobject thiz, jint orientation) { logcall(env, "orientationChanged", "i", orientation); }
JNIEXPORT void JNICALL NI(externalStorageStateChanged)(JNIEnv *env, jobject thiz, jboolean readable, jboolean writable) { logcall(env, "externalStorageStateChanged", "zz", readable, writable); }
JNIEXPORT void JNICALL NI(destroy)(JNIEnv *env, jobject thiz) { logcall(env, "destroy", ""); }
JNIEXPORT void JNICALL NI(touchDown)(JNIEnv *env, jobject thiz, jint finger, jfloat x, jfloat y, jdouble tap) { logcall(env, "touchDown", "iffd", finger, x, y, tap); }
JNIEXPORT void JNICALL NI(touchMove)(JNIEnv *env, jobject thiz, jint finger, jfloat x, jfloat y, jdouble tap) { logcall(env, "touchMove", "iffd", finger, x, y, tap); }
JNIEXPORT void JNICALL NI(touchLift)(JNIEnv *env, jobject thiz, jint finger, jfloat x, jfloat y, jdouble tap) { logcall(env, "touchLift", "iffd", finger, x, y, tap); }
JNIEXPORT void JNICALL NI(touchCancel)(JNIEnv *env, jobject thiz, jint finger, jfloat x, jfloat y, jdouble tap) { logcall(env, "touchCancel", "iffd", finger, x, y, tap); }
JNIEXPORT void JNICALL NI(didAccel)(JNIEnv *env, jobject thiz, jfloat x, jfloat y, jfloat z) { logcall(env, "didAccel", "fff", x, y, z); }
JNIEXPORT void JNICALL NI(reportException)(JNIEnv *env, jobject thiz, jthrowable t) { logcall(env, "reportException", "o", t); }

/* Not logged. */
JNIEXPORT jstring JNICALL NI(getLogBuffer)(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&g_lock);
	char *copy = strdup(g_log.p ? g_log.p : "");
	pthread_mutex_unlock(&g_lock);
	if (!copy) return NULL;
	jstring s = (*env)->NewStringUTF(env, copy);
	free(copy);
	return s;
}

/* ---- Song ---- */

JNIEXPORT void JNICALL SONG(songComplete)(JNIEnv *env, jobject thiz, jlong songId, jstring fileName) { logcall(env, "songComplete", "js", songId, fileName); }
JNIEXPORT void JNICALL SONG(songError)(JNIEnv *env, jobject thiz, jlong songId, jstring fileName) { logcall(env, "songError", "js", songId, fileName); }
JNIEXPORT void JNICALL SONG(nativeRestoreState)(JNIEnv *env, jclass c, jbyteArray state) { logcall(env, "nativeRestoreState", "b", state); }

JNIEXPORT jbyteArray JNICALL SONG(nativeSaveState)(JNIEnv *env, jclass c, jlong songId)
{
	char text[32];
	if (logcall(env, "nativeSaveState", "j", songId)) return NULL;
	int n = snprintf(text, sizeof text, "song:%lld", (long long)songId);
	jbyteArray a = (*env)->NewByteArray(env, n);
	if (a) (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *)text);
	return a;
}

/* ---- PhobicGoogleIAPManager ---- */

JNIEXPORT void JNICALL IAP(connected)(JNIEnv *env, jobject thiz, jobject service) { logcall(env, "connected", "o", service); }
JNIEXPORT void JNICALL IAP(disconnected)(JNIEnv *env, jobject thiz) { logcall(env, "disconnected", ""); }
JNIEXPORT jboolean JNICALL IAP(nonActivityResult)(JNIEnv *env, jobject thiz, jint requestCode, jint resultCode, jobject data) { logcall(env, "nonActivityResult", "iio", requestCode, resultCode, data); return JNI_FALSE; }

/* ---- googlegames.PhobicGoogleGamesManagerImpl ---- */

JNIEXPORT void JNICALL GG(signInFailed)(JNIEnv *env, jobject thiz) { logcall(env, "signInFailed", ""); }
JNIEXPORT void JNICALL GG(signInSucceeded)(JNIEnv *env, jobject thiz, jstring account, jstring displayName) { logcall(env, "signInSucceeded", "ss", account, displayName); }
JNIEXPORT void JNICALL GG(loggedOut)(JNIEnv *env, jobject thiz) { logcall(env, "loggedOut", ""); }
JNIEXPORT void JNICALL GG(gotPlayerScore)(JNIEnv *env, jobject thiz, jstring leaderboardId, jstring scoreString, jstring playerString, jlong rawScore) { logcall(env, "gotPlayerScore", "sssj", leaderboardId, scoreString, playerString, rawScore); }
JNIEXPORT void JNICALL GG(scoreLoadFailed)(JNIEnv *env, jobject thiz, jstring leaderboardId) { logcall(env, "scoreLoadFailed", "s", leaderboardId); }
JNIEXPORT void JNICALL GG(gotPlayerAchievement)(JNIEnv *env, jobject thiz, jlong playerId, jstring gamesId, jstring friendlyName, jstring description, jint currentSteps, jint totalSteps) { logcall(env, "gotPlayerAchievement", "jsssii", playerId, gamesId, friendlyName, description, currentSteps, totalSteps); }
JNIEXPORT void JNICALL GG(gotPlayerAchievements)(JNIEnv *env, jobject thiz, jlong playerId) { logcall(env, "gotPlayerAchievements", "j", playerId); }
