/* Engine life cycle, tasks, config. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdio.h>

#include "common.h"
#include "road.h"
#include "cors.h"

#define JF(name) JNICALL Java_com_AltaRex_ilip_gisbook_AltaRexGisBookDll_##name

static int g_started;
static char g_project_path[1024];
static long g_task_seq;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	(void)vm;
	(void)reserved;
	return JNI_VERSION_1_6;
}

/* StarServer: remember the project path; the engine state is static and ready at load. */
JNIEXPORT jboolean JF(StarServer)(JNIEnv *env, jclass cls, jstring json)
{
	char *p = jstr_dup(env, json);
	eng_lock();
	snprintf(g_project_path, sizeof g_project_path, "%s", p ? p : "");
	g_started = 1;
	eng_unlock();
	free(p);
	cors_start();
	return JNI_TRUE;
}

JNIEXPORT jboolean JF(StopServer)(JNIEnv *env, jclass cls)
{
	eng_lock();
	g_started = 0;
	eng_unlock();
	cors_stop();
	return JNI_TRUE;
}

/* SetConfig(module, json): "stake"/"roadStake" go to the road stake module; "survey" is accepted. */
JNIEXPORT jstring JF(SetConfig)(JNIEnv *env, jclass cls, jstring key, jstring value)
{
	char *k = jstr_dup(env, key), *v = jstr_dup(env, value);
	cJSON *chk = js_parse(v);
	int ok = chk && cJSON_IsObject(chk);
	cJSON_Delete(chk);
	if (ok && (!strcmp(k, "stake") || !strcmp(k, "roadStake")))
		road_stake_set_config(k, v);
	free(k);
	free(v);
	return jstr_status(env, ok ? 1 : ARX_FAIL_STATUS);
}

/* Tasks live in Java's databases; the engine only acknowledges with a running id. */
JNIEXPORT jstring JF(CreateTempTask)(JNIEnv *env, jclass cls, jstring name)
{
	char t[32];
	eng_lock();
	snprintf(t, sizeof t, "%ld", ++g_task_seq);
	eng_unlock();
	return jstr_billgis(env, t);
}

JNIEXPORT jstring JF(SetCurrentTask)(JNIEnv *env, jclass cls, jstring name)
{
	return jstr_billgis(env, "1");
}
