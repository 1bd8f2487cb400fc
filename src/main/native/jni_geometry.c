/* Plane geometry helpers and antenna. Plane: x = North, y = East. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <math.h>

#include "common.h"
#include "coordconv.h"

#define JF(name) JNICALL Java_com_AltaRex_ilip_gisbook_AltaRexGisBookDll_##name
#define ON_LINE_TOL 1e-9 /* metres: closer than this counts as on the line */

static int get_pt(const cJSON *o, double p[3])
{
	if (!o || !cJSON_IsObject(o))
		return 0;
	p[0] = js_num(o, "x", 0);
	p[1] = js_num(o, "y", 0);
	p[2] = js_num(o, "z", 0);
	return 1;
}

/* copy of src (keeps name/code/...) with x,y,z replaced and b,l,h recomputed when possible */
static cJSON *out_pt(const cJSON *src, double x, double y, double z)
{
	cJSON *o = src && cJSON_IsObject(src) ? cJSON_Duplicate(src, 1) : cJSON_CreateObject();
	double B, L, H;
	static const char *keys[] = { "x", "y", "z", "b", "l", "h" };
	size_t i;
	for (i = 0; i < sizeof keys / sizeof keys[0]; i++)
		cJSON_DeleteItemFromObject(o, keys[i]);
	js_addnum(o, "x", x);
	js_addnum(o, "y", y);
	js_addnum(o, "z", z);
	if (cc_plane_to_blh(x, y, z, &B, &L, &H) == CC_OK) {
		js_addnum(o, "b", B);
		js_addnum(o, "l", L);
		js_addnum(o, "h", H);
	}
	return o;
}

/* 3-D distance of beginPoint/endPoint x,y,z; -1 on bad input. */
JNIEXPORT jdouble JF(CalculateLengthByTwoPoint)(JNIEnv *env, jclass cls, jstring json)
{
	cJSON *o = js_parse_j(env, json);
	double a[3], b[3], r = -1;
	if (get_pt(js_item(o, "beginPoint"), a) && get_pt(js_item(o, "endPoint"), b))
		r = sqrt((b[0] - a[0]) * (b[0] - a[0]) + (b[1] - a[1]) * (b[1] - a[1]) + (b[2] - a[2]) * (b[2] - a[2]));
	cJSON_Delete(o);
	return isfinite(r) ? r : -1;
}

/* signed cross product c (>0 left of begin->end), line length */
static double side_c(const double b[3], const double e[3], const double p[3], double *len)
{
	double dN = e[0] - b[0], dE = e[1] - b[1];
	*len = sqrt(dN * dN + dE * dE);
	return dE * (p[0] - b[0]) - dN * (p[1] - b[1]);
}

/* Horizontal distance to the infinite line; negative = failure (degenerate line, bad input). */
JNIEXPORT jdouble JF(CalculatePointToLineDistance)(JNIEnv *env, jclass cls, jstring point, jstring line)
{
	cJSON *po = js_parse_j(env, point), *lo = js_parse_j(env, line);
	double p[3], b[3], e[3], len, c, r = -1;
	if (get_pt(po, p) && get_pt(js_item(lo, "beginPoint"), b) && get_pt(js_item(lo, "endPoint"), e)) {
		c = side_c(b, e, p, &len);
		if (len > 1e-12)
			r = fabs(c) / len;
	}
	cJSON_Delete(po);
	cJSON_Delete(lo);
	return isfinite(r) ? r : -1;
}

/* +1 left, -1 right, 0 on the line (or bad input). */
JNIEXPORT jint JF(CalculatePointOnLineSide)(JNIEnv *env, jclass cls, jstring json)
{
	cJSON *o = js_parse_j(env, json);
	double p[3], b[3], e[3], len, c;
	int r = 0;
	if (get_pt(js_item(o, "point"), p) && get_pt(js_item(o, "beginPoint"), b) && get_pt(js_item(o, "endPoint"), e)) {
		c = side_c(b, e, p, &len);
		if (len > 1e-12 && fabs(c) / len > ON_LINE_TOL)
			r = c > 0 ? 1 : -1;
	}
	cJSON_Delete(o);
	return r;
}

/* Bare {"beginPoint":P,"endPoint":P}: the segment shifted sideways by distance (+ = right of
 * begin->end). Bad input: {"status":-9999}. */
JNIEXPORT jstring JF(CalculateParallelSegmentEndpointsBySegmentAndDistance)(JNIEnv *env, jclass cls, jstring json)
{
	cJSON *o = js_parse_j(env, json), *bo, *eo, *root;
	double b[3], e[3], d, dN, dE, len;
	bo = js_item(o, "beginPoint");
	eo = js_item(o, "endPoint");
	if (!get_pt(bo, b) || !get_pt(eo, e) || !js_has(o, "distance")) {
		cJSON_Delete(o);
		return jstr_status(env, ARX_FAIL_STATUS);
	}
	d = js_num(o, "distance", 0);
	dN = e[0] - b[0];
	dE = e[1] - b[1];
	len = sqrt(dN * dN + dE * dE);
	if (!(len > 1e-12)) {
		cJSON_Delete(o);
		return jstr_status(env, ARX_FAIL_STATUS);
	}
	dN /= len;
	dE /= len;
	root = cJSON_CreateObject();
	/* right-hand normal of azimuth a is azimuth a+90: (N,E) = (-dE, dN) */
	cJSON_AddItemToObject(root, "beginPoint", out_pt(bo, b[0] - d * dE, b[1] + d * dN, b[2]));
	cJSON_AddItemToObject(root, "endPoint", out_pt(eo, e[0] - d * dE, e[1] + d * dN, e[2]));
	cJSON_Delete(o);
	return js_to_jstr(env, root);
}

/* {"status":1,"result":{"endPoint":P}}: N = N0 + len cos a, E = E0 + len sin a,
 * z = z0 + len * gradien / 100 (gradien in percent, len horizontal). */
JNIEXPORT jstring JF(CalculateLineSegmentEndPoint)(JNIEnv *env, jclass cls, jstring json)
{
	cJSON *o = js_parse_j(env, json), *bo, *res;
	double b[3], az, g, len;
	bo = js_item(o, "beginPoint");
	if (!get_pt(bo, b) || !js_has(o, "azimuthAngle") || !js_has(o, "len")) {
		cJSON_Delete(o);
		return jstr_status(env, ARX_FAIL_STATUS);
	}
	az = js_num(o, "azimuthAngle", 0) * M_PI / 180.0;
	g = js_num(o, "gradien", 0);
	len = js_num(o, "len", 0);
	res = cJSON_CreateObject();
	cJSON_AddItemToObject(res, "endPoint", out_pt(NULL, b[0] + len * cos(az), b[1] + len * sin(az), b[2] + len * g / 100.0));
	cJSON_Delete(o);
	return js_reply(env, 1, res);
}

/* ---------------- antenna ---------------- */

JNIEXPORT jdouble JF(CalculateAntennaTotalHeightByAntennaParams)(JNIEnv *env, jclass cls, jstring json)
{
	cJSON *o = js_parse_j(env, json);
	double r = o ? cc_antenna_total_height_json(o) : 0;
	cJSON_Delete(o);
	return isfinite(r) ? r : 0;
}

/* Stores the antenna for ground-point reduction; 1 ok, -9999 bad JSON. */
JNIEXPORT jint JF(SetAntennaParams)(JNIEnv *env, jclass cls, jstring json)
{
	cJSON *o = js_parse_j(env, json);
	int ok = o && cJSON_IsObject(o);
	if (ok)
		cc_set_antenna_json(o);
	cJSON_Delete(o);
	return ok ? 1 : ARX_FAIL_STATUS;
}
