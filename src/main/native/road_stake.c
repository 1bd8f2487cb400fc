/* Road stake-out: horizontal-curve stake (type 1), cross-section survey (type 2)
 * and cross-section stake (type 3) against the applied road design. GetRoadStakeInfo blocks
 * until a new receiver epoch or about 1 s. */
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include "common.h"
#include "receiver.h"
#include "road.h"

#define JNIFN(name) JNIEXPORT jstring JNICALL Java_com_AltaRex_ilip_gisbook_AltaRexGisBookDll_##name

/* SetConfig "stake" and "roadStake" */
static double c_alarm = 0, c_target = 0, c_left = 0, c_right = 0, c_ptype = 0, c_spacing = 0;
static int c_guide = 0, c_altref = 0;

/* running stake */
static int s_run, s_type = 1, s_offtype;
static double s_mileage, s_dist, s_offx, s_offy;
static unsigned long s_seen;

static void apply_road_cfg(const cJSON *o)
{
	c_left = js_num(o, "leftDistance", c_left);
	c_right = js_num(o, "rightDistance", c_right);
	c_ptype = js_num(o, "stakePointType", c_ptype);
	c_spacing = js_num(o, "spacing", c_spacing);
}

void road_stake_set_config(const char *module, const char *json)
{
	cJSON *o = js_parse(json);
	if (!cJSON_IsObject(o)) { cJSON_Delete(o); return; }
	eng_lock();
	if (module && !strcmp(module, "stake")) {
		c_alarm = js_num(o, "alarmRadius", c_alarm);
		c_target = js_num(o, "targetRadius", c_target);
		c_altref = js_int(o, "altitudeInterceptRef", c_altref);
		c_guide = js_int(o, "directionGuide", c_guide);
	} else if (module && !strcmp(module, "roadStake")) {
		apply_road_cfg(o);
	}
	eng_unlock();
	cJSON_Delete(o);
}

static double rad(double d) { return d * M_PI / 180.0; }

/* stake point for mileage m under the offset parameters; 1 in range, -2 outside */
static int stake_target(const rd_align *a, double m, int offtype, double dist, double ox, double oy,
                        double out[3])
{
	double n, e, az;
	int st;
	if (offtype == 1) {
		st = rd_point_at(a, m, 0, &n, &e, &az);
		out[0] = n + ox;
		out[1] = e + oy;
		double t = rad(az);
		double lat = ox * -sin(t) + oy * cos(t);
		out[2] = rd_design_z(m, lat);
	} else {
		st = rd_point_at(a, m, dist, &n, &e, &az);
		out[0] = n;
		out[1] = e;
		out[2] = rd_design_z(m, dist);
	}
	return st;
}

static cJSON *centre_json(const rd_align *a, double m, double off, const char *name)
{
	double n, e;
	rd_point_at(a, m, off, &n, &e, NULL);
	return stk_point_json(name, n, e, rd_design_z(m, off));
}

JNIFN(StartRoadStake)(JNIEnv *env, jclass c, jint type, jstring json)
{
	cJSON *o = js_parse_j(env, json);
	rd_align a;
	int st = rd_active_align(&a);
	rd_align_free(&a);
	eng_lock();
	if (cJSON_IsObject(o)) {
		s_type = type > 0 ? type : js_int(o, "type", 1);
		s_mileage = js_num(o, "targetMileage", 0);
		s_offtype = js_int(o, "offsetType", 0);
		s_dist = js_num(o, "distance", 0);
		s_offx = js_num(o, "offsetX", 0);
		s_offy = js_num(o, "offsetY", 0);
		cJSON *set = js_item(o, "stakeSetting");
		if (cJSON_IsObject(set)) apply_road_cfg(set);
	} else {
		s_type = type > 0 ? type : 1;
	}
	s_run = 1;
	s_seen = 0;
	eng_unlock();
	cJSON_Delete(o);
	return jstr_status(env, st == 1 ? 1 : (st < 0 ? st : -1));
}

JNIEXPORT void JNICALL Java_com_AltaRex_ilip_gisbook_AltaRexGisBookDll_StopRoadStake(JNIEnv *env, jclass c)
{
	eng_lock();
	s_run = 0;
	eng_unlock();
}

JNIFN(GetRoadStakeInfo)(JNIEnv *env, jclass c)
{
	unsigned long seen;
	eng_lock();
	seen = s_seen;
	eng_unlock();
	rx_epoch ep;
	rx_wait_epoch(&seen, 1000, &ep);
	eng_lock();
	s_seen = seen;
	int run = s_run, type = s_type, offtype = s_offtype;
	double tm = s_mileage, dist = s_dist, ox = s_offx, oy = s_offy;
	double alarm = c_alarm, target = c_target, left = c_left, right = c_right, ptype = c_ptype;
	int guide = c_guide;
	eng_unlock();
	if (!run) return jstr_status(env, -1);
	if (!ep.valid || !ep.xyz_ok || ep.diff_type == RX_DIFF_NONE) return jstr_status(env, -2);

	rd_align a;
	int st = rd_active_align(&a);
	if (st != 1) { rd_align_free(&a); return jstr_status(env, -3); }
	double cur[3] = { ep.x, ep.y, ep.z }, cm, coff;
	rd_locate(&a, cur[0], cur[1], &cm, &coff);

	/* cross sections follow the current point's mileage when stakePointType is 1 */
	double m = (type != 1 && ptype == 1.0) ? cm : tm;
	double stake[3];
	cJSON *r = cJSON_CreateObject();
	if (type == 2) {
		/* the current offset projected onto the target section */
		double n, e;
		rd_point_at(&a, m, coff, &n, &e, NULL);
		stake[0] = n; stake[1] = e; stake[2] = rd_design_z(m, coff);
	} else {
		stake_target(&a, m, type == 3 ? 0 : offtype, dist, ox, oy, stake);
	}
	cJSON_AddItemToObject(r, "stakePoint", stk_point_json(NULL, stake[0], stake[1], stake[2]));
	cJSON_AddItemToObject(r, "pilePoint", centre_json(&a, m, 0, NULL));
	cJSON *cp = stk_point_json(NULL, cur[0], cur[1], cur[2]);
	cJSON_AddItemToObject(r, "currentPoint", cp);
	js_addnum(r, "currentMileage", cm);
	js_addnum(r, "xOffset", coff);
	js_addnum(r, "currentStakePosition", fabs(coff) < 1e-3 ? 0 : (coff < 0 ? 1 : -1));
	cJSON_AddItemToObject(r, "leftPoint", centre_json(&a, m, -fabs(left), NULL));
	cJSON_AddItemToObject(r, "rightPoint", centre_json(&a, m, fabs(right), NULL));
	if (type == 2) {
		double pn, pe;
		rd_point_at(&a, m, 0, &pn, &pe, NULL);
		cJSON *g = cJSON_CreateObject();
		js_addnum(g, "xOffset", coff);
		js_addnum(g, "yOffset", cm - m);
		js_addnum(g, "distance", hypot(cur[0] - pn, cur[1] - pe));
		cJSON_AddItemToObject(r, "guideInfo", g);
	} else {
		cJSON_AddItemToObject(r, "guideInfo", stk_guide_json(cur, stake, alarm, target, guide));
	}
	rd_align_free(&a);
	return js_reply(env, 1, r);
}

JNIFN(ChangeRoadStake)(JNIEnv *env, jclass c, jstring json)
{
	cJSON *o = js_parse_j(env, json);
	if (!cJSON_IsObject(o)) { cJSON_Delete(o); return jstr_status(env, ARX_FAIL_STATUS); }
	int dir = js_int(o, "offset", 1);
	double cm = js_num(o, "currentMileage", 0), sd = js_num(o, "stakeDistance", 0);
	double sm = js_num(o, "stakeMileage", cm);
	int offtype = js_int(o, "offsetType", 0);
	double dist = js_num(o, "distance", 0), ox = js_num(o, "offsetX", 0), oy = js_num(o, "offsetY", 0);
	cJSON_Delete(o);

	rd_align a;
	if (rd_active_align(&a) != 1) { rd_align_free(&a); return jstr_status(env, ARX_FAIL_STATUS); }
	const char **nm;
	double *maj;
	int nmaj = rd_major(&a, &nm, &maj);
	free(nm);
	const double eps = 1e-6;
	double best = dir >= 0 ? INFINITY : -INFINITY;
	/* next equal-interval stake from stakeMileage */
	if (sd > eps) {
		double k = dir >= 0 ? floor((cm - sm) / sd + 1e-9) + 1 : ceil((cm - sm) / sd - 1e-9) - 1;
		best = sm + k * sd;
	}
	int major = 0;
	for (int i = 0; i < nmaj; i++) {
		if (dir >= 0 ? (maj[i] > cm + eps && maj[i] < best - eps) : (maj[i] < cm - eps && maj[i] > best + eps)) {
			best = maj[i];
		}
	}
	for (int i = 0; i < nmaj; i++)
		if (fabs(maj[i] - best) <= eps) major = 1;
	free(maj);
	int st = 1;
	if (!(best >= a.m_start - eps)) { best = a.m_start; st = -1; major = 1; }
	if (!(best <= a.m_end + eps)) { best = a.m_end; st = -2; major = 1; }
	double stake[3];
	stake_target(&a, best, offtype, dist, ox, oy, stake);
	rd_align_free(&a);

	eng_lock();
	s_mileage = best;
	s_offtype = offtype;
	s_dist = dist;
	s_offx = ox;
	s_offy = oy;
	eng_unlock();

	cJSON *r = cJSON_CreateObject();
	js_addnum(r, "targetMileage", best);
	cJSON_AddBoolToObject(r, "isMajor", major);
	cJSON_AddItemToObject(r, "stakePoint", stk_point_json(NULL, stake[0], stake[1], stake[2]));
	return js_reply(env, st, r);
}
