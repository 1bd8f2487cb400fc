/* Coordinate system, conversions and geoid entry points. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <math.h>

#include "common.h"
#include "coordconv.h"
#include "receiver.h"

#define JF(name) JNICALL Java_com_AltaRex_ilip_gisbook_AltaRexGisBookDll_##name

static char *g_cs_json; /* last accepted coordinate system (for getCurrentCoordinateParameters) */

static jboolean set_system(JNIEnv *env, jstring json)
{
	char *t = jstr_dup(env, json);
	cJSON *o = js_parse(t);
	int ok = cc_set_system_json(o);
	cJSON_Delete(o);
	eng_lock();
	if (ok) {
		free(g_cs_json);
		g_cs_json = t;
		t = NULL;
	}
	eng_unlock();
	free(t);
	return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JF(SetNewCoordinateSystem)(JNIEnv *env, jclass cls, jstring json)
{
	return set_system(env, json);
}

/* Deprecated: accepted only when the second argument is a Coordinate JSON. */
JNIEXPORT jboolean JF(SetCoordinateSystem)(JNIEnv *env, jclass cls, jstring prefix, jstring cs)
{
	return set_system(env, cs);
}

/* No Java consumer: {"status":1,"result":<Coordinate JSON>} or "-9999" before a system is set. */
JNIEXPORT jstring JF(getCurrentCoordinateParameters)(JNIEnv *env, jclass cls)
{
	cJSON *o = NULL;
	eng_lock();
	if (g_cs_json)
		o = js_parse(g_cs_json);
	eng_unlock();
	if (!o || !cJSON_IsObject(o)) {
		cJSON_Delete(o);
		return jstr_fail(env);
	}
	return js_reply(env, 1, o);
}

/* BILLGIS "1#BILLGIS#x,y,z" (north, east, height) or "-9999". */
JNIEXPORT jstring JF(WGS84BLHToCurrentCoordinate)(JNIEnv *env, jclass cls, jdouble B, jdouble L, jdouble H)
{
	double x, y, z;
	sbuf b;
	jstring r;
	if (cc_blh_to_plane(B, L, H, &x, &y, &z) != CC_OK)
		return jstr_fail(env);
	sb_init(&b);
	sb_num(&b, x);
	sb_add(&b, ",");
	sb_num(&b, y);
	sb_add(&b, ",");
	sb_num(&b, z);
	r = jstr_billgis(env, b.s);
	sb_free(&b);
	return r;
}

static jstring blh_reply(JNIEnv *env, int rc, double B, double L, double H)
{
	cJSON *res;
	if (rc != CC_OK)
		return jstr_status(env, rc);
	res = cJSON_CreateObject();
	js_addnum(res, "b", B);
	js_addnum(res, "l", L);
	js_addnum(res, "h", H);
	return js_reply(env, 1, res);
}

/* {"status":1,"result":{"b","l","h"}}; errors: status -1 no system, -2 out of range, -3 geoid. */
JNIEXPORT jstring JF(CurrentCoordinateToWGS84BLH)(JNIEnv *env, jclass cls, jdouble x, jdouble y, jdouble z)
{
	double B = 0, L = 0, H = 0;
	int rc = cc_plane_to_blh(x, y, z, &B, &L, &H);
	return blh_reply(env, rc, B, L, H);
}

JNIEXPORT jstring JF(WGS84XYZToWGS84BLH)(JNIEnv *env, jclass cls, jdouble X, jdouble Y, jdouble Z)
{
	double B = 0, L = 0, H = 0;
	int rc = cc_xyz_to_blh(X, Y, Z, &B, &L, &H);
	return blh_reply(env, rc, B, L, H);
}

JNIEXPORT jstring JF(WGS84BLHToWGS84XYZ)(JNIEnv *env, jclass cls, jdouble B, jdouble L, jdouble H)
{
	double X, Y, Z;
	cJSON *res;
	if (!isfinite(B) || !isfinite(L) || !isfinite(H) || fabs(B) > 90)
		return jstr_status(env, CC_ERR_RANGE);
	cc_blh_to_xyz(B, L, H, &X, &Y, &Z);
	res = cJSON_CreateObject();
	js_addnum(res, "x", X);
	js_addnum(res, "y", Y);
	js_addnum(res, "z", Z);
	return js_reply(env, 1, res);
}

JNIEXPORT void JF(SetEGMModel)(JNIEnv *env, jclass cls, jboolean use, jstring path)
{
	char *p = jstr_dup(env, path);
	cc_set_geoid(use ? 1 : 0, p);
	free(p);
}

/* {"status":1,"result":{"heightAnomaly":N}} at the last receiver position. Status: 0 not used,
 * -1 file missing, -2/-3 format, -4 outside the grid; -9999 no receiver position yet. */
JNIEXPORT jstring JF(GetEGMAdjustResult)(JNIEnv *env, jclass cls)
{
	int st = cc_geoid_status();
	double N = 0;
	rx_epoch ep;
	cJSON *res;
	if (st != 1)
		return jstr_status(env, st);
	if (!rx_last_epoch(&ep))
		return jstr_status(env, ARX_FAIL_STATUS);
	st = cc_geoid_undulation(ep.b, ep.l, &N);
	if (st != 1)
		return jstr_status(env, st);
	res = cJSON_CreateObject();
	js_addnum(res, "heightAnomaly", N);
	return js_reply(env, 1, res);
}

/* Stereo 70 correction grids are not applied; the folder is remembered. */
JNIEXPORT jboolean JF(SetStereographicProjectionAdjustFileDirectory)(JNIEnv *env, jclass cls, jstring dir)
{
	char *d = jstr_dup(env, dir);
	cc_set_adjust_dir(d);
	free(d);
	return JNI_TRUE;
}

/* Callers pass (receiver altitude, total antenna height). */
JNIEXPORT jdouble JF(GetSurveyPositionAltitude)(JNIEnv *env, jclass cls, jdouble alt, jdouble antTotal)
{
	double r = alt - antTotal;
	return isfinite(r) ? r : 0;
}
