/* Point adjust (horizontal/vertical check pairs) and check parameters.
 * Horizontal fit: 2-D similarity (Helmert) least squares from source (GNSS, plane) to grid;
 * origin N0,E0 = centroid of the source points; 1 pair = pure shift. Vertical fit: 1-2 pairs =
 * mean constant; 3+ pairs = inclined plane about the source centroid (collinear -> constant).
 * H residual = horizontal misclosure length; V residual = grid z - fitted z (signed). */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdio.h>
#include <math.h>
#include <ctype.h>

#include "common.h"
#include "coordconv.h"

#define JF(name) JNICALL Java_com_AltaRex_ilip_gisbook_AltaRexGisBookDll_##name

typedef struct {
	long long id;
	int method;     /* 1 horizontal, 2 vertical, 3 both */
	double g[3];    /* grid (known) N,E,z */
	double s[3];    /* source (GNSS in current plane, checks off) N,E,z */
} pair_t;

static pair_t *g_pairs;
static int g_npairs, g_cap;

/* ---------------- DMS text ---------------- */

/* "[-]D@M'S\"", "D°M'S\"", "D:M:S", "D;M;S" or decimal degrees ("0" = disabled) -> degrees */
static double parse_dms(const char *s)
{
	char buf[128], *p, *end;
	double parts[3] = { 0, 0, 0 }, v;
	int neg = 0, n = 0;
	if (!s)
		return 0;
	snprintf(buf, sizeof buf, "%s", s);
	for (p = buf; *p; p++)
		if (*p == ',')
			*p = '.'; /* decimal comma from a localised formatter */
	p = buf;
	while (isspace((unsigned char)*p))
		p++;
	if (*p == '-') {
		neg = 1;
		p++;
	} else if (*p == '+')
		p++;
	/* numbers separated by any of @ : ; ' " or the degree sign */
	while (*p && n < 3) {
		v = num_strtod(p, &end);
		if (end == p)
			break;
		parts[n++] = fabs(v);
		p = end;
		while (*p && !isdigit((unsigned char)*p) && *p != '.')
			p++;
	}
	v = parts[0] + parts[1] / 60.0 + parts[2] / 3600.0;
	return neg ? -v : v;
}

/* degrees -> "[-]DD@MM'SS.ssssss\"" (DegreeConvertUtil.DMSToDegree's first pattern) */
static void fmt_dms(sbuf *b, double deg)
{
	int neg = deg < 0;
	double a = fabs(deg), tot;
	long long secu, d, m;
	char t[64];
	tot = a * 3600.0;
	secu = llround(tot * 1e6); /* micro-arc-seconds */
	d = secu / 3600000000LL;
	secu -= d * 3600000000LL;
	m = secu / 60000000LL;
	secu -= m * 60000000LL;
	if (d == 0 && m == 0 && secu == 0)
		neg = 0;
	snprintf(t, sizeof t, "%s%02lld@%02lld'%02lld.%06lld\"", neg ? "-" : "", d, m, secu / 1000000LL, secu % 1000000LL);
	sb_add(b, t);
}

/* ---------------- check parameters ---------------- */

/* Real argument order (PointAdjustManagerImpl): use, N0, E0, dN, dE, rotation DMS, scale. */
JNIEXPORT jboolean JF(SetHorizontalParameter)(JNIEnv *env, jclass cls, jboolean use, jdouble N0, jdouble E0,
	jdouble dN, jdouble dE, jstring rot, jdouble scale)
{
	char *r = jstr_dup(env, rot);
	double deg = parse_dms(r);
	free(r);
	if (use && !(scale > 0))
		return JNI_FALSE;
	cc_set_hcheck(use ? 1 : 0, N0, E0, dN, dE, deg, use ? scale : 1);
	return JNI_TRUE;
}

/* Real argument order: use, C, slopeN, slopeE, N0, E0. */
JNIEXPORT jboolean JF(SetVerticalParameter)(JNIEnv *env, jclass cls, jboolean use, jdouble C, jdouble sN,
	jdouble sE, jdouble N0, jdouble E0)
{
	cc_set_vcheck(use ? 1 : 0, C, sN, sE, N0, E0);
	return JNI_TRUE;
}

/* ---------------- pairs ---------------- */

JNIEXPORT void JF(ClearPointCheckStatus)(JNIEnv *env, jclass cls)
{
	eng_lock();
	g_npairs = 0;
	eng_unlock();
}

static int parse3(char *s, double v[3])
{
	char *p = s, *end;
	int i;
	for (i = 0; i < 3; i++) {
		while (isspace((unsigned char)*p))
			p++;
		v[i] = num_strtod(p, &end);
		if (end == p || !isfinite(v[i]))
			return 0;
		p = end;
		while (isspace((unsigned char)*p))
			p++;
		if (i < 2) {
			if (*p != ',')
				return 0;
			p++;
		}
	}
	return *p == 0;
}

/* "id#BILLGIS#method#BILLGIS#gN,gE,gZ#BILLGIS#sN,sE,sZ"; a pair with the same id is replaced. */
JNIEXPORT jboolean JF(AddPointCheckPair)(JNIEnv *env, jclass cls, jstring text)
{
	char *t = jstr_dup(env, text), *parts[4], *end;
	pair_t p;
	int n, i;
	memset(&p, 0, sizeof p);
	n = billgis_split(t, parts, 4);
	if (n != 4)
		goto bad;
	p.id = strtoll(parts[0], &end, 10);
	if (end == parts[0] || *end)
		goto bad;
	p.method = (int)strtol(parts[1], &end, 10);
	if (end == parts[1] || *end || p.method < 1 || p.method > 3)
		goto bad;
	if (!parse3(parts[2], p.g) || !parse3(parts[3], p.s))
		goto bad;
	free(t);
	eng_lock();
	for (i = 0; i < g_npairs; i++)
		if (g_pairs[i].id == p.id)
			break;
	if (i == g_npairs) {
		if (g_npairs == g_cap) {
			int nc = g_cap ? g_cap * 2 : 16;
			pair_t *np = realloc(g_pairs, (size_t)nc * sizeof *np);
			if (!np) {
				eng_unlock();
				return JNI_FALSE;
			}
			g_pairs = np;
			g_cap = nc;
		}
		g_npairs++;
	}
	g_pairs[i] = p;
	eng_unlock();
	return JNI_TRUE;
bad:
	free(t);
	return JNI_FALSE;
}

/* copy pairs matching mask (1 horizontal, 2 vertical) */
static int take_pairs(int want, pair_t **out)
{
	int i, n = 0;
	eng_lock();
	*out = malloc((size_t)(g_npairs ? g_npairs : 1) * sizeof(pair_t));
	if (*out)
		for (i = 0; i < g_npairs; i++)
			if (g_pairs[i].method & want)
				(*out)[n++] = g_pairs[i];
	eng_unlock();
	return *out ? n : -1;
}

JNIEXPORT jstring JF(CalcAndGetHPointCheckResult)(JNIEnv *env, jclass cls)
{
	pair_t *pp;
	int n = take_pairs(1, &pp), i;
	double N0 = 0, E0 = 0, gN = 0, gE = 0, a = 1, b = 0, dN, dE, den = 0, sa = 0, sb = 0, scale, rot;
	sbuf out;
	jstring r;
	if (n < 0)
		return jstr_billgis(env, "-2");
	if (n == 0) {
		free(pp);
		return jstr_billgis(env, "-1");
	}
	for (i = 0; i < n; i++) {
		N0 += pp[i].s[0]; E0 += pp[i].s[1];
		gN += pp[i].g[0]; gE += pp[i].g[1];
	}
	N0 /= n; E0 /= n; gN /= n; gE /= n;
	if (n >= 2) {
		for (i = 0; i < n; i++) {
			double u = pp[i].s[0] - N0, v = pp[i].s[1] - E0, GN = pp[i].g[0] - gN, GE = pp[i].g[1] - gE;
			den += u * u + v * v;
			sa += u * GN + v * GE;
			sb += u * GE - v * GN;
		}
		if (!(den > 1e-12)) {
			free(pp);
			return jstr_billgis(env, "-2");
		}
		a = sa / den;
		b = sb / den;
	}
	dN = gN - N0;
	dE = gE - E0;
	scale = sqrt(a * a + b * b);
	rot = atan2(b, a) * 180.0 / M_PI;
	if (!isfinite(scale) || scale <= 0) {
		free(pp);
		return jstr_billgis(env, "-2");
	}
	sb_init(&out);
	sb_add(&out, "1" ARX_BILLGIS);
	sb_num(&out, N0); sb_add(&out, ",");
	sb_num(&out, E0); sb_add(&out, ",");
	sb_num(&out, dN); sb_add(&out, ",");
	sb_num(&out, dE); sb_add(&out, ",");
	fmt_dms(&out, rot); sb_add(&out, ",");
	sb_num(&out, scale);
	for (i = 0; i < n; i++) {
		double u = pp[i].s[0] - N0, v = pp[i].s[1] - E0;
		double fN = N0 + dN + a * u - b * v, fE = E0 + dE + a * v + b * u;
		double res = hypot(pp[i].g[0] - fN, pp[i].g[1] - fE);
		sb_printf(&out, ARX_BILLGIS "%lld,", pp[i].id);
		sb_num(&out, res);
	}
	free(pp);
	r = jstr_billgis(env, out.s);
	sb_free(&out);
	return r;
}

JNIEXPORT jstring JF(CalcAndGetVPointCheckResult)(JNIEnv *env, jclass cls)
{
	pair_t *pp;
	int n = take_pairs(2, &pp), i;
	double N0 = 0, E0 = 0, C = 0, sN = 0, sE = 0;
	sbuf out;
	jstring r;
	if (n < 0)
		return jstr_billgis(env, "-2");
	if (n == 0) {
		free(pp);
		return jstr_billgis(env, "-1");
	}
	for (i = 0; i < n; i++) {
		N0 += pp[i].s[0];
		E0 += pp[i].s[1];
		C += pp[i].g[2] - pp[i].s[2];
	}
	N0 /= n; E0 /= n; C /= n;
	if (n >= 3) {
		double snn = 0, see = 0, sne = 0, snz = 0, sez = 0, det;
		for (i = 0; i < n; i++) {
			double u = pp[i].s[0] - N0, v = pp[i].s[1] - E0, w = pp[i].g[2] - pp[i].s[2] - C;
			snn += u * u; see += v * v; sne += u * v; snz += u * w; sez += v * w;
		}
		det = snn * see - sne * sne;
		/* collinear or coincident points: keep the constant only */
		if (det > 1e-9 * (snn + see) * (snn + see) && det > 1e-12) {
			sN = (see * snz - sne * sez) / det;
			sE = (snn * sez - sne * snz) / det;
		}
	}
	sb_init(&out);
	sb_add(&out, "1" ARX_BILLGIS);
	sb_num(&out, C); sb_add(&out, ",");
	sb_num(&out, sN); sb_add(&out, ",");
	sb_num(&out, sE); sb_add(&out, ",");
	sb_num(&out, N0); sb_add(&out, ",");
	sb_num(&out, E0);
	for (i = 0; i < n; i++) {
		double fit = pp[i].s[2] + C + sN * (pp[i].s[0] - N0) + sE * (pp[i].s[1] - E0);
		sb_printf(&out, ARX_BILLGIS "%lld,", pp[i].id);
		sb_num(&out, pp[i].g[2] - fit);
	}
	free(pp);
	r = jstr_billgis(env, out.s);
	sb_free(&out);
	return r;
}
