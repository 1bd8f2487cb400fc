/* Coordinate engine state and pipeline (see coordconv.h).
 *
 * Choices made here:
 *    - towgs84 is a Bursa-Wolf local->WGS84 transform, coordinate-frame rotation convention
 *      (EPSG 9607: X' = T + (1+k)*R*X, R = [[1,ez,-ey],[-ez,1,ex],[ey,-ex,1]]), rotations in
 *      arc-seconds, k in ppm. flag 0 = none, any other flag = seven parameters.
 *    - Horizontal check: N' = N0+dN + s[(N-N0)cos t - (E-E0)sin t], E' = E0+dE + s[(E-E0)cos t + (N-N0)sin t],
 *      t in degrees (clockwise seen from above, N up); origins are the centroid of the
 *      source points in the fit. Vertical check: z' = z + C + sN(N-N0) + sE(E-E0), slopes in
 *      metres per metre, N/E taken before the horizontal check.
 *    - Projection height: see coordconv_proj.c (grid scaled by (R+H0)/R about the false origin).
 *      Stereo 70 correction grids are not applied (directory stored only).
 *  Geoid: when a GGF model is loaded, z = H(WGS84) - N(B,L); otherwise z = h on the local ellipsoid.
 */
#define _GNU_SOURCE
#include "coordconv.h"
#include "coordconv_proj.h"
#include "common.h"

#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

#define D2R (M_PI / 180.0)
#define R2D (180.0 / M_PI)
#define AS2R (M_PI / (180.0 * 3600.0))

static const double WGS_A = 6378137.0, WGS_INVF = 298.257223563;

typedef struct {
	int valid;
	double a, invf;
	int seven;
	double dx, dy, dz, ex, ey, ez, k; /* ex..ez radians, k unitless */
	double R[3][3], Ri[3][3];
	prj_t prj;
} csys_t;

static csys_t g_cs;
static struct { int use; double N0, E0, dN, dE, rot, scale; } g_h = { 0, 0, 0, 0, 0, 0, 1 };
static struct { int use; double C, sN, sE, N0, E0; } g_v;
static struct {
	int use, status;
	double ymin, ymax, xmin, xmax, dy, dx;
	int rows, cols;
	float *data;
} g_geoid;
static char g_adjust_dir[1024];
static struct { int known; double B, L, H, und; } g_pos;
static struct { int set, method; double total; } g_ant = { 0, -1, 0 };

/* ---------------- ellipsoid helpers ---------------- */

static void blh2xyz(double a, double invf, double B, double L, double H, double *X, double *Y, double *Z)
{
	double f = invf > 0 ? 1 / invf : 0, e2 = f * (2 - f);
	double sb = sin(B * D2R), cb = cos(B * D2R);
	double N = a / sqrt(1 - e2 * sb * sb);
	*X = (N + H) * cb * cos(L * D2R);
	*Y = (N + H) * cb * sin(L * D2R);
	*Z = (N * (1 - e2) + H) * sb;
}

static int xyz2blh(double a, double invf, double X, double Y, double Z, double *B, double *L, double *H)
{
	double f = invf > 0 ? 1 / invf : 0, e2 = f * (2 - f);
	double p = sqrt(X * X + Y * Y), lat, N = a, h = 0;
	int i;
	if (!isfinite(X) || !isfinite(Y) || !isfinite(Z) || (p < 1e-9 && fabs(Z) < 1e-9))
		return CC_ERR_RANGE;
	lat = atan2(Z, p * (1 - e2));
	for (i = 0; i < 20; i++) {
		double s = sin(lat), nl;
		N = a / sqrt(1 - e2 * s * s);
		if (p > 1e-9) {
			h = p / cos(lat) - N;
			nl = atan2(Z, p * (1 - e2 * N / (N + h)));
		} else {
			nl = Z > 0 ? M_PI / 2 : -M_PI / 2;
		}
		if (fabs(nl - lat) < 1e-15) {
			lat = nl;
			break;
		}
		lat = nl;
	}
	{
		double s = sin(lat), c = cos(lat);
		N = a / sqrt(1 - e2 * s * s);
		/* height formula stable at all latitudes */
		h = p * c + Z * s - a * a / N;
	}
	*B = lat * R2D;
	*L = atan2(Y, X) * R2D;
	*H = h;
	return CC_OK;
}

ARX_EXPORT void cc_blh_to_xyz(double B, double L, double H, double *X, double *Y, double *Z)
{
	blh2xyz(WGS_A, WGS_INVF, B, L, H, X, Y, Z);
}

ARX_EXPORT int cc_xyz_to_blh(double X, double Y, double Z, double *B, double *L, double *H)
{
	return xyz2blh(WGS_A, WGS_INVF, X, Y, Z, B, L, H);
}

/* ---------------- coordinate system ---------------- */

static void inv3(double m[3][3], double r[3][3])
{
	double det = m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1])
		- m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
		+ m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
	r[0][0] = (m[1][1] * m[2][2] - m[1][2] * m[2][1]) / det;
	r[0][1] = (m[0][2] * m[2][1] - m[0][1] * m[2][2]) / det;
	r[0][2] = (m[0][1] * m[1][2] - m[0][2] * m[1][1]) / det;
	r[1][0] = (m[1][2] * m[2][0] - m[1][0] * m[2][2]) / det;
	r[1][1] = (m[0][0] * m[2][2] - m[0][2] * m[2][0]) / det;
	r[1][2] = (m[0][2] * m[1][0] - m[0][0] * m[1][2]) / det;
	r[2][0] = (m[1][0] * m[2][1] - m[1][1] * m[2][0]) / det;
	r[2][1] = (m[0][1] * m[2][0] - m[0][0] * m[2][1]) / det;
	r[2][2] = (m[0][0] * m[1][1] - m[0][1] * m[1][0]) / det;
}

ARX_EXPORT int cc_set_system_json(const cJSON *coord)
{
	csys_t cs;
	const cJSON *datum, *ell, *tw, *proj, *params, *it;
	int pid;
	if (!coord || !cJSON_IsObject(coord))
		return 0;
	memset(&cs, 0, sizeof cs);
	cs.a = WGS_A;
	cs.invf = WGS_INVF;
	datum = js_item(coord, "datum");
	ell = js_item(datum, "ellipsoid");
	if (ell && cJSON_IsObject(ell)) {
		double a = js_num(ell, "semi_major_axis", 0), invf = js_num(ell, "inv_flattening", 0);
		double b = js_num(ell, "semi_minor_axis", 0);
		if (a > 6e6 && a < 7e6) {
			cs.a = a;
			if (invf > 1)
				cs.invf = invf;
			else if (b > 0 && b < a)
				cs.invf = a / (a - b);
			else if (b == a)
				cs.invf = 0; /* sphere */
			else
				return 0;
		} else if (a != 0)
			return 0;
	}
	tw = js_item(datum, "towgs84");
	if (tw && cJSON_IsObject(tw) && js_int(tw, "flag", 0) != 0) {
		double k;
		cs.seven = 1;
		cs.dx = js_num(tw, "dx", 0);
		cs.dy = js_num(tw, "dy", 0);
		cs.dz = js_num(tw, "dz", 0);
		cs.ex = js_num(tw, "ex", 0) * AS2R;
		cs.ey = js_num(tw, "ey", 0) * AS2R;
		cs.ez = js_num(tw, "ez", 0) * AS2R;
		cs.k = js_num(tw, "k", 0) * 1e-6;
		k = 1 + cs.k;
		cs.R[0][0] = k;          cs.R[0][1] = k * cs.ez;  cs.R[0][2] = -k * cs.ey;
		cs.R[1][0] = -k * cs.ez; cs.R[1][1] = k;          cs.R[1][2] = k * cs.ex;
		cs.R[2][0] = k * cs.ey;  cs.R[2][1] = -k * cs.ex; cs.R[2][2] = k;
		inv3(cs.R, cs.Ri);
	}
	proj = js_item(coord, "projection");
	if (!proj || !cJSON_IsObject(proj))
		return 0;
	pid = js_int(proj, "id", -1);
	params = js_item(proj, "parameters");
	if (params && cJSON_IsArray(params)) {
		cJSON_ArrayForEach(it, params) {
			int id = js_int(it, "id", -1);
			if (id >= 0 && id < PRJ_NPARAM && js_has(it, "value")) {
				cs.prj.par[id] = js_num(it, "value", 0);
				cs.prj.has[id] = 1;
			}
		}
	}
	if (prj_init(&cs.prj, pid, cs.a, cs.invf) != 0)
		return 0;
	cs.valid = 1;

	eng_lock();
	g_cs = cs;
	/* checks and EGM from the JSON when present (Java re-sends them right after) */
	it = js_item(coord, "horz_check");
	if (it && cJSON_IsObject(it))
		cc_set_hcheck(js_bool(it, "use", 0), js_num(it, "northing_origin", 0), js_num(it, "easting_origin", 0),
			js_num(it, "northing_translation", 0), js_num(it, "easting_translation", 0),
			js_num(it, "rotate", 0), js_num(it, "scale_adjust", 1));
	it = js_item(coord, "vert_check");
	if (it && cJSON_IsObject(it))
		cc_set_vcheck(js_bool(it, "use", 0), js_num(it, "check_constant", 0), js_num(it, "northing_slope", 0),
			js_num(it, "easting_slope", 0), js_num(it, "northing_origin", 0), js_num(it, "easting_origin", 0));
	it = js_item(coord, "egmModel");
	if (it && cJSON_IsObject(it))
		cc_set_geoid(js_bool(it, "useModel", 0), js_str(it, "egmFullFile", ""));
	eng_unlock();
	return 1;
}

ARX_EXPORT int cc_has_system(void)
{
	int v;
	eng_lock();
	v = g_cs.valid;
	eng_unlock();
	return v;
}

ARX_EXPORT void cc_set_hcheck(int use, double N0, double E0, double dN, double dE, double rot_deg, double scale)
{
	eng_lock();
	g_h.use = use && isfinite(N0) && isfinite(E0) && isfinite(dN) && isfinite(dE) && isfinite(rot_deg)
		&& isfinite(scale) && scale > 0;
	g_h.N0 = N0; g_h.E0 = E0; g_h.dN = dN; g_h.dE = dE; g_h.rot = rot_deg; g_h.scale = scale;
	eng_unlock();
}

ARX_EXPORT void cc_set_vcheck(int use, double C, double slopeN, double slopeE, double N0, double E0)
{
	eng_lock();
	g_v.use = use && isfinite(C) && isfinite(slopeN) && isfinite(slopeE) && isfinite(N0) && isfinite(E0);
	g_v.C = C; g_v.sN = slopeN; g_v.sE = slopeE; g_v.N0 = N0; g_v.E0 = E0;
	eng_unlock();
}

ARX_EXPORT void cc_set_adjust_dir(const char *dir)
{
	eng_lock();
	snprintf(g_adjust_dir, sizeof g_adjust_dir, "%s", dir ? dir : "");
	eng_unlock();
}

/* ---------------- geoid (Trimble GGF) ---------------- */

static double rd_f64(const unsigned char *p)
{
	uint64_t u = 0;
	double d;
	int i;
	for (i = 7; i >= 0; i--)
		u = (u << 8) | p[i];
	memcpy(&d, &u, 8);
	return d;
}

static int32_t rd_i32(const unsigned char *p)
{
	return (int32_t)((uint32_t)p[0] | ((uint32_t)p[1] << 8) | ((uint32_t)p[2] << 16) | ((uint32_t)p[3] << 24));
}

static int ggf_load(const char *path)
{
	FILE *f;
	unsigned char hdr[146];
	long size;
	size_t n, i;
	float *data;
	double ymin, ymax, xmin, xmax, dy, dx;
	int rows, cols;
	if (!path || !*path)
		return -1;
	f = fopen(path, "rb");
	if (!f)
		return -1;
	if (fread(hdr, 1, sizeof hdr, f) != sizeof hdr || memcmp(hdr, "TNL GRID FILE", 13) != 0) {
		fclose(f);
		return -2;
	}
	ymin = rd_f64(hdr + 0x30); ymax = rd_f64(hdr + 0x38);
	xmin = rd_f64(hdr + 0x40); xmax = rd_f64(hdr + 0x48);
	dy = rd_f64(hdr + 0x50); dx = rd_f64(hdr + 0x58);
	rows = rd_i32(hdr + 0x60); cols = rd_i32(hdr + 0x64);
	if (!(ymax > ymin) || !(xmax > xmin) || !(dy > 0) || !(dx > 0) || rows < 2 || cols < 2
		|| (long long)rows * cols > 200000000LL) {
		fclose(f);
		return -2;
	}
	fseek(f, 0, SEEK_END);
	size = ftell(f);
	n = (size_t)rows * (size_t)cols;
	if (size != (long)(146 + n * 4)) {
		fclose(f);
		return -3; /* other sample formats (e.g. 2-byte) are not supported */
	}
	data = malloc(n * sizeof(float));
	if (!data) {
		fclose(f);
		return -2;
	}
	fseek(f, 146, SEEK_SET);
	for (i = 0; i < n; i++) {
		unsigned char b[4];
		uint32_t u;
		if (fread(b, 1, 4, f) != 4) {
			free(data);
			fclose(f);
			return -2;
		}
		u = (uint32_t)b[0] | ((uint32_t)b[1] << 8) | ((uint32_t)b[2] << 16) | ((uint32_t)b[3] << 24);
		memcpy(&data[i], &u, 4);
	}
	fclose(f);
	free(g_geoid.data);
	g_geoid.data = data;
	g_geoid.ymin = ymin; g_geoid.ymax = ymax; g_geoid.xmin = xmin; g_geoid.xmax = xmax;
	g_geoid.dy = dy; g_geoid.dx = dx; g_geoid.rows = rows; g_geoid.cols = cols;
	return 1;
}

ARX_EXPORT int cc_set_geoid(int use, const char *path)
{
	int st;
	eng_lock();
	free(g_geoid.data);
	g_geoid.data = NULL;
	g_geoid.use = use ? 1 : 0;
	st = use ? ggf_load(path) : 0;
	g_geoid.status = st;
	eng_unlock();
	return st;
}

ARX_EXPORT int cc_geoid_status(void)
{
	int st;
	eng_lock();
	st = g_geoid.status;
	eng_unlock();
	return st;
}

ARX_EXPORT int cc_geoid_in_use(void)
{
	return cc_geoid_status() == 1;
}

/* bilinear interpolation; origin top-left (row 0 = ymax) */
static int geoid_at(double B, double L, double *N)
{
	double r, c, fr, fc, v00, v01, v10, v11;
	int r0, c0;
	if (g_geoid.status != 1 || !g_geoid.data)
		return g_geoid.status;
	while (L < g_geoid.xmin - 1e-9 && L + 360 <= g_geoid.xmax + 1e-9)
		L += 360;
	while (L > g_geoid.xmax + 1e-9 && L - 360 >= g_geoid.xmin - 1e-9)
		L -= 360;
	if (B < g_geoid.ymin - 1e-9 || B > g_geoid.ymax + 1e-9 || L < g_geoid.xmin - 1e-9 || L > g_geoid.xmax + 1e-9)
		return -4;
	r = (g_geoid.ymax - B) / g_geoid.dy;
	c = (L - g_geoid.xmin) / g_geoid.dx;
	r0 = (int)floor(r);
	c0 = (int)floor(c);
	if (r0 >= g_geoid.rows - 1) r0 = g_geoid.rows - 2;
	if (c0 >= g_geoid.cols - 1) c0 = g_geoid.cols - 2;
	if (r0 < 0) r0 = 0;
	if (c0 < 0) c0 = 0;
	fr = r - r0;
	fc = c - c0;
	v00 = g_geoid.data[(size_t)r0 * g_geoid.cols + c0];
	v01 = g_geoid.data[(size_t)r0 * g_geoid.cols + c0 + 1];
	v10 = g_geoid.data[(size_t)(r0 + 1) * g_geoid.cols + c0];
	v11 = g_geoid.data[(size_t)(r0 + 1) * g_geoid.cols + c0 + 1];
	if (!isfinite(v00) || !isfinite(v01) || !isfinite(v10) || !isfinite(v11)
		|| fabs(v00) > 1e4 || fabs(v01) > 1e4 || fabs(v10) > 1e4 || fabs(v11) > 1e4)
		return -4; /* no-data cell */
	*N = v00 * (1 - fr) * (1 - fc) + v01 * (1 - fr) * fc + v10 * fr * (1 - fc) + v11 * fr * fc;
	return 1;
}

ARX_EXPORT int cc_geoid_undulation(double B, double L, double *N)
{
	int st;
	eng_lock();
	st = geoid_at(B, L, N);
	eng_unlock();
	return st;
}

/* ---------------- last receiver position ---------------- */

ARX_EXPORT void cc_note_position(double B, double L, double H, double undulation)
{
	eng_lock();
	g_pos.known = isfinite(B) && isfinite(L) && isfinite(H);
	g_pos.B = B; g_pos.L = L; g_pos.H = H;
	g_pos.und = isfinite(undulation) ? undulation : 0;
	eng_unlock();
}

ARX_EXPORT int cc_last_position(double *B, double *L, double *H, double *undulation)
{
	int k;
	eng_lock();
	k = g_pos.known;
	if (B) *B = g_pos.B;
	if (L) *L = g_pos.L;
	if (H) *H = g_pos.H;
	if (undulation) *undulation = g_pos.und;
	eng_unlock();
	return k;
}

/* ---------------- pipeline ---------------- */

/* WGS84 BLH -> local BLH (deg, m) */
static int wgs_to_local(const csys_t *cs, double B, double L, double H, double *b, double *l, double *h)
{
	double X, Y, Z, x, y, z;
	blh2xyz(WGS_A, WGS_INVF, B, L, H, &X, &Y, &Z);
	if (cs->seven) {
		double u = X - cs->dx, v = Y - cs->dy, w = Z - cs->dz;
		x = cs->Ri[0][0] * u + cs->Ri[0][1] * v + cs->Ri[0][2] * w;
		y = cs->Ri[1][0] * u + cs->Ri[1][1] * v + cs->Ri[1][2] * w;
		z = cs->Ri[2][0] * u + cs->Ri[2][1] * v + cs->Ri[2][2] * w;
	} else {
		x = X; y = Y; z = Z;
	}
	return xyz2blh(cs->a, cs->invf, x, y, z, b, l, h);
}

/* local BLH -> WGS84 BLH */
static int local_to_wgs(const csys_t *cs, double b, double l, double h, double *B, double *L, double *H)
{
	double x, y, z, X, Y, Z;
	blh2xyz(cs->a, cs->invf, b, l, h, &x, &y, &z);
	if (cs->seven) {
		X = cs->dx + cs->R[0][0] * x + cs->R[0][1] * y + cs->R[0][2] * z;
		Y = cs->dy + cs->R[1][0] * x + cs->R[1][1] * y + cs->R[1][2] * z;
		Z = cs->dz + cs->R[2][0] * x + cs->R[2][1] * y + cs->R[2][2] * z;
	} else {
		X = x; Y = y; Z = z;
	}
	return xyz2blh(WGS_A, WGS_INVF, X, Y, Z, B, L, H);
}

ARX_EXPORT int cc_blh_to_plane(double B, double L, double H, double *x, double *y, double *z)
{
	double b, l, h, N, E, zz, t, cs_, sn;
	int r = CC_OK;
	if (!isfinite(B) || !isfinite(L) || !isfinite(H) || fabs(B) > 90)
		return CC_ERR_RANGE;
	eng_lock();
	if (!g_cs.valid) {
		r = CC_ERR_NOSYS;
		goto out;
	}
	if (wgs_to_local(&g_cs, B, L, H, &b, &l, &h) != CC_OK
		|| prj_fwd(&g_cs.prj, b * D2R, l * D2R, &N, &E) != 0) {
		r = CC_ERR_RANGE;
		goto out;
	}
	if (g_geoid.use) {
		double und;
		if (geoid_at(B, L, &und) != 1) {
			r = CC_ERR_GEOID;
			goto out;
		}
		zz = H - und;
	} else
		zz = h;
	if (g_v.use)
		zz += g_v.C + g_v.sN * (N - g_v.N0) + g_v.sE * (E - g_v.E0);
	if (g_h.use) {
		double dn = N - g_h.N0, de = E - g_h.E0;
		t = g_h.rot * D2R;
		cs_ = cos(t);
		sn = sin(t);
		N = g_h.N0 + g_h.dN + g_h.scale * (dn * cs_ - de * sn);
		E = g_h.E0 + g_h.dE + g_h.scale * (de * cs_ + dn * sn);
	}
	*x = N;
	*y = E;
	*z = zz;
out:
	eng_unlock();
	return r;
}

ARX_EXPORT int cc_plane_to_blh(double x, double y, double z, double *B, double *L, double *H)
{
	double N = x, E = y, zz = z, b, l, hloc, Bw = 0, Lw = 0, Hw = 0;
	int r = CC_OK, i;
	if (!isfinite(x) || !isfinite(y) || !isfinite(z))
		return CC_ERR_RANGE;
	eng_lock();
	if (!g_cs.valid) {
		r = CC_ERR_NOSYS;
		goto out;
	}
	if (g_h.use) {
		double t = g_h.rot * D2R, c = cos(t), s = sin(t);
		double u = (x - g_h.N0 - g_h.dN) / g_h.scale, v = (y - g_h.E0 - g_h.dE) / g_h.scale;
		N = g_h.N0 + u * c + v * s;
		E = g_h.E0 + v * c - u * s;
	}
	if (g_v.use)
		zz -= g_v.C + g_v.sN * (N - g_v.N0) + g_v.sE * (E - g_v.E0);
	if (prj_inv(&g_cs.prj, N, E, &b, &l) != 0) {
		r = CC_ERR_RANGE;
		goto out;
	}
	b *= R2D;
	l *= R2D;
	hloc = zz;
	if (local_to_wgs(&g_cs, b, l, hloc, &Bw, &Lw, &Hw) != CC_OK) {
		r = CC_ERR_RANGE;
		goto out;
	}
	if (g_geoid.use) {
		/* find the local height whose WGS84 height equals z + N(B,L) */
		for (i = 0; i < 4; i++) {
			double und, target;
			if (geoid_at(Bw, Lw, &und) != 1) {
				r = CC_ERR_GEOID;
				goto out;
			}
			target = zz + und;
			hloc += target - Hw;
			if (local_to_wgs(&g_cs, b, l, hloc, &Bw, &Lw, &Hw) != CC_OK) {
				r = CC_ERR_RANGE;
				goto out;
			}
			if (fabs(target - Hw) < 1e-6)
				break;
		}
	}
	*B = Bw;
	*L = Lw;
	*H = Hw;
out:
	eng_unlock();
	return r;
}

/* ---------------- antenna ---------------- */

ARX_EXPORT double cc_antenna_total_height_json(const cJSON *params)
{
	const cJSON *ant = js_item(params, "antenna");
	double h = js_num(params, "antHeight", 0), pc = js_num(ant, "phaseCenter", 0);
	switch (js_int(params, "measurceMethod", js_int(params, "measureMethod", -1))) {
	case 0:
		return js_num(ant, "bottom", 0) + h + pc;
	case 1:
		return js_num(ant, "middle", 0) + h + pc;
	case 2:
		return h + pc;
	default:
		return 0;
	}
}

ARX_EXPORT void cc_set_antenna_json(const cJSON *params)
{
	double t = cc_antenna_total_height_json(params);
	eng_lock();
	g_ant.set = 1;
	g_ant.method = js_int(params, "measurceMethod", js_int(params, "measureMethod", -1));
	g_ant.total = t;
	eng_unlock();
}

ARX_EXPORT double cc_antenna_total_height(void)
{
	double t;
	eng_lock();
	t = g_ant.set ? g_ant.total : 0;
	eng_unlock();
	return t;
}

ARX_EXPORT int cc_antenna_measure_method(void)
{
	int m;
	eng_lock();
	m = g_ant.set ? g_ant.method : -1;
	eng_unlock();
	return m;
}
