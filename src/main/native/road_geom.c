/* Road geometry: straight lines, circular arcs, clothoids, crossing-point design,
 * mileage <-> point, vertical parabolic curves, cross-section slopes. Pure maths, no JNI. */
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include "road.h"

#define EPS_K 1e-12
#define EPS_L 1e-9

static double rad(double d) { return d * M_PI / 180.0; }

static double wrap_pi(double a)
{
	while (a > M_PI) a -= 2 * M_PI;
	while (a <= -M_PI) a += 2 * M_PI;
	return a;
}

static double inv_radius(double r)
{
	r = fabs(r);
	if (r < 1e-9 || r >= RD_INF_RADIUS) return 0.0;
	return 1.0 / r;
}

/* ---- Gauss-Legendre nodes (8 points), built once ---- */
#define GL_N 8
static double gl_x[GL_N], gl_w[GL_N];
static int gl_ready;

static void gl_init(void)
{
	if (gl_ready) return;
	for (int i = 0; i < GL_N; i++) {
		double x = cos(M_PI * (i + 0.75) / (GL_N + 0.5)), dp = 1;
		for (int it = 0; it < 100; it++) {
			double p0 = 1, p1 = x;
			for (int k = 2; k <= GL_N; k++) {
				double p2 = ((2 * k - 1) * x * p1 - (k - 1) * p0) / k;
				p0 = p1; p1 = p2;
			}
			dp = GL_N * (x * p1 - p0) / (x * x - 1);
			double dx = p1 / dp;
			x -= dx;
			if (fabs(dx) < 1e-16) break;
		}
		gl_x[i] = x;
		gl_w[i] = 2 / ((1 - x * x) * dp * dp);
	}
	gl_ready = 1;
}

/* integral of (cos th, sin th) over [0,s], th(t) = a0 + k0 t + c t^2 */
static void integ(double a0, double k0, double c, double s, double *cn, double *se)
{
	gl_init();
	double dth = fabs(k0 * s) + fabs(c * s * s);
	int np = (int)ceil(fmax(s / 20.0, dth / 0.1));
	if (np < 1) np = 1;
	if (np > 5000) np = 5000;
	double h = s / np, sn = 0, ss = 0;
	for (int p = 0; p < np; p++) {
		double mid = (p + 0.5) * h;
		for (int i = 0; i < GL_N; i++) {
			double t = mid + 0.5 * h * gl_x[i];
			double th = a0 + k0 * t + c * t * t;
			sn += gl_w[i] * cos(th);
			ss += gl_w[i] * sin(th);
		}
	}
	*cn = sn * 0.5 * h;
	*se = ss * 0.5 * h;
}

/* position and azimuth (rad) at distance s from the segment start (s may exceed len for lines) */
static void seg_eval(const rd_seg *g, double s, double *n, double *e, double *az)
{
	double c = g->len > EPS_L ? 0.5 * (g->k1 - g->k0) / g->len : 0.0;
	double a0 = g->az0, k = g->k0;
	*az = a0 + k * s + c * s * s;
	if (fabs(c) < 1e-16) {
		if (fabs(k) < 1e-10) {
			*n = g->n0 + s * cos(a0);
			*e = g->e0 + s * sin(a0);
		} else {
			*n = g->n0 + (sin(a0 + k * s) - sin(a0)) / k;
			*e = g->e0 + (cos(a0) - cos(a0 + k * s)) / k;
		}
		return;
	}
	double dn, de;
	integ(a0, k, c, s, &dn, &de);
	*n = g->n0 + dn;
	*e = g->e0 + de;
}

static double seg_k(const rd_seg *g, double s)
{
	return g->len > EPS_L ? g->k0 + (g->k1 - g->k0) * s / g->len : g->k0;
}

void rd_align_free(rd_align *a)
{
	if (!a) return;
	free(a->seg);
	memset(a, 0, sizeof(*a));
}

int rd_align_copy(rd_align *dst, const rd_align *src)
{
	*dst = *src;
	dst->seg = NULL;
	if (src->nseg > 0) {
		dst->seg = malloc(sizeof(rd_seg) * src->nseg);
		if (!dst->seg) { dst->nseg = 0; return -1; }
		memcpy(dst->seg, src->seg, sizeof(rd_seg) * src->nseg);
	}
	return 1;
}

int rd_align_from_elems(double n0, double e0, double az0deg, double m0,
                        const rd_elem_in *el, int nel, rd_align *out)
{
	memset(out, 0, sizeof(*out));
	out->n_start = n0; out->e_start = e0; out->az_start = rad(az0deg);
	out->m_start = out->m_end = m0;
	if (nel <= 0) return -1;
	out->seg = calloc(nel, sizeof(rd_seg));
	if (!out->seg) return -1;
	double n = n0, e = e0, az = rad(az0deg), m = m0;
	for (int i = 0; i < nel; i++) {
		const rd_elem_in *x = &el[i];
		if (!(x->length > 0) || !isfinite(x->length)) { rd_align_free(out); return -2; }
		double sg = x->orientation == 0 ? -1.0 : 1.0;   /* 0 left, 1 right */
		rd_seg *g = &out->seg[out->nseg];
		g->len = x->length;
		g->elem_id = x->id;
		switch (x->ltype) {
		case 2: {
			double k = inv_radius(x->startRadius);
			if (k == 0) { rd_align_free(out); return -2; }
			g->kind = 2; g->k0 = g->k1 = sg * k;
			break;
		}
		case 3:
			g->kind = 3;
			g->k0 = sg * inv_radius(x->startRadius);
			g->k1 = sg * inv_radius(x->endRadius);
			if (g->k0 == 0 && g->k1 == 0) g->kind = 1;
			else if (fabs(g->k0 - g->k1) < EPS_K) g->kind = 2;
			break;
		default:
			g->kind = 1; g->k0 = g->k1 = 0;
			break;
		}
		g->n0 = n; g->e0 = e; g->az0 = az; g->m0 = m;
		seg_eval(g, g->len, &n, &e, &az);
		m += g->len;
		out->nseg++;
	}
	out->m_end = m;
	return 1;
}

/* exact clothoid from curvature 0 to 1/R over length ls: shift p and tangent offset q */
static void spiral_pq(double R, double ls, double *p, double *q, double *beta)
{
	*beta = ls > 0 ? ls / (2 * R) : 0;
	if (!(ls > 0)) { *p = 0; *q = 0; return; }
	double x, y;
	integ(0, 0, 0.5 / (R * ls), ls, &x, &y);
	*p = y - R * (1 - cos(*beta));
	*q = x - R * sin(*beta);
}

static void push_elem(rd_elem_in **arr, int *n, int *cap, int ltype, double r0, double r1,
                      double len, int orient)
{
	if (!(len > 1e-9)) return;
	if (*n >= *cap) {
		*cap = *cap ? *cap * 2 : 16;
		*arr = realloc(*arr, sizeof(rd_elem_in) * *cap);
	}
	rd_elem_in *x = &(*arr)[(*n)++];
	memset(x, 0, sizeof(*x));
	x->ltype = ltype; x->startRadius = r0; x->endRadius = r1;
	x->length = len; x->orientation = orient;
}

int rd_cross_to_elems(const rd_cross_in *cp, int ncp, double *bn, double *be, double *bazdeg,
                      double *bm, rd_elem_in **out, int *nout, double *jd_mileage)
{
	*out = NULL; *nout = 0;
	if (ncp < 2) return -1;
	int n = ncp, cap = 0;
	double *T1 = calloc(n, sizeof(double)), *T2 = calloc(n, sizeof(double));
	double *az = calloc(n, sizeof(double)); /* az[i] = azimuth of leg i -> i+1 */
	int st = 1;
	for (int i = 0; i + 1 < n; i++) {
		double dn = cp[i + 1].x - cp[i].x, de = cp[i + 1].y - cp[i].y;
		if (hypot(dn, de) < 1e-6) { st = -2; goto done; }
		az[i] = atan2(de, dn);
	}
	/* tangent lengths at every interior point */
	for (int i = 1; i + 1 < n; i++) {
		double R = fabs(cp[i].radius);
		if (R < 1e-9 || R >= RD_INF_RADIUS) continue;   /* corner without curve */
		double D = fabs(wrap_pi(az[i] - az[i - 1]));
		if (D < 1e-10) continue;                          /* straight through */
		double l1 = cp[i].ptype == 3 ? fmax(cp[i].ls1, 0) : 0;
		double l2 = cp[i].ptype == 3 ? fmax(cp[i].ls2, 0) : 0;
		double p1, q1, b1, p2, q2, b2;
		spiral_pq(R, l1, &p1, &q1, &b1);
		spiral_pq(R, l2, &p2, &q2, &b2);
		if (R * (D - b1 - b2) < -1e-9) { st = -4; goto done; }
		T1[i] = q1 + ((R + p2) - (R + p1) * cos(D)) / sin(D);
		T2[i] = q2 + ((R + p1) - (R + p2) * cos(D)) / sin(D);
	}
	*bn = cp[0].x; *be = cp[0].y; *bm = cp[0].mileage;
	*bazdeg = az[0] * 180.0 / M_PI;
	if (*bazdeg < 0) *bazdeg += 360;
	double m = cp[0].mileage;
	if (jd_mileage) jd_mileage[0] = m;
	for (int i = 1; i < n; i++) {
		double leg = hypot(cp[i].x - cp[i - 1].x, cp[i].y - cp[i - 1].y);
		double line = leg - T2[i - 1] - T1[i];
		if (line < -1e-6) { st = -3; goto done; }
		push_elem(out, nout, &cap, 1, 0, 0, line, 0);
		m += fmax(line, 0);
		if (jd_mileage) jd_mileage[i] = m + T1[i];
		if (i + 1 < n && (T1[i] > 0 || T2[i] > 0)) {
			double R = fabs(cp[i].radius), d = wrap_pi(az[i] - az[i - 1]);
			int orient = d > 0 ? 1 : 0;
			double l1 = cp[i].ptype == 3 ? fmax(cp[i].ls1, 0) : 0;
			double l2 = cp[i].ptype == 3 ? fmax(cp[i].ls2, 0) : 0;
			double lc = R * (fabs(d) - l1 / (2 * R) - l2 / (2 * R));
			push_elem(out, nout, &cap, 3, 0, R, l1, orient);
			push_elem(out, nout, &cap, 2, R, 0, lc, orient);
			push_elem(out, nout, &cap, 3, R, 0, l2, orient);
			m += l1 + fmax(lc, 0) + l2;
		}
	}
	if (*nout == 0) st = -2;
done:
	free(T1); free(T2); free(az);
	if (st != 1) { free(*out); *out = NULL; *nout = 0; }
	return st;
}

/* intersection of P0 + t*(cos a0, sin a0) and P1 + u*(cos a1, sin a1) */
static int intersect(double n0, double e0, double a0, double n1, double e1, double a1,
                     double *n, double *e)
{
	double d0n = cos(a0), d0e = sin(a0), d1n = cos(a1), d1e = sin(a1);
	double den = d0n * d1e - d0e * d1n;
	if (fabs(den) < 1e-12) return 0;
	double t = ((n1 - n0) * d1e - (e1 - e0) * d1n) / den;
	*n = n0 + t * d0n;
	*e = e0 + t * d0e;
	return 1;
}

int rd_align_to_cross(const rd_align *a, rd_cross_in **out, int *nout)
{
	*out = NULL; *nout = 0;
	if (a->nseg <= 0) return -1;
	rd_cross_in *cp = calloc(a->nseg + 2, sizeof(rd_cross_in));
	int n = 0;
	cp[n].ptype = 0; cp[n].x = a->n_start; cp[n].y = a->e_start; cp[n].mileage = a->m_start; n++;
	int i = 0;
	while (i < a->nseg) {
		if (a->seg[i].kind == 1) { i++; continue; }
		/* a curve group: non-line segments joined at non-zero curvature */
		int j = i;
		while (j + 1 < a->nseg && a->seg[j + 1].kind != 1 && fabs(a->seg[j].k1) > EPS_K
		       && fabs(a->seg[j + 1].k0) > EPS_K)
			j++;
		double l1 = 0, l2 = 0, lc = 0, k = 0;
		int ok = 1, idx = i;
		if (a->seg[idx].kind == 3) {
			if (fabs(a->seg[idx].k0) > EPS_K) ok = 0;
			l1 = a->seg[idx].len; k = a->seg[idx].k1; idx++;
		}
		if (ok && idx <= j && a->seg[idx].kind == 2) {
			if (k != 0 && fabs(a->seg[idx].k0 - k) > 1e-9 * fabs(k) + EPS_K) ok = 0;
			k = a->seg[idx].k0; lc = a->seg[idx].len; idx++;
		}
		if (ok && idx <= j && a->seg[idx].kind == 3) {
			if (fabs(a->seg[idx].k1) > EPS_K) ok = 0;
			if (k != 0 && fabs(a->seg[idx].k0 - k) > 1e-9 * fabs(k) + EPS_K) ok = 0;
			k = a->seg[idx].k0; l2 = a->seg[idx].len; idx++;
		}
		if (!ok || idx != j + 1 || k == 0) { free(cp); return -2; }
		const rd_seg *gs = &a->seg[i], *ge = &a->seg[j];
		double en, ee, eaz, jn, je;
		seg_eval(ge, ge->len, &en, &ee, &eaz);
		if (!intersect(gs->n0, gs->e0, gs->az0, en, ee, eaz, &jn, &je)) { free(cp); return -2; }
		(void)lc;
		cp[n].ptype = (l1 > 0 || l2 > 0) ? 3 : 2;
		cp[n].x = jn; cp[n].y = je;
		cp[n].radius = 1.0 / fabs(k);
		cp[n].ls1 = l1; cp[n].ls2 = l2;
		n++;
		i = j + 1;
	}
	const rd_seg *last = &a->seg[a->nseg - 1];
	double en, ee, eaz;
	seg_eval(last, last->len, &en, &ee, &eaz);
	cp[n].ptype = 4; cp[n].x = en; cp[n].y = ee; n++;
	*out = cp; *nout = n;
	return 1;
}

int rd_point_at(const rd_align *a, double m, double off, double *n, double *e, double *azdeg)
{
	if (a->nseg <= 0) return -9999;
	int st = 1;
	double az;
	if (m < a->m_start - 1e-9) {
		const rd_seg *g = &a->seg[0];
		double d = m - a->m_start;
		az = g->az0;
		*n = g->n0 + d * cos(az); *e = g->e0 + d * sin(az);
		st = -2;
	} else if (m > a->m_end + 1e-9) {
		const rd_seg *g = &a->seg[a->nseg - 1];
		seg_eval(g, g->len, n, e, &az);
		double d = m - a->m_end;
		*n += d * cos(az); *e += d * sin(az);
		st = -2;
	} else {
		int i = 0;
		while (i + 1 < a->nseg && m > a->seg[i].m0 + a->seg[i].len) i++;
		const rd_seg *g = &a->seg[i];
		double s = m - g->m0;
		if (s < 0) s = 0;
		if (s > g->len) s = g->len;
		seg_eval(g, s, n, e, &az);
	}
	*n += off * -sin(az);
	*e += off * cos(az);
	if (azdeg) {
		double d = fmod(az * 180.0 / M_PI, 360.0);
		if (d < 0) d += 360;
		*azdeg = d;
	}
	return st;
}

/* nearest station on one segment: returns squared distance, s and f = along-tangent residual */
static double seg_nearest(const rd_seg *g, double pn, double pe, double *sout)
{
	int k = (int)ceil(g->len / 5.0);
	if (k < 4) k = 4;
	if (k > 400) k = 400;
	double best = INFINITY, bs = 0;
	for (int i = 0; i <= k; i++) {
		double s = g->len * i / k, n, e, az;
		seg_eval(g, s, &n, &e, &az);
		double d = (pn - n) * (pn - n) + (pe - e) * (pe - e);
		if (d < best) { best = d; bs = s; }
	}
	double s = bs;
	for (int it = 0; it < 30; it++) {
		double n, e, az;
		seg_eval(g, s, &n, &e, &az);
		double f = (pn - n) * cos(az) + (pe - e) * sin(az);
		double off = (pn - n) * -sin(az) + (pe - e) * cos(az);
		double fp = -1 + seg_k(g, s) * off;
		if (fp > -0.2) fp = -0.2;
		double ns = s - f / fp;
		if (ns < 0) ns = 0;
		if (ns > g->len) ns = g->len;
		if (fabs(ns - s) < 1e-10) { s = ns; break; }
		s = ns;
	}
	double n, e, az;
	seg_eval(g, s, &n, &e, &az);
	*sout = s;
	return (pn - n) * (pn - n) + (pe - e) * (pe - e);
}

int rd_locate(const rd_align *a, double pn, double pe, double *m, double *off)
{
	if (a->nseg <= 0) return -9999;
	double best = INFINITY, bs = 0;
	int bi = 0;
	for (int i = 0; i < a->nseg; i++) {
		double s, d = seg_nearest(&a->seg[i], pn, pe, &s);
		if (d < best - 1e-12) { best = d; bs = s; bi = i; }
	}
	const rd_seg *g = &a->seg[bi];
	double n, e, az;
	seg_eval(g, bs, &n, &e, &az);
	double f = (pn - n) * cos(az) + (pe - e) * sin(az);
	*off = (pn - n) * -sin(az) + (pe - e) * cos(az);
	*m = g->m0 + bs;
	if (bi == 0 && bs < 1e-9 && f < -1e-6) { *m = a->m_start + f; return -2; }
	if (bi == a->nseg - 1 && bs > g->len - 1e-9 && f > 1e-6) { *m = a->m_end + f; return -3; }
	return 1;
}

static int seg_shape(const rd_seg *g) { return g->kind; }

static const char *junction_name(const rd_seg *p, const rd_seg *q)
{
	int a = seg_shape(p), b = seg_shape(q);
	if (a == 1 && b == 1) return fabs(wrap_pi(q->az0 - (p->az0))) > 1e-9 ? "JD" : NULL;
	if (a == 1 && b == 3) return "ZH";
	if (a == 1 && b == 2) return "ZY";
	if (a == 3 && b == 2) return "HY";
	if (a == 2 && b == 3) return "YH";
	if (a == 3 && b == 1) return "HZ";
	if (a == 2 && b == 1) return "YZ";
	if (a == 2 && b == 2) return "GQ";
	/* spiral to spiral */
	if (fabs(p->k1) < EPS_K) return "HZ";
	return "HH";
}

int rd_major(const rd_align *a, const char ***names, double **mil)
{
	int cap = 2 * a->nseg + 4, n = 0;
	const char **nm = malloc(sizeof(char *) * cap);
	double *ml = malloc(sizeof(double) * cap);
	nm[n] = "QD"; ml[n] = a->m_start; n++;
	int gstart = -1;
	for (int i = 0; i < a->nseg; i++) {
		const rd_seg *g = &a->seg[i];
		if (i > 0) {
			const char *jn = junction_name(&a->seg[i - 1], g);
			if (jn) { nm[n] = jn; ml[n] = g->m0; n++; }
		}
		/* curve groups for QZ: runs of non-line segments without zero-curvature joints */
		int curve = g->kind != 1;
		if (curve && gstart < 0) gstart = i;
		int ends = curve && (i + 1 == a->nseg || a->seg[i + 1].kind == 1 || fabs(g->k1) < EPS_K);
		if (ends && gstart >= 0) {
			double m0 = a->seg[gstart].m0, m1 = g->m0 + g->len;
			/* insert QZ before the last junction names of this group */
			double qz = 0.5 * (m0 + m1);
			int pos = n;
			while (pos > 0 && ml[pos - 1] > qz) pos--;
			memmove(&nm[pos + 1], &nm[pos], sizeof(char *) * (n - pos));
			memmove(&ml[pos + 1], &ml[pos], sizeof(double) * (n - pos));
			nm[pos] = "QZ"; ml[pos] = qz; n++;
			gstart = -1;
		}
		if (n + 3 >= cap) {
			cap *= 2;
			nm = realloc(nm, sizeof(char *) * cap);
			ml = realloc(ml, sizeof(double) * cap);
		}
	}
	nm[n] = "ZD"; ml[n] = a->m_end; n++;
	*names = nm; *mil = ml;
	return n;
}

/* ---- vertical ---- */
static int vpt_cmp(const void *x, const void *y)
{
	double a = ((const rd_vpt *)x)->m, b = ((const rd_vpt *)y)->m;
	return a < b ? -1 : a > b;
}

int rd_vert_build(rd_vpt *p, int n)
{
	if (n <= 0) return -1;
	qsort(p, n, sizeof(rd_vpt), vpt_cmp);
	for (int j = 0; j < n; j++) {
		p[j].g1 = j == 0 ? p[j].i1 / 100.0
			: (p[j].z - p[j - 1].z) / fmax(p[j].m - p[j - 1].m, 1e-9);
		p[j].g2 = j == n - 1 ? p[j].i2 / 100.0
			: (p[j + 1].z - p[j].z) / fmax(p[j + 1].m - p[j].m, 1e-9);
		double w = p[j].g2 - p[j].g1, R = fabs(p[j].R);
		if (R > 0 && fabs(w) > 1e-12) {
			p[j].T = R * fabs(w) / 2;
			p[j].E = p[j].T * p[j].T / (2 * R);
			p[j].sgn = w > 0 ? 1 : -1;
		} else {
			p[j].T = p[j].E = 0; p[j].sgn = 0;
		}
	}
	for (int j = 0; j + 1 < n; j++)
		if (p[j].T + p[j + 1].T > p[j + 1].m - p[j].m + 1e-6) return -2;
	return 1;
}

double rd_vert_z(const rd_vpt *p, int n, double m)
{
	if (n <= 0) return 0;
	double z;
	int j = 0;
	if (m <= p[0].m) z = p[0].z + p[0].g1 * (m - p[0].m);
	else if (m >= p[n - 1].m) { j = n - 1; z = p[j].z + p[j].g2 * (m - p[j].m); }
	else {
		while (j + 1 < n && p[j + 1].m < m) j++;
		z = p[j].z + p[j].g2 * (m - p[j].m);
	}
	for (int k = 0; k < n; k++) {
		double d = fabs(m - p[k].m);
		if (p[k].sgn && d < p[k].T) {
			double x = p[k].T - d;
			z += p[k].sgn * x * x / (2 * fabs(p[k].R));
		}
	}
	return z;
}

int rd_sec_at(const rd_sec *s, int n, double m, int side, double *dist, double *slope)
{
	*dist = 0; *slope = 0;
	if (n <= 0) return 0;
	int j = 0;
	while (j + 1 < n && s[j + 1].m <= m) j++;
	const rd_sec *a = &s[j], *b = j + 1 < n ? &s[j + 1] : &s[j];
	double t = 0;
	if (b != a && m > a->m && b->m > a->m) t = (m - a->m) / (b->m - a->m);
	if (m <= s[0].m) { a = b = &s[0]; t = 0; }
	if (side < 0) {
		*dist = a->ld + t * (b->ld - a->ld);
		*slope = a->ls + t * (b->ls - a->ls);
	} else {
		*dist = a->rd + t * (b->rd - a->rd);
		*slope = a->rs + t * (b->rs - a->rs);
	}
	return 1;
}
