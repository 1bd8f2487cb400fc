/* libInitAltarexGISBook.so: LoadSOs and TestJNIDLL. */
#include <jni.h>
#include <dlfcn.h>
#include <stdio.h>
#include <string.h>

/* Pre-load the helper libraries globally, in Java's order; failures are ignored
 * (Java loads each by absolute path right after). Never throws. */
JNIEXPORT jboolean JNICALL
Java_com_AltaRex_ilip_gisbook_InitAltaRexGisBookDll_LoadSOs(JNIEnv *env, jclass cls, jstring dir)
{
	static const char *libs[] = { "libCNCoordinateConvert.so", "libCNCORS.so" };
	const char *d;
	size_t i;
	(void)cls;
	if (!dir)
		return JNI_TRUE;
	d = (*env)->GetStringUTFChars(env, dir, NULL);
	if (!d) {
		if ((*env)->ExceptionCheck(env))
			(*env)->ExceptionClear(env);
		return JNI_TRUE;
	}
	for (i = 0; i < sizeof libs / sizeof libs[0]; i++) {
		char path[4096];
		size_t n = strlen(d);
		snprintf(path, sizeof path, "%s%s%s", d, (n && d[n - 1] == '/') ? "" : "/", libs[i]);
		(void)dlopen(path, RTLD_NOW | RTLD_GLOBAL);
	}
	(*env)->ReleaseStringUTFChars(env, dir, d);
	return JNI_TRUE;
}

/* No caller; no-op. */
JNIEXPORT void JNICALL
Java_com_AltaRex_framework_util_DynamicClassLoadUtil_TestJNIDLL(JNIEnv *env, jclass cls, jstring path)
{
	(void)env;
	(void)cls;
	(void)path;
}
