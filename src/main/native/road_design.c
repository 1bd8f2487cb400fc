/* Road design stores (horizontal curves, vertical curves, cross sections) and the road
 * calculations. Ids of stores and items come from one counter, so every id is unique and an
 * item can be found without its store id. Items are kept as the JSON objects Java sent
 * (id and store id stamped), so Get* returns every key Java knows. */
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include "common.h"
#include "road.h"

#define JNIFN(name) JNIEXPORT jstring JNICALL Java_com_AltaRex_ilip_gisbook_AltaRexGisBookDll_##name

enum { K_HORZ = 1, K_VERT = 2, K_SECT = 3 };
enum { L_ELEM, L_CROSS, L_GCP, L_SECT };

typedef struct rstore {
	int id, kind, method;     /* method: horizontal 0 crossing points, 1 line elements */
	cJSON *begin;             /* RoadBeginPoint (method 1) or NULL */
	cJSON *els, *cps, *items; /* line elements, crossing points, grade points / sections */
	struct rstore *next;
} rstore;

static rstore *g_stores;
static int g_next_id = 1;
static int g_cur[4];              /* last created store per kind */

/* applied designs */
static int g_act_horz;
static rd_align g_act_align;
static int g_act_vert, g_act_nv;
static rd_vpt *g_act_v;
static int g_act_sect, g_act_ns;
static rd_sec *g_act_s;

static const int list_kind[] = { K_HORZ, K_HORZ, K_VERT, K_SECT };
static const char *list_key[] = { "horzCurveID", "horzCurveID", "vertCurveID", "sectionID" };

static cJSON **store_arr(rstore *s, int list)
{
	return list == L_ELEM ? &s->els : list == L_CROSS ? &s->cps : &s->items;
}

static rstore *store_new(int kind, int method)
{
	rstore *s = calloc(1, sizeof(*s));
	s->id = g_next_id++;
	s->kind = kind;
	s->method = method;
	s->els = cJSON_CreateArray();
	s->cps = cJSON_CreateArray();
	s->items = cJSON_CreateArray();
	s->next = g_stores;
	g_stores = s;
	g_cur[kind] = s->id;
	return s;
}

static rstore *store_find(int id, int kind)
{
	for (rstore *s = g_stores; s; s = s->next)
		if (s->id == id && s->kind == kind) return s;
	return NULL;
}

/* id 0 = the current store of that kind */
static rstore *store_get(int id, int kind)
{
	return store_find(id ? id : g_cur[kind], kind);
}

static cJSON *find_item(cJSON *arr, int id, int *idx)
{
	int i = 0;
	cJSON *it;
	cJSON_ArrayForEach(it, arr) {
		if (js_int(it, "id", 0) == id) { if (idx) *idx = i; return it; }
		i++;
	}
	return NULL;
}

static rstore *store_of_item(int list, int item_id, int *idx)
{
	for (rstore *s = g_stores; s; s = s->next)
		if (s->kind == list_kind[list] && find_item(*store_arr(s, list), item_id, idx)) return s;
	return NULL;
}

static void set_num(cJSON *o, const char *key, double v)
{
	cJSON_DeleteItemFromObjectCaseSensitive(o, key);
	js_addnum(o, key, v);
}

/* cJSON_InsertItemInArray of Debian's cJSON 1.7.15 fails past the head: move the tail instead */
static void arr_insert(cJSON *arr, int pos, cJSON *item)
{
	cJSON *tail = cJSON_CreateArray();
	while (cJSON_GetArraySize(arr) > pos)
		cJSON_AddItemToArray(tail, cJSON_DetachItemFromArray(arr, pos));
	cJSON_AddItemToArray(arr, item);
	while (cJSON_GetArraySize(tail) > 0)
		cJSON_AddItemToArray(arr, cJSON_DetachItemFromArray(tail, 0));
	cJSON_Delete(tail);
}

static jstring reply_id(JNIEnv *env, int status, int id)
{
	cJSON *r = cJSON_CreateObject();
	js_addnum(r, "id", id);
	return js_reply(env, status, r);
}

static jstring reply_list(JNIEnv *env, cJSON *arr)
{
	cJSON *r = cJSON_CreateObject();
	cJSON_AddItemToObject(r, "data", arr ? arr : cJSON_CreateArray());
	return js_reply(env, 1, r);
}

/* ---------------- generic list operations ---------------- */

static jstring op_add(JNIEnv *env, int list, jstring json)
{
	cJSON *o = js_parse_j(env, json);
	if (!cJSON_IsObject(o)) { cJSON_Delete(o); return jstr_status(env, ARX_FAIL_STATUS); }
	eng_lock();
	int kind = list_kind[list];
	rstore *s = store_get(js_int(o, list_key[list], 0), kind);
	if (!s && js_int(o, list_key[list], 0) == 0) s = store_new(kind, list == L_CROSS ? 0 : 1);
	int id = -1;
	if (s) {
		id = g_next_id++;
		set_num(o, "id", id);
		set_num(o, list_key[list], s->id);
		cJSON_AddItemToArray(*store_arr(s, list), o);
		o = NULL;
	}
	eng_unlock();
	cJSON_Delete(o);
	return id > 0 ? reply_id(env, 1, id) : jstr_status(env, -1);
}

static jstring op_insert(JNIEnv *env, int list, int target, jstring json, int after)
{
	cJSON *o = js_parse_j(env, json);
	if (!cJSON_IsObject(o)) { cJSON_Delete(o); return jstr_status(env, ARX_FAIL_STATUS); }
	eng_lock();
	int idx = -1, kind = list_kind[list];
	rstore *s = store_of_item(list, target, &idx);
	if (!s) {
		/* unknown target: front (before) or end (after) of the item's store */
		s = store_get(js_int(o, list_key[list], 0), kind);
		if (!s && js_int(o, list_key[list], 0) == 0) s = store_new(kind, list == L_CROSS ? 0 : 1);
		idx = -1;
	}
	int id = -1;
	if (s) {
		cJSON *arr = *store_arr(s, list);
		id = g_next_id++;
		set_num(o, "id", id);
		set_num(o, list_key[list], s->id);
		int n = cJSON_GetArraySize(arr);
		int pos = idx < 0 ? (after ? n : 0) : idx + (after ? 1 : 0);
		if (pos >= n) cJSON_AddItemToArray(arr, o);
		else arr_insert(arr, pos, o);
		o = NULL;
	}
	eng_unlock();
	cJSON_Delete(o);
	return id > 0 ? reply_id(env, 1, id) : jstr_status(env, -1);
}

static jstring op_delete(JNIEnv *env, int list, int store_id, int item_id)
{
	eng_lock();
	int idx = -1, ok = 0;
	rstore *s = store_get(store_id, list_kind[list]);
	if (!s || !find_item(*store_arr(s, list), item_id, &idx)) s = store_of_item(list, item_id, &idx);
	if (s && idx >= 0) {
		cJSON_DeleteItemFromArray(*store_arr(s, list), idx);
		ok = 1;
	}
	eng_unlock();
	return ok ? reply_id(env, 1, item_id) : jstr_status(env, -1);
}

static jstring op_update(JNIEnv *env, int list, jstring json)
{
	cJSON *o = js_parse_j(env, json);
	if (!cJSON_IsObject(o)) { cJSON_Delete(o); return jstr_status(env, ARX_FAIL_STATUS); }
	int id = js_int(o, "id", 0);
	if (id == 0) { cJSON_Delete(o); return op_add(env, list, json); }
	eng_lock();
	int idx = -1, ok = 0;
	rstore *s = store_of_item(list, id, &idx);
	if (s) {
		set_num(o, "id", id);
		set_num(o, list_key[list], s->id);
		cJSON_ReplaceItemInArray(*store_arr(s, list), idx, o);
		o = NULL;
		ok = 1;
	}
	eng_unlock();
	cJSON_Delete(o);
	return ok ? reply_id(env, 1, id) : jstr_status(env, -1);
}

/* ---------------- horizontal computation ---------------- */

static int collect_cross(rstore *s, rd_cross_in **out, cJSON ***src)
{
	int n = cJSON_GetArraySize(s->cps), k = 0, b = -1, i = 0;
	*out = calloc(n + 1, sizeof(rd_cross_in));
	if (src) *src = calloc(n + 1, sizeof(cJSON *));
	cJSON *it;
	cJSON_ArrayForEach(it, s->cps) {
		if (b < 0 && js_int(it, "ptype", -1) == 0) b = i;
		i++;
	}
	if (b < 0) b = 0;  /* no begin type: the first point starts the road */
	for (int pass = 0; pass < 2; pass++) {
		i = 0;
		cJSON_ArrayForEach(it, s->cps) {
			if ((pass == 0) == (i == b)) {
				rd_cross_in *c = &(*out)[k];
				c->id = js_int(it, "id", 0);
				c->ptype = js_int(it, "ptype", 2);
				c->x = js_num(it, "x", 0); c->y = js_num(it, "y", 0);
				c->radius = js_num(it, "radius", 0);
				c->ls1 = js_num(it, "ls1", 0); c->ls2 = js_num(it, "ls2", 0);
				c->mileage = js_num(it, "mileage", 0);
				if (src) (*src)[k] = it;
				k++;
			}
			i++;
		}
	}
	return k;
}

static int collect_elems(rstore *s, rd_elem_in **out)
{
	int n = cJSON_GetArraySize(s->els), k = 0;
	*out = calloc(n + 1, sizeof(rd_elem_in));
	cJSON *it;
	cJSON_ArrayForEach(it, s->els) {
		rd_elem_in *e = &(*out)[k++];
		e->id = js_int(it, "id", 0);
		e->ltype = js_int(it, "ltype", 1);
		e->orientation = js_int(it, "orientation", 0);
		e->startRadius = js_num(it, "startRadius", 0);
		e->endRadius = js_num(it, "endRadius", 0);
		e->length = js_num(it, "length", 0);
	}
	return k;
}

/* alignment of a horizontal store by its method; jdm (optional) gets crossing-point mileages */
static int horz_compute(rstore *s, rd_align *out, double **jdm)
{
	memset(out, 0, sizeof(*out));
	if (jdm) *jdm = NULL;
	if (!s) return -1;
	int st;
	if (s->method == 0) {
		rd_cross_in *cp;
		int n = collect_cross(s, &cp, NULL);
		if (n < 2) { free(cp); return -1; }
		double bn, be, baz, bm, *ml = calloc(n, sizeof(double));
		rd_elem_in *el;
		int nel;
		st = rd_cross_to_elems(cp, n, &bn, &be, &baz, &bm, &el, &nel, ml);
		if (st == 1) st = rd_align_from_elems(bn, be, baz, bm, el, nel, out);
		free(el); free(cp);
		if (jdm && st == 1) *jdm = ml; else free(ml);
	} else {
		if (!s->begin) return -1;
		rd_elem_in *el;
		int n = collect_elems(s, &el);
		st = rd_align_from_elems(js_num(s->begin, "x", 0), js_num(s->begin, "y", 0),
		                         js_num(s->begin, "azimuth", 0), js_num(s->begin, "mileage", 0),
		                         el, n, out);
		free(el);
	}
	return st;
}

int rd_active_align(rd_align *out)
{
	eng_lock();
	int st;
	if (g_act_horz && g_act_align.nseg > 0) st = rd_align_copy(out, &g_act_align);
	else st = horz_compute(store_get(0, K_HORZ), out, NULL);
	eng_unlock();
	return st;
}

static double vert_z_locked(double m)
{
	return g_act_nv > 0 ? rd_vert_z(g_act_v, g_act_nv, m) : 0.0;
}

double rd_design_z(double m, double off)
{
	eng_lock();
	double z = vert_z_locked(m), d, sl;
	if (g_act_ns > 0 && fabs(off) > 0 && rd_sec_at(g_act_s, g_act_ns, m, off < 0 ? -1 : 1, &d, &sl))
		z += fabs(off) * sl / 100.0;
	eng_unlock();
	return z;
}

int rd_active_major(double **mil)
{
	rd_align a;
	*mil = NULL;
	if (rd_active_align(&a) != 1) return 0;
	const char **nm;
	int n = rd_major(&a, &nm, mil);
	free(nm);
	rd_align_free(&a);
	return n;
}

static cJSON *stake_point(const char *name, double x, double y, double z, double m)
{
	cJSON *p = cJSON_CreateObject();
	if (name) cJSON_AddStringToObject(p, "name", name);
	js_addnum(p, "x", x);
	js_addnum(p, "y", y);
	js_addnum(p, "z", z);
	js_addnum(p, "mileage", m);
	return p;
}

/* ---------------- JNI: create ---------------- */

JNIFN(CreateRoadHorizontalCurve)(JNIEnv *env, jclass c, jint method)
{
	eng_lock();
	int id = store_new(K_HORZ, method == 0 ? 0 : 1)->id;
	eng_unlock();
	return reply_id(env, 1, id);
}

JNIFN(CreateRoadVerticalCurve)(JNIEnv *env, jclass c)
{
	eng_lock();
	int id = store_new(K_VERT, 0)->id;
	eng_unlock();
	return reply_id(env, 1, id);
}

JNIFN(CreateRoadCrossSection)(JNIEnv *env, jclass c)
{
	eng_lock();
	int id = store_new(K_SECT, 0)->id;
	eng_unlock();
	return reply_id(env, 1, id);
}

/* ---------------- JNI: line elements ---------------- */

JNIFN(AddLineElement)(JNIEnv *env, jclass c, jstring j) { return op_add(env, L_ELEM, j); }
JNIFN(InsertLineElementBeforeAt)(JNIEnv *env, jclass c, jint id, jstring j) { return op_insert(env, L_ELEM, id, j, 0); }
JNIFN(InsertLineElementAfterAt)(JNIEnv *env, jclass c, jint id, jstring j) { return op_insert(env, L_ELEM, id, j, 1); }
JNIFN(DeleteLineElement)(JNIEnv *env, jclass c, jint sid, jint id) { return op_delete(env, L_ELEM, sid, id); }
JNIFN(UpdateLineElement)(JNIEnv *env, jclass c, jstring j) { return op_update(env, L_ELEM, j); }

JNIFN(GetLineElements)(JNIEnv *env, jclass c, jint sid)
{
	eng_lock();
	rstore *s = store_get(sid, K_HORZ);
	cJSON *arr = s ? cJSON_Duplicate(s->els, 1) : cJSON_CreateArray();
	if (s && s->begin) {
		/* element start coordinates from the alignment */
		rd_elem_in *el;
		int n = collect_elems(s, &el);
		rd_align a;
		if (rd_align_from_elems(js_num(s->begin, "x", 0), js_num(s->begin, "y", 0),
		                        js_num(s->begin, "azimuth", 0), js_num(s->begin, "mileage", 0),
		                        el, n, &a) == 1 && a.nseg == cJSON_GetArraySize(arr)) {
			int i = 0;
			cJSON *it;
			cJSON_ArrayForEach(it, arr) {
				set_num(it, "x", a.seg[i].n0);
				set_num(it, "y", a.seg[i].e0);
				i++;
			}
		}
		rd_align_free(&a);
		free(el);
	}
	eng_unlock();
	return reply_list(env, arr);
}

static jstring apply_horz(JNIEnv *env, int sid, int method)
{
	eng_lock();
	rstore *s = store_get(sid, K_HORZ);
	int st = -1;
	if (s) {
		int old = s->method;
		s->method = method;
		rd_align a;
		st = horz_compute(s, &a, NULL);
		if (st == 1) {
			rd_align_free(&g_act_align);
			g_act_align = a;
			g_act_horz = s->id;
		} else {
			rd_align_free(&a);
			s->method = old;
		}
	}
	eng_unlock();
	return st == 1 ? reply_id(env, 1, sid) : jstr_status(env, st);
}

JNIFN(ApplyLineElementData)(JNIEnv *env, jclass c, jint sid) { return apply_horz(env, sid, 1); }

JNIFN(UpdateRoadBeginPoint)(JNIEnv *env, jclass c, jstring j)
{
	cJSON *o = js_parse_j(env, j);
	if (!cJSON_IsObject(o)) { cJSON_Delete(o); return jstr_status(env, ARX_FAIL_STATUS); }
	eng_lock();
	int cid = js_int(o, "horzCurveID", 0);
	rstore *s = store_get(cid, K_HORZ);
	if (!s && cid == 0) s = store_new(K_HORZ, 1);
	int id = 0;
	if (s) {
		set_num(o, "horzCurveID", s->id);
		cJSON_Delete(s->begin);
		s->begin = o;
		o = NULL;
		id = s->id;
	}
	eng_unlock();
	cJSON_Delete(o);
	return id ? reply_id(env, 1, id) : jstr_status(env, -1);
}

JNIFN(GetRoadBeginPoint)(JNIEnv *env, jclass c, jint sid)
{
	eng_lock();
	rstore *s = store_get(sid, K_HORZ);
	cJSON *r = NULL;
	if (s && s->begin) r = cJSON_Duplicate(s->begin, 1);
	else if (s) {
		rd_align a;
		if (horz_compute(s, &a, NULL) == 1) {
			r = cJSON_CreateObject();
			js_addnum(r, "x", a.n_start);
			js_addnum(r, "y", a.e_start);
			js_addnum(r, "z", 0);
			double az = fmod(a.az_start * 180 / M_PI + 360, 360);
			js_addnum(r, "azimuth", az);
			js_addnum(r, "mileage", a.m_start);
			js_addnum(r, "horzCurveID", s->id);
		}
		rd_align_free(&a);
	}
	eng_unlock();
	return r ? js_reply(env, 1, r) : jstr_status(env, -1);
}

/* ---------------- JNI: crossing points ---------------- */

JNIFN(AddCrossingPoint)(JNIEnv *env, jclass c, jstring j) { return op_add(env, L_CROSS, j); }
JNIFN(InsertCrossingPointBeforeAt)(JNIEnv *env, jclass c, jint id, jstring j) { return op_insert(env, L_CROSS, id, j, 0); }
JNIFN(InsertCrossingPointAfterAt)(JNIEnv *env, jclass c, jint id, jstring j) { return op_insert(env, L_CROSS, id, j, 1); }
JNIFN(DeleteCrossingPoint)(JNIEnv *env, jclass c, jint sid, jint id) { return op_delete(env, L_CROSS, sid, id); }
JNIFN(UpdateCrossingPoint)(JNIEnv *env, jclass c, jstring j) { return op_update(env, L_CROSS, j); }

JNIFN(GetCrossingPoints)(JNIEnv *env, jclass c, jint sid)
{
	eng_lock();
	rstore *s = store_get(sid, K_HORZ);
	cJSON *arr = s ? cJSON_Duplicate(s->cps, 1) : cJSON_CreateArray();
	if (s && cJSON_GetArraySize(s->cps) >= 2) {
		/* computed mileage of every crossing point (JD = ZH + T1) for display */
		rd_cross_in *cp;
		cJSON **src;
		int n = collect_cross(s, &cp, &src);
		double bn, be, baz, bm, *ml = calloc(n, sizeof(double));
		rd_elem_in *el;
		int nel;
		if (rd_cross_to_elems(cp, n, &bn, &be, &baz, &bm, &el, &nel, ml) == 1) {
			for (int k = 1; k < n; k++) {
				int id = js_int(src[k], "id", 0), idx;
				cJSON *it = find_item(arr, id, &idx);
				if (it) set_num(it, "mileage", ml[k]);
			}
		}
		free(el); free(ml); free(cp); free(src);
	}
	eng_unlock();
	return reply_list(env, arr);
}

JNIFN(ApplyCrossingPointData)(JNIEnv *env, jclass c, jint sid) { return apply_horz(env, sid, 0); }

JNIFN(ConvertCrossingPointToLineElementData)(JNIEnv *env, jclass c, jint sid)
{
	eng_lock();
	rstore *s = store_get(sid, K_HORZ);
	int st = -1;
	if (s) {
		rd_cross_in *cp;
		int n = collect_cross(s, &cp, NULL);
		if (n == 0) st = 1;  /* nothing to convert */
		else {
			double bn, be, baz, bm;
			rd_elem_in *el = NULL;
			int nel = 0;
			st = n < 2 ? -1 : rd_cross_to_elems(cp, n, &bn, &be, &baz, &bm, &el, &nel, NULL);
			if (st == 1) {
				cJSON_Delete(s->els);
				s->els = cJSON_CreateArray();
				for (int i = 0; i < nel; i++) {
					cJSON *o = cJSON_CreateObject();
					js_addnum(o, "id", g_next_id++);
					js_addnum(o, "horzCurveID", s->id);
					js_addnum(o, "ltype", el[i].ltype);
					js_addnum(o, "startRadius", el[i].startRadius);
					js_addnum(o, "endRadius", el[i].endRadius);
					js_addnum(o, "length", el[i].length);
					js_addnum(o, "orientation", el[i].orientation);
					js_addnum(o, "x", 0); js_addnum(o, "y", 0); js_addnum(o, "z", 0);
					cJSON_AddItemToArray(s->els, o);
				}
				cJSON *b = cJSON_CreateObject();
				js_addnum(b, "x", bn); js_addnum(b, "y", be); js_addnum(b, "z", 0);
				js_addnum(b, "azimuth", baz); js_addnum(b, "mileage", bm);
				js_addnum(b, "horzCurveID", s->id);
				cJSON_Delete(s->begin);
				s->begin = b;
			}
			free(el);
		}
		free(cp);
		if (st == 1) s->method = 1;
	}
	eng_unlock();
	return st == 1 ? reply_id(env, 1, sid) : jstr_status(env, st);
}

JNIFN(ConvertLineElementToCrossingPointData)(JNIEnv *env, jclass c, jint sid)
{
	eng_lock();
	rstore *s = store_get(sid, K_HORZ);
	int st = -1;
	if (s) {
		if (cJSON_GetArraySize(s->els) == 0) st = 1;  /* nothing to convert */
		else {
			int old = s->method;
			s->method = 1;
			rd_align a;
			st = horz_compute(s, &a, NULL);
			s->method = old;
			rd_cross_in *cp = NULL;
			int n = 0;
			if (st == 1) st = rd_align_to_cross(&a, &cp, &n);
			if (st == 1) {
				cJSON_Delete(s->cps);
				s->cps = cJSON_CreateArray();
				for (int i = 0; i < n; i++) {
					char nm[32];
					if (i == 0) strcpy(nm, "QD");
					else if (i == n - 1) strcpy(nm, "ZD");
					else snprintf(nm, sizeof nm, "JD%d", i);
					cJSON *o = cJSON_CreateObject();
					js_addnum(o, "id", g_next_id++);
					js_addnum(o, "horzCurveID", s->id);
					cJSON_AddStringToObject(o, "name", nm);
					js_addnum(o, "x", cp[i].x); js_addnum(o, "y", cp[i].y); js_addnum(o, "z", 0);
					js_addnum(o, "ptype", cp[i].ptype);
					js_addnum(o, "radius", cp[i].radius);
					js_addnum(o, "ls1", cp[i].ls1);
					js_addnum(o, "ls2", cp[i].ls2);
					js_addnum(o, "mileage", i == 0 ? cp[i].mileage : 0);
					cJSON_AddItemToArray(s->cps, o);
				}
			}
			free(cp);
			rd_align_free(&a);
		}
		if (st == 1) s->method = 0;
	}
	eng_unlock();
	return st == 1 ? reply_id(env, 1, sid) : jstr_status(env, st);
}

/* ---------------- JNI: horizontal outputs ---------------- */

JNIFN(GetMajorPoints)(JNIEnv *env, jclass c, jint sid)
{
	eng_lock();
	rd_align a;
	cJSON *arr = cJSON_CreateArray();
	if (horz_compute(store_get(sid, K_HORZ), &a, NULL) == 1) {
		const char **nm;
		double *ml;
		int n = rd_major(&a, &nm, &ml);
		for (int i = 0; i < n; i++) {
			double x, y;
			rd_point_at(&a, ml[i], 0, &x, &y, NULL);
			cJSON_AddItemToArray(arr, stake_point(nm[i], x, y, vert_z_locked(ml[i]), ml[i]));
		}
		free(nm); free(ml);
	}
	rd_align_free(&a);
	eng_unlock();
	return reply_list(env, arr);
}

static int dbl_cmp(const void *x, const void *y)
{
	double a = *(const double *)x, b = *(const double *)y;
	return a < b ? -1 : a > b;
}

JNIFN(GetStakePoints)(JNIEnv *env, jclass c, jint sid, jdouble dist)
{
	eng_lock();
	rd_align a;
	cJSON *arr = cJSON_CreateArray();
	if (horz_compute(store_get(sid, K_HORZ), &a, NULL) == 1) {
		const char **nm;
		double *ml;
		int nmaj = rd_major(&a, &nm, &ml);
		int nst = 0;
		double first = 0;
		if (dist > 1e-6) {
			first = ceil(a.m_start / dist - 1e-9) * dist;
			double cnt = floor((a.m_end - first) / dist + 1e-9) + 1;
			if (cnt > 200000) cnt = 200000;
			if (cnt > 0) nst = (int)cnt;
		}
		double *all = malloc(sizeof(double) * (nst + nmaj));
		int n = 0;
		for (int i = 0; i < nst; i++) all[n++] = first + i * dist;
		for (int i = 0; i < nmaj; i++) all[n++] = ml[i];
		qsort(all, n, sizeof(double), dbl_cmp);
		double last = -INFINITY;
		for (int i = 0; i < n; i++) {
			if (all[i] - last < 1e-6) continue;
			last = all[i];
			const char *name = NULL;
			for (int k = 0; k < nmaj; k++)
				if (fabs(ml[k] - all[i]) < 1e-6) { name = nm[k]; break; }
			double x, y;
			rd_point_at(&a, all[i], 0, &x, &y, NULL);
			cJSON_AddItemToArray(arr, stake_point(name ? name : "", x, y, vert_z_locked(all[i]), all[i]));
		}
		free(all); free(nm); free(ml);
	}
	rd_align_free(&a);
	eng_unlock();
	return reply_list(env, arr);
}

JNIFN(GetRoadHorizontalCurveDiscreteData)(JNIEnv *env, jclass c, jint sid)
{
	eng_lock();
	rd_align a;
	cJSON *arr = cJSON_CreateArray();
	if (horz_compute(store_get(sid, K_HORZ), &a, NULL) == 1) {
		for (int i = 0; i < a.nseg; i++) {
			const rd_seg *g = &a.seg[i];
			int k = 1;
			if (g->kind != 1) {
				/* at most 1 degree of turn or 5 m per step */
				double turn = fabs(g->k0 + g->k1) * 0.5 * g->len + fabs(g->k1 - g->k0) * g->len;
				k = (int)ceil(fmax(g->len / 5.0, turn / (M_PI / 180)));
				if (k < 2) k = 2;
				if (k > 2000) k = 2000;
			}
			for (int j = 0; j < k + (i == a.nseg - 1); j++) {
				double m = g->m0 + g->len * j / k, x, y;
				rd_point_at(&a, m, 0, &x, &y, NULL);
				cJSON_AddItemToArray(arr, stake_point(NULL, x, y, vert_z_locked(m), m));
			}
		}
	}
	rd_align_free(&a);
	eng_unlock();
	return reply_list(env, arr);
}

/* ---------------- JNI: grade change points and vertical outputs ---------------- */

JNIFN(AddGradeChangePoint)(JNIEnv *env, jclass c, jstring j) { return op_add(env, L_GCP, j); }
JNIFN(InsertGradeChangePointBeforeAt)(JNIEnv *env, jclass c, jint id, jstring j) { return op_insert(env, L_GCP, id, j, 0); }
JNIFN(InsertGradeChangePointAfterAt)(JNIEnv *env, jclass c, jint id, jstring j) { return op_insert(env, L_GCP, id, j, 1); }
JNIFN(DeleteGradeChangePoint)(JNIEnv *env, jclass c, jint sid, jint id) { return op_delete(env, L_GCP, sid, id); }
JNIFN(UpdateGradeChangePoint)(JNIEnv *env, jclass c, jstring j) { return op_update(env, L_GCP, j); }

JNIFN(GetGradeChangePoints)(JNIEnv *env, jclass c, jint sid)
{
	eng_lock();
	rstore *s = store_get(sid, K_VERT);
	cJSON *arr = s ? cJSON_Duplicate(s->items, 1) : cJSON_CreateArray();
	eng_unlock();
	return reply_list(env, arr);
}

static int vert_collect(rstore *s, rd_vpt **out)
{
	*out = NULL;
	if (!s) return -1;
	int n = cJSON_GetArraySize(s->items), k = 0;
	if (n == 0) return -1;
	rd_vpt *p = calloc(n, sizeof(rd_vpt));
	cJSON *it;
	cJSON_ArrayForEach(it, s->items) {
		p[k].m = js_num(it, "mileage", 0);
		p[k].z = js_num(it, "z", 0);
		p[k].R = js_num(it, "radius", 0);
		p[k].i1 = js_num(it, "i1", 0);
		p[k].i2 = js_num(it, "i2", 0);
		k++;
	}
	int st = rd_vert_build(p, n);
	if (st != 1) { free(p); return st; }
	*out = p;
	return n;
}

JNIFN(ApplyGradeChangePointData)(JNIEnv *env, jclass c, jint sid)
{
	eng_lock();
	rd_vpt *p;
	int n = vert_collect(store_get(sid, K_VERT), &p);
	if (n > 0) {
		free(g_act_v);
		g_act_v = p;
		g_act_nv = n;
		g_act_vert = sid;
	}
	eng_unlock();
	return n > 0 ? reply_id(env, 1, sid) : jstr_status(env, n);
}

static cJSON *vrow(const char *name, double m, double z)
{
	cJSON *o = cJSON_CreateObject();
	cJSON_AddStringToObject(o, "name", name ? name : "");
	js_addnum(o, "mileage", m);
	js_addnum(o, "x", 0);
	js_addnum(o, "y", 0);
	js_addnum(o, "z", z);
	return o;
}

/* vertical major points: QD, per grade point SQn (curve start), BPDn, SZn (curve end), ZD */
static int vert_major(const rd_vpt *p, int n, char (**nm)[16], double **ml)
{
	*nm = malloc(sizeof(**nm) * (3 * n + 2));
	*ml = malloc(sizeof(double) * (3 * n + 2));
	int k = 0;
	for (int j = 0; j < n; j++) {
		if (p[j].T > 0) { snprintf((*nm)[k], 16, "SQ%d", j + 1); (*ml)[k++] = p[j].m - p[j].T; }
		if (j == 0 && p[j].T == 0) strcpy((*nm)[k], "QD");
		else if (j == n - 1 && p[j].T == 0) strcpy((*nm)[k], "ZD");
		else snprintf((*nm)[k], 16, "BPD%d", j + 1);
		(*ml)[k++] = p[j].m;
		if (p[j].T > 0) { snprintf((*nm)[k], 16, "SZ%d", j + 1); (*ml)[k++] = p[j].m + p[j].T; }
	}
	return k;
}

JNIFN(GetVerticalCurveMajorPoints)(JNIEnv *env, jclass c, jint sid)
{
	eng_lock();
	rd_vpt *p;
	int n = vert_collect(store_get(sid, K_VERT), &p);
	cJSON *arr = cJSON_CreateArray();
	if (n > 0) {
		char (*nm)[16];
		double *ml;
		int k = vert_major(p, n, &nm, &ml);
		for (int i = 0; i < k; i++) cJSON_AddItemToArray(arr, vrow(nm[i], ml[i], rd_vert_z(p, n, ml[i])));
		free(nm); free(ml); free(p);
	}
	eng_unlock();
	return reply_list(env, arr);
}

static cJSON *vert_samples(const rd_vpt *p, int n, double dist, int named)
{
	cJSON *arr = cJSON_CreateArray();
	char (*nm)[16];
	double *ml;
	int k = vert_major(p, n, &nm, &ml);
	double m0 = ml[0], m1 = ml[k - 1];
	int nst = 0;
	double first = 0;
	if (dist > 1e-6) {
		first = ceil(m0 / dist - 1e-9) * dist;
		double cnt = floor((m1 - first) / dist + 1e-9) + 1;
		if (cnt > 200000) cnt = 200000;
		if (cnt > 0) nst = (int)cnt;
	}
	double *all = malloc(sizeof(double) * (nst + k));
	int na = 0;
	for (int i = 0; i < nst; i++) all[na++] = first + i * dist;
	for (int i = 0; i < k; i++) all[na++] = ml[i];
	qsort(all, na, sizeof(double), dbl_cmp);
	double last = -INFINITY;
	for (int i = 0; i < na; i++) {
		if (all[i] - last < 1e-6) continue;
		last = all[i];
		const char *name = "";
		for (int q = 0; named && q < k; q++)
			if (fabs(ml[q] - all[i]) < 1e-6) { name = nm[q]; break; }
		cJSON_AddItemToArray(arr, vrow(name, all[i], rd_vert_z(p, n, all[i])));
	}
	free(all); free(nm); free(ml);
	return arr;
}

JNIFN(GetVerticalCurveStakePoints)(JNIEnv *env, jclass c, jint sid, jdouble dist)
{
	eng_lock();
	rd_vpt *p;
	int n = vert_collect(store_get(sid, K_VERT), &p);
	cJSON *arr = n > 0 ? vert_samples(p, n, dist, 1) : cJSON_CreateArray();
	free(p);
	eng_unlock();
	return reply_list(env, arr);
}

JNIFN(GetRoadVerticalCurveDiscreteData)(JNIEnv *env, jclass c, jint sid)
{
	eng_lock();
	rd_vpt *p;
	int n = vert_collect(store_get(sid, K_VERT), &p);
	cJSON *arr = n > 0 ? vert_samples(p, n, 5.0, 0) : cJSON_CreateArray();
	free(p);
	eng_unlock();
	return reply_list(env, arr);
}

JNIFN(GetVerticalCurveTable)(JNIEnv *env, jclass c, jint sid)
{
	eng_lock();
	rd_vpt *p;
	int n = vert_collect(store_get(sid, K_VERT), &p);
	cJSON *arr = cJSON_CreateArray();
	for (int j = 0; j < n; j++) {
		char nm[16];
		snprintf(nm, sizeof nm, "BPD%d", j + 1);
		cJSON *o = vrow(nm, p[j].m, p[j].z);
		js_addnum(o, "smileage", p[j].m - p[j].T);
		js_addnum(o, "emileage", p[j].m + p[j].T);
		js_addnum(o, "radius", fabs(p[j].R));
		js_addnum(o, "gl", 2 * p[j].T);
		js_addnum(o, "t", p[j].T);
		js_addnum(o, "e", p[j].E);
		cJSON_AddItemToArray(arr, o);
	}
	free(p);
	eng_unlock();
	return reply_list(env, arr);
}

JNIFN(GetVertCurveStraightLine)(JNIEnv *env, jclass c, jint sid) { return jstr_status(env, ARX_FAIL_STATUS); }
JNIFN(UpdateVertCurveStraightLine)(JNIEnv *env, jclass c, jstring j) { return jstr_status(env, ARX_FAIL_STATUS); }

/* ---------------- JNI: cross sections ---------------- */

JNIFN(AddCrossSection)(JNIEnv *env, jclass c, jstring j) { return op_add(env, L_SECT, j); }
JNIFN(InsertCrossSectionBeforeAt)(JNIEnv *env, jclass c, jint id, jstring j) { return op_insert(env, L_SECT, id, j, 0); }
JNIFN(DeleteCrossSection)(JNIEnv *env, jclass c, jint sid, jint id) { return op_delete(env, L_SECT, sid, id); }
JNIFN(UpdateCrossSection)(JNIEnv *env, jclass c, jstring j) { return op_update(env, L_SECT, j); }

JNIFN(GetCrossSections)(JNIEnv *env, jclass c, jint sid)
{
	eng_lock();
	rstore *s = store_get(sid, K_SECT);
	cJSON *arr = s ? cJSON_Duplicate(s->items, 1) : cJSON_CreateArray();
	eng_unlock();
	return reply_list(env, arr);
}

static int sec_cmp(const void *x, const void *y)
{
	double a = ((const rd_sec *)x)->m, b = ((const rd_sec *)y)->m;
	return a < b ? -1 : a > b;
}

JNIFN(ApplyCrossSectionData)(JNIEnv *env, jclass c, jint sid)
{
	eng_lock();
	rstore *s = store_get(sid, K_SECT);
	int n = s ? cJSON_GetArraySize(s->items) : 0;
	if (n > 0) {
		rd_sec *a = calloc(n, sizeof(rd_sec));
		int k = 0;
		cJSON *it;
		cJSON_ArrayForEach(it, s->items) {
			a[k].m = js_num(it, "mileage", 0);
			a[k].ld = js_num(it, "leftDistance", 0);
			a[k].ls = js_num(it, "leftSlope", 0);
			a[k].rd = js_num(it, "rightDistance", 0);
			a[k].rs = js_num(it, "rightSlope", 0);
			k++;
		}
		qsort(a, n, sizeof(rd_sec), sec_cmp);
		free(g_act_s);
		g_act_s = a;
		g_act_ns = n;
		g_act_sect = s->id;
	}
	eng_unlock();
	return n > 0 ? reply_id(env, 1, sid) : jstr_status(env, -1);
}

/* ---------------- JNI: road calculations ---------------- */

static cJSON *point_obj(double x, double y, double z)
{
	cJSON *p = cJSON_CreateObject();
	js_addnum(p, "x", x);
	js_addnum(p, "y", y);
	js_addnum(p, "z", z);
	return p;
}

JNIFN(CalculateRoadPointByMileage)(JNIEnv *env, jclass c, jstring j)
{
	cJSON *o = js_parse_j(env, j);
	if (!cJSON_IsObject(o)) { cJSON_Delete(o); return jstr_status(env, ARX_FAIL_STATUS); }
	double m = js_num(o, "mileage", 0), off = js_num(o, "xOffset", 0);
	cJSON_Delete(o);
	rd_align a;
	int st = rd_active_align(&a);
	if (st != 1) { rd_align_free(&a); return jstr_status(env, st < 0 ? st : -1); }
	double x, y;
	st = rd_point_at(&a, m, off, &x, &y, NULL);
	rd_align_free(&a);
	cJSON *r = cJSON_CreateObject();
	cJSON_AddItemToObject(r, "point", point_obj(x, y, rd_design_z(m, off)));
	js_addnum(r, "mileage", m);
	js_addnum(r, "xOffset", off);
	return js_reply(env, st, r);
}

static int read_point(const cJSON *p, double *x, double *y)
{
	if (!cJSON_IsObject(p) || !js_has(p, "x") || !js_has(p, "y")) return 0;
	*x = js_num(p, "x", 0);
	*y = js_num(p, "y", 0);
	return 1;
}

JNIFN(CalculateMileageAndOffsetByPoint)(JNIEnv *env, jclass c, jstring j)
{
	cJSON *o = js_parse_j(env, j);
	double x, y;
	int ok = read_point(o, &x, &y);
	cJSON_Delete(o);
	if (!ok) return jstr_status(env, ARX_FAIL_STATUS);
	rd_align a;
	int st = rd_active_align(&a);
	if (st != 1) { rd_align_free(&a); return jstr_status(env, st < 0 ? st : -1); }
	double m, off;
	st = rd_locate(&a, x, y, &m, &off);
	rd_align_free(&a);
	cJSON *r = cJSON_CreateObject();
	js_addnum(r, "mileage", m);
	js_addnum(r, "xOffset", off);
	return js_reply(env, st, r);
}

JNIFN(CalculateXOffset)(JNIEnv *env, jclass c, jstring j)
{
	cJSON *o = js_parse_j(env, j);
	double x, y, m = js_num(o, "mileage", 0);
	int ok = read_point(js_item(o, "point"), &x, &y);
	cJSON_Delete(o);
	if (!ok) return jstr_status(env, ARX_FAIL_STATUS);
	rd_align a;
	int st = rd_active_align(&a);
	if (st != 1) { rd_align_free(&a); return jstr_status(env, st < 0 ? st : -1); }
	double pn, pe, az;
	rd_point_at(&a, m, 0, &pn, &pe, &az);
	rd_align_free(&a);
	double t = az * M_PI / 180;
	double off = (x - pn) * -sin(t) + (y - pe) * cos(t);
	cJSON *r = cJSON_CreateObject();
	js_addnum(r, "xOffset", off);
	js_addnum(r, "mileage", m);
	return js_reply(env, 1, r);
}
