/* Point and straight-line stake-out, change stake, sensors.
 * Plane axes: x north, y east. Offsets + right of the travel direction; side code +1 left,
 * -1 right. Get*Info block until the next epoch or 1 s like GetSurveyPoint. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <math.h>
#include "common.h"
#include "coordconv.h"
#include "receiver.h"

#define JNI_FN(name) JNICALL Java_com_AltaRex_ilip_gisbook_AltaRexGisBookDll_##name
#define D2R (M_PI / 180.0)

/* sensors */
static int k_sensor_support, k_sensor_have;
static double k_sensor_az;

/* point stake */
static double ps_alarm = 0.1, ps_target = 0.5;   /* defaults until SetPointStakeParams */
static int ps_guide, ps_active;
static double ps_tgt[3];
static char ps_name[128];
static unsigned long ps_seen;

/* straight-line stake */
static double ls_alarm = 0.1;
static int ls_ref = 2, ls_guide;
static int ls_have, ls_active, ls_method;
static double ls_b[3], ls_e[3], ls_bm, ls_len, ls_u[2];   /* begin, end, begin mileage, length, unit dir (n,e) */
static char ls_bname[128], ls_ename[128];
static int ls_segments, ls_seg;                 /* method 5 */
static double ls_sd, ls_tm, ls_hoff, ls_voff, ls_oang, ls_odist;
static unsigned long ls_seen;

/* ------------------------------------------------------------------ shared helpers */

int rx_heading(double *deg)
{
	eng_lock();
	int ok = 0;
	if (k_sensor_support && k_sensor_have) {
		*deg = k_sensor_az;
		ok = 1;
	}
	eng_unlock();
	if (ok) return 1;
	rx_epoch e;
	if (rx_last_epoch(&e) && e.cog >= 0) {
		*deg = e.cog;
		return 1;
	}
	return 0;
}

static double norm360(double a)
{
	a = fmod(a, 360.0);
	return a < 0 ? a + 360.0 : a;
}

cJSON *stk_point_json(const char *name, double x, double y, double z)
{
	cJSON *o = cJSON_CreateObject();
	double b = 0, l = 0, h = 0;
	if (name) cJSON_AddStringToObject(o, "name", name);
	js_addnum(o, "x", x);
	js_addnum(o, "y", y);
	js_addnum(o, "z", z);
	if (cc_has_system() && cc_plane_to_blh(x, y, z, &b, &l, &h) != CC_OK) b = l = h = 0;
	js_addnum(o, "b", b);
	js_addnum(o, "l", l);
	js_addnum(o, "h", h);
	js_addnum(o, "coord_type", 2);
	return o;
}

/* Scope 2 inside alarmRadius, else 1 inside targetRadius, else 0. Heading for
 * front/right: orientation sensor when supported, else course over ground, else north. */
cJSON *stk_guide_json(const double cur[3], const double tgt[3], double alarmRadius,
                      double targetRadius, int directionGuide)
{
	double north = tgt[0] - cur[0], east = tgt[1] - cur[1];
	double dist = hypot(north, east);
	double az = dist > 0 ? norm360(atan2(east, north) / D2R) : 0;
	double hd = 0;
	rx_heading(&hd);
	double c = cos(hd * D2R), s = sin(hd * D2R);
	cJSON *g = cJSON_CreateObject(), *d;
	js_addnum(g, "guideCode", directionGuide);
	d = cJSON_AddObjectToObject(g, "direction");
	js_addnum(d, "east", east);
	js_addnum(d, "north", north);
	js_addnum(d, "front", north * c + east * s);
	js_addnum(d, "right", -north * s + east * c);
	js_addnum(d, "pitchAngle", atan2(tgt[2] - cur[2], dist) / D2R);
	js_addnum(d, "azimuthAngle", az);
	js_addnum(g, "altitudeIntercept", cur[2] - tgt[2]);
	js_addnum(g, "distance", dist);
	int scope = 0;
	if (alarmRadius > 0 && dist <= alarmRadius) scope = 2;
	else if (targetRadius > 0 && dist <= targetRadius) scope = 1;
	js_addnum(g, "currentScope", scope);
	return g;
}

/* current ground point: plane x/y/z of the epoch, WGS84 ground position */
static cJSON *cur_point_json(const rx_epoch *e)
{
	cJSON *o = cJSON_CreateObject();
	js_addnum(o, "x", e->x);
	js_addnum(o, "y", e->y);
	js_addnum(o, "z", e->z);
	js_addnum(o, "b", e->b);
	js_addnum(o, "l", e->l);
	js_addnum(o, "h", e->h - cc_antenna_total_height());
	js_addnum(o, "coord_type", 2);
	return o;
}

/* Point JSON -> plane x,y,z; BLH (coord_type 1, or no x/y) is converted. 1 = ok. */
static int parse_point(const cJSON *p, double out[3], char *name, size_t nn)
{
	if (!p || !cJSON_IsObject(p)) return 0;
	if (name) snprintf(name, nn, "%s", js_str(p, "name", ""));
	int ct = js_int(p, "coord_type", 2);
	int hasxy = js_has(p, "x") && js_has(p, "y") && (js_num(p, "x", 0) != 0 || js_num(p, "y", 0) != 0);
	if ((ct == 1 || !hasxy) && js_has(p, "b") && js_has(p, "l")) {
		double x, y, z;
		if (cc_blh_to_plane(js_num(p, "b", 0), js_num(p, "l", 0), js_num(p, "h", 0), &x, &y, &z) != CC_OK)
			return 0;
		out[0] = x; out[1] = y; out[2] = js_has(p, "z") && ct != 1 ? js_num(p, "z", 0) : z;
		return 1;
	}
	if (!hasxy && !js_has(p, "x")) return 0;
	out[0] = js_num(p, "x", 0);
	out[1] = js_num(p, "y", 0);
	out[2] = js_num(p, "z", 0);
	return 1;
}

/* Wait for the next epoch (<= 1 s); 1 when a plane position is available. */
static int next_epoch(unsigned long *seen, rx_epoch *e)
{
	rx_wait_epoch(seen, 1000, e);
	return e->valid && e->xyz_ok && e->diff_type != RX_DIFF_NONE;
}

/* ------------------------------------------------------------------ sensors */

JNIEXPORT void JNI_FN(SetSupportSensor)(JNIEnv *env, jclass cls, jint type, jboolean can)
{
	if (type != 1) return;
	eng_lock();
	k_sensor_support = can ? 1 : 0;
	if (!can) k_sensor_have = 0;
	eng_unlock();
}

JNIEXPORT void JNI_FN(SetSensorValues)(JNIEnv *env, jclass cls, jint type, jstring json)
{
	if (type != 1) return;
	cJSON *o = js_parse_j(env, json);
	if (o && js_has(o, "azimuth")) {
		eng_lock();
		k_sensor_az = norm360(js_num(o, "azimuth", 0));
		k_sensor_have = 1;
		eng_unlock();
	}
	cJSON_Delete(o);
}

/* ------------------------------------------------------------------ point stake */

JNIEXPORT jint JNI_FN(SetPointStakeParams)(JNIEnv *env, jclass cls, jstring json)
{
	cJSON *o = js_parse_j(env, json);
	if (!o) return ARX_FAIL_STATUS;
	eng_lock();
	ps_alarm = js_num(o, "alarmRadius", ps_alarm);
	ps_target = js_num(o, "targetRadius", ps_target);
	ps_guide = js_int(o, "directionGuide", ps_guide);
	eng_unlock();
	cJSON_Delete(o);
	return 1;
}

JNIEXPORT jint JNI_FN(StartPointStake)(JNIEnv *env, jclass cls, jstring json)
{
	cJSON *o = js_parse_j(env, json);
	double t[3];
	char name[128];
	int ok = parse_point(o, t, name, sizeof name);
	cJSON_Delete(o);
	if (!ok) return ARX_FAIL_STATUS;
	eng_lock();
	memcpy(ps_tgt, t, sizeof t);
	snprintf(ps_name, sizeof ps_name, "%s", name);
	ps_active = 1;
	ps_seen = eng_epoch_seq();
	eng_unlock();
	return 1;
}

JNIEXPORT void JNI_FN(StopPointStake)(JNIEnv *env, jclass cls)
{
	eng_lock();
	ps_active = 0;
	eng_unlock();
}

JNIEXPORT jstring JNI_FN(GetPointStakeInfo)(JNIEnv *env, jclass cls)
{
	eng_lock();
	int active = ps_active;
	unsigned long seen = ps_seen;
	eng_unlock();
	if (!active) return jstr_status(env, ARX_FAIL_STATUS);
	rx_epoch e;
	int ok = next_epoch(&seen, &e);
	eng_lock();
	ps_seen = seen;
	double t[3], alarm = ps_alarm, target = ps_target;
	int guide = ps_guide;
	char name[128];
	memcpy(t, ps_tgt, sizeof t);
	snprintf(name, sizeof name, "%s", ps_name);
	eng_unlock();
	if (!ok) return jstr_status(env, ARX_FAIL_STATUS);
	double c[3] = {e.x, e.y, e.z};
	cJSON *r = cJSON_CreateObject();
	cJSON_AddItemToObject(r, "currentPoint", cur_point_json(&e));
	cJSON_AddItemToObject(r, "stakePoint", stk_point_json(name[0] ? name : NULL, t[0], t[1], t[2]));
	cJSON_AddItemToObject(r, "guideInfo", stk_guide_json(c, t, alarm, target, guide));
	return js_reply(env, 1, r);
}

/* ------------------------------------------------------------------ straight-line stake */

/* line point at mileage m (z: begin/end height per altitudeInterceptRef 0/1, else interpolated) */
static void line_at(double m, double out[3])
{
	double t = m - ls_bm;
	out[0] = ls_b[0] + t * ls_u[0];
	out[1] = ls_b[1] + t * ls_u[1];
	if (ls_ref == 0) out[2] = ls_b[2];
	else if (ls_ref == 1) out[2] = ls_e[2];
	else out[2] = ls_len > 0 ? ls_b[2] + (ls_e[2] - ls_b[2]) * t / ls_len : ls_b[2];
}

static cJSON *seg_points_json(void)
{
	cJSON *arr = cJSON_CreateArray();
	for (int j = 0; j <= ls_segments; j++) {
		double m = ls_bm + ls_len * j / ls_segments, p[3];
		line_at(m, p);
		p[2] = ls_b[2] + (ls_e[2] - ls_b[2]) * j / ls_segments;
		cJSON *o = stk_point_json(NULL, p[0], p[1], p[2]);
		js_addnum(o, "pointNo", j);
		js_addnum(o, "mileage", m);
		cJSON_AddItemToArray(arr, o);
	}
	return arr;
}

JNIEXPORT jint JNI_FN(SetStraightLineStakeParams)(JNIEnv *env, jclass cls, jstring json)
{
	cJSON *o = js_parse_j(env, json);
	if (!o) return ARX_FAIL_STATUS;
	eng_lock();
	ls_alarm = js_num(o, "alarmRadius", ls_alarm);
	ls_ref = js_int(o, "altitudeInterceptRef", ls_ref);
	ls_guide = js_int(o, "directionGuide", ls_guide);
	eng_unlock();
	cJSON_Delete(o);
	return 1;
}

JNIEXPORT jstring JNI_FN(InitStraightLineStake)(JNIEnv *env, jclass cls, jstring json)
{
	cJSON *o = js_parse_j(env, json);
	double b[3], e[3];
	char bn[128] = "", en[128] = "";
	if (!o || !parse_point(js_item(o, "beginPoint"), b, bn, sizeof bn) ||
	    !parse_point(js_item(o, "endPoint"), e, en, sizeof en)) {
		cJSON_Delete(o);
		eng_lock(); ls_have = 0; ls_active = 0; eng_unlock();
		return jstr_status(env, ARX_FAIL_STATUS);
	}
	double len = hypot(e[0] - b[0], e[1] - b[1]);
	if (!(len > 1e-9)) { cJSON_Delete(o); return jstr_status(env, ARX_FAIL_STATUS); }
	cJSON *mp = js_item(o, "methodParams");
	eng_lock();
	memcpy(ls_b, b, sizeof b);
	memcpy(ls_e, e, sizeof e);
	snprintf(ls_bname, sizeof ls_bname, "%s", bn);
	snprintf(ls_ename, sizeof ls_ename, "%s", en);
	ls_len = len;
	ls_u[0] = (e[0] - b[0]) / len;
	ls_u[1] = (e[1] - b[1]) / len;
	ls_bm = js_num(o, "beginMileage", 0);
	ls_method = js_int(o, "stakeMethod", 0);
	ls_segments = mp ? js_int(mp, "segments", 0) : 0;
	ls_tm = ls_bm;
	ls_seg = 0;
	ls_have = 1;
	ls_active = 0;
	cJSON *r = cJSON_CreateObject();
	if (ls_method == 5 && ls_segments > 0) cJSON_AddItemToObject(r, "points", seg_points_json());
	eng_unlock();
	cJSON_Delete(o);
	return js_reply(env, 1, r);
}

JNIEXPORT jstring JNI_FN(StartStraightLineStake)(JNIEnv *env, jclass cls, jstring json)
{
	cJSON *o = js_parse_j(env, json);
	eng_lock();
	if (!ls_have) { eng_unlock(); cJSON_Delete(o); return jstr_status(env, ARX_FAIL_STATUS); }
	if (o) {
		ls_sd = js_num(o, "stakeDistance", ls_sd);
		ls_tm = js_num(o, "targetMileage", ls_tm);
		ls_hoff = js_num(o, "horizontalOffset", 0);
		ls_voff = js_num(o, "verticalOffset", 0);
		ls_oang = js_num(o, "offsetAngle", 0);
		ls_odist = js_num(o, "distance", 0);
		if (js_has(o, "segments")) ls_segments = js_int(o, "segments", ls_segments);
	}
	/* method 5 starts at the segment point nearest the current position (else 0) */
	ls_seg = 0;
	rx_epoch e;
	if (ls_method == 5 && ls_segments > 0 && rx_last_epoch(&e) && e.xyz_ok) {
		double t = (e.x - ls_b[0]) * ls_u[0] + (e.y - ls_b[1]) * ls_u[1];
		int j = (int)floor(t / ls_len * ls_segments + 0.5);
		ls_seg = j < 0 ? 0 : j > ls_segments ? ls_segments : j;
	}
	ls_active = 1;
	ls_seen = eng_epoch_seq();
	eng_unlock();
	cJSON_Delete(o);
	return jstr_status(env, 1);
}

JNIEXPORT void JNI_FN(StopStraightLineStake)(JNIEnv *env, jclass cls)
{
	eng_lock();
	ls_active = 0;
	eng_unlock();
}

/* stake target of the current method; pile point for 1/3/4 (has_pile). */
static void line_target(double stake[3], double pile[3], int *has_pile, const double per[3])
{
	*has_pile = 0;
	switch (ls_method) {
	case 1:
		line_at(ls_tm, pile); *has_pile = 1;
		memcpy(stake, pile, 3 * sizeof(double));
		break;
	case 3:   /* lateral offset, + right of the line direction; height + verticalOffset */
		line_at(ls_tm, pile); *has_pile = 1;
		stake[0] = pile[0] - ls_hoff * ls_u[1];
		stake[1] = pile[1] + ls_hoff * ls_u[0];
		stake[2] = pile[2] + ls_voff;
		break;
	case 4: { /* offsetAngle clockwise from the line direction, distance from the pile */
		line_at(ls_tm, pile); *has_pile = 1;
		double a = atan2(ls_u[1], ls_u[0]) + ls_oang * D2R;
		stake[0] = pile[0] + ls_odist * cos(a);
		stake[1] = pile[1] + ls_odist * sin(a);
		stake[2] = pile[2];
		break;
	}
	case 5:
		if (ls_segments > 0) {
			line_at(ls_bm + ls_len * ls_seg / ls_segments, stake);
			stake[2] = ls_b[2] + (ls_e[2] - ls_b[2]) * ls_seg / ls_segments;
			break;
		}
		/* fall through */
	default:  /* 0, 2: foot of the perpendicular */
		memcpy(stake, per, 3 * sizeof(double));
		break;
	}
}

JNIEXPORT jstring JNI_FN(GetStraightLineStakeInfo)(JNIEnv *env, jclass cls)
{
	eng_lock();
	int active = ls_active && ls_have;
	unsigned long seen = ls_seen;
	eng_unlock();
	if (!active) return jstr_status(env, ARX_FAIL_STATUS);
	rx_epoch e;
	int ok = next_epoch(&seen, &e);
	if (!ok) {
		eng_lock(); ls_seen = seen; eng_unlock();
		return jstr_status(env, ARX_FAIL_STATUS);
	}
	double c[3] = {e.x, e.y, e.z};
	eng_lock();
	ls_seen = seen;
	double dn = c[0] - ls_b[0], de = c[1] - ls_b[1];
	double along = dn * ls_u[0] + de * ls_u[1];
	double right = -dn * ls_u[1] + de * ls_u[0];
	double per[3], stake[3], pile[3];
	int has_pile;
	line_at(ls_bm + along, per);
	line_target(stake, pile, &has_pile, per);
	int side = fabs(right) < 1e-3 ? 0 : right > 0 ? -1 : 1;

	cJSON *r = cJSON_CreateObject();
	cJSON_AddItemToObject(r, "perPoint", stk_point_json(NULL, per[0], per[1], per[2]));
	cJSON_AddItemToObject(r, "stakePoint", stk_point_json(NULL, stake[0], stake[1], stake[2]));
	if (has_pile) cJSON_AddItemToObject(r, "pilePoint", stk_point_json(NULL, pile[0], pile[1], pile[2]));
	cJSON_AddItemToObject(r, "currentPoint", cur_point_json(&e));
	js_addnum(r, "currentMileage", ls_bm + along);
	js_addnum(r, "currentStakePosition", side);
	/* lines have no targetRadius: scope 2 inside alarmRadius, else 0 */
	cJSON *g = stk_guide_json(c, stake, ls_alarm, 0, ls_guide);
	/* Method-2 extras: distances/height differences to the ends, xOffset lateral
	 * (+ right), yOffset along the line from the begin point */
	js_addnum(g, "refStartDistance", hypot(c[0] - ls_b[0], c[1] - ls_b[1]));
	js_addnum(g, "refEndDistance", hypot(c[0] - ls_e[0], c[1] - ls_e[1]));
	js_addnum(g, "refStartAltitudeIntercept", c[2] - ls_b[2]);
	js_addnum(g, "refEndAltitudeIntercept", c[2] - ls_e[2]);
	js_addnum(g, "xOffset", right);
	js_addnum(g, "yOffset", along);
	cJSON_AddItemToObject(r, "guideInfo", g);
	eng_unlock();
	return js_reply(env, 1, r);
}

/* Method 1 (3, 4): next/previous of {beginMileage + k*stakeDistance} within the line;
 * isMajor = the line's begin or end point. */
JNIEXPORT jstring JNI_FN(ChangeStake)(JNIEnv *env, jclass cls, jstring json)
{
	cJSON *o = js_parse_j(env, json);
	if (!o) return jstr_status(env, ARX_FAIL_STATUS);
	int off = js_int(o, "offset", 1);
	double cm = js_num(o, "currentMileage", 0), sd = js_num(o, "stakeDistance", 0);
	cJSON_Delete(o);
	eng_lock();
	if (!ls_have) { eng_unlock(); return jstr_status(env, ARX_FAIL_STATUS); }
	if (!(sd > 0)) sd = ls_sd > 0 ? ls_sd : ls_len;
	double em = ls_bm + ls_len, k, tm;
	const double eps = 1e-6;
	if (off >= 0) {
		k = floor((cm - ls_bm) / sd + eps) + 1;
		tm = ls_bm + k * sd;
	} else {
		k = ceil((cm - ls_bm) / sd - eps) - 1;
		tm = ls_bm + k * sd;
	}
	if (tm > em) tm = em;
	if (tm < ls_bm) tm = ls_bm;
	int major = fabs(tm - ls_bm) < 1e-6 || fabs(tm - em) < 1e-6;
	ls_tm = tm;
	ls_sd = sd;
	double st[3], pile[3], per[3] = {0, 0, 0};
	int hp;
	line_target(st, pile, &hp, per);
	if (ls_method != 3 && ls_method != 4) line_at(tm, st);
	cJSON *r = cJSON_CreateObject();
	js_addnum(r, "targetMileage", tm);
	cJSON_AddBoolToObject(r, "isMajor", major);
	cJSON_AddItemToObject(r, "stakePoint", stk_point_json(NULL, st[0], st[1], st[2]));
	eng_unlock();
	return js_reply(env, 1, r);
}

/* Method 5: move the target segment point by offset; -1 when it would leave 0..segments. */
JNIEXPORT jstring JNI_FN(ChangeStakePoint)(JNIEnv *env, jclass cls, jint offset)
{
	eng_lock();
	if (!ls_have || ls_segments <= 0) { eng_unlock(); return jstr_status(env, ARX_FAIL_STATUS); }
	int j = ls_seg + offset;
	if (j < 0 || j > ls_segments) { eng_unlock(); return jstr_status(env, -1); }
	ls_seg = j;
	double m = ls_bm + ls_len * j / ls_segments, p[3];
	line_at(m, p);
	p[2] = ls_b[2] + (ls_e[2] - ls_b[2]) * j / ls_segments;
	cJSON *r = cJSON_CreateObject();
	js_addnum(r, "targetMileage", m);
	js_addnum(r, "targetSegmentNo", j);
	cJSON_AddItemToObject(r, "stakePoint", stk_point_json(NULL, p[0], p[1], p[2]));
	eng_unlock();
	return js_reply(env, 1, r);
}
