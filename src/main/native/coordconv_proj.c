/* Map projections after the EPSG Guidance Note 7-2 formulas; TM by the Krüger series to n^6. */
#include "coordconv_proj.h"

#include <math.h>
#include <string.h>

#define D2R (M_PI / 180.0)

static double P(const prj_t *p, int id, double def)
{
	return (id >= 0 && id < PRJ_NPARAM && p->has[id]) ? p->par[id] : def;
}

/* first given of two parameter ids */
static double P2(const prj_t *p, int id1, int id2, double def)
{
	if (p->has[id1])
		return p->par[id1];
	if (p->has[id2])
		return p->par[id2];
	return def;
}

/* isometric-latitude helper t (EPSG) */
static double tfun(const prj_t *p, double phi)
{
	double es = p->e * sin(phi);
	return tan(M_PI / 4 - phi / 2) / pow((1 - es) / (1 + es), p->e / 2);
}

/* latitude from t */
static double phi_from_t(const prj_t *p, double t)
{
	double phi = M_PI / 2 - 2 * atan(t);
	int i;
	for (i = 0; i < 30; i++) {
		double es = p->e * sin(phi);
		double nphi = M_PI / 2 - 2 * atan(t * pow((1 - es) / (1 + es), p->e / 2));
		if (fabs(nphi - phi) < 1e-14) {
			phi = nphi;
			break;
		}
		phi = nphi;
	}
	return phi;
}

static double mfun(const prj_t *p, double phi)
{
	double s = sin(phi);
	return cos(phi) / sqrt(1 - p->e2 * s * s);
}

/* meridian arc (EPSG series, for Cassini) */
static double marc(const prj_t *p, double phi)
{
	double e2 = p->e2, e4 = e2 * e2, e6 = e4 * e2;
	return p->a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
		- (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * sin(2 * phi)
		+ (15 * e4 / 256 + 45 * e6 / 1024) * sin(4 * phi)
		- (35 * e6 / 3072) * sin(6 * phi));
}

/* ---------------- Transverse Mercator (Krüger n^6) ---------------- */

static void tm_setup(prj_t *p)
{
	double n = p->f / (2 - p->f);
	double n2 = n * n, n3 = n2 * n, n4 = n3 * n, n5 = n4 * n, n6 = n5 * n;
	double *c = p->c;
	c[0] = p->a / (1 + n) * (1 + n2 / 4 + n4 / 64 + n6 / 256); /* A */
	c[1] = n / 2 - 2 * n2 / 3 + 5 * n3 / 16 + 41 * n4 / 180 - 127 * n5 / 288 + 7891 * n6 / 37800;
	c[2] = 13 * n2 / 48 - 3 * n3 / 5 + 557 * n4 / 1440 + 281 * n5 / 630 - 1983433 * n6 / 1935360;
	c[3] = 61 * n3 / 240 - 103 * n4 / 140 + 15061 * n5 / 26880 + 167603 * n6 / 181440;
	c[4] = 49561 * n4 / 161280 - 179 * n5 / 168 + 6601661 * n6 / 7257600;
	c[5] = 34729 * n5 / 80640 - 3418889 * n6 / 1995840;
	c[6] = 212378941 * n6 / 319334400;
	c[7] = n / 2 - 2 * n2 / 3 + 37 * n3 / 96 - n4 / 360 - 81 * n5 / 512 + 96199 * n6 / 604800;
	c[8] = n2 / 48 + n3 / 15 - 437 * n4 / 1440 + 46 * n5 / 105 - 1118711 * n6 / 3870720;
	c[9] = 17 * n3 / 480 - 37 * n4 / 840 - 209 * n5 / 4480 + 5569 * n6 / 90720;
	c[10] = 4397 * n4 / 161280 - 11 * n5 / 504 - 830251 * n6 / 7257600;
	c[11] = 4583 * n5 / 161280 - 108847 * n6 / 3991680;
	c[12] = 20648693 * n6 / 638668800;
	c[13] = 0; /* northing of the origin latitude (set below) */
}

static void tm_raw_fwd(const prj_t *p, double phi, double dl, double *x, double *y)
{
	const double *c = p->c;
	double e = p->e, s = sin(phi);
	double t = sinh(atanh(s) - e * atanh(e * s));
	double xi1 = atan2(t, cos(dl));
	double eta1 = atanh(sin(dl) / sqrt(1 + t * t));
	double xi = xi1, eta = eta1;
	int j;
	for (j = 1; j <= 6; j++) {
		xi += c[j] * sin(2 * j * xi1) * cosh(2 * j * eta1);
		eta += c[j] * cos(2 * j * xi1) * sinh(2 * j * eta1);
	}
	*x = p->k0 * c[0] * xi;  /* northing from the equator */
	*y = p->k0 * c[0] * eta; /* easting from the central meridian */
}

static void tm_raw_inv(const prj_t *p, double x, double y, double *phi, double *dl)
{
	const double *c = p->c;
	double xi = x / (p->k0 * c[0]), eta = y / (p->k0 * c[0]);
	double xi1 = xi, eta1 = eta, tau1, tau, e = p->e, e2 = p->e2;
	int j;
	for (j = 1; j <= 6; j++) {
		xi1 -= c[6 + j] * sin(2 * j * xi) * cosh(2 * j * eta);
		eta1 -= c[6 + j] * cos(2 * j * xi) * sinh(2 * j * eta);
	}
	tau1 = sin(xi1) / sqrt(sinh(eta1) * sinh(eta1) + cos(xi1) * cos(xi1));
	*dl = atan2(sinh(eta1), cos(xi1));
	tau = tau1;
	for (j = 0; j < 20; j++) {
		double sig = sinh(e * atanh(e * tau / sqrt(1 + tau * tau)));
		double ti = tau * sqrt(1 + sig * sig) - sig * sqrt(1 + tau * tau);
		double d = (tau1 - ti) / sqrt(1 + ti * ti) * (1 + (1 - e2) * tau * tau)
			/ ((1 - e2) * sqrt(1 + tau * tau));
		tau += d;
		if (fabs(d) < 1e-15)
			break;
	}
	*phi = atan(tau);
}

/* ---------------- setup ---------------- */

int prj_init(prj_t *p, int id, double a, double inv_f)
{
	double *c = p->c;
	double H0;
	p->id = id;
	p->a = a;
	p->f = inv_f > 0 ? 1.0 / inv_f : 0.0;
	p->e2 = p->f * (2 - p->f);
	p->e = sqrt(p->e2);
	memset(p->c, 0, sizeof p->c);
	p->lat0 = P(p, 1, 0) * D2R;
	p->lon0 = P(p, 2, 0) * D2R;
	p->k0 = P(p, 5, 1);
	p->fe = P(p, 6, 0);
	p->fn = P(p, 7, 0);
	if (p->k0 == 0)
		p->k0 = 1;

	switch (id) {
	case PRJ_GAUSS_KRUGER:
	case PRJ_TM:
		/* GK without a central meridian but with a zone: 6-degree zones. */
		if (!p->has[2] && p->has[51] && p->par[51] > 0)
			p->lon0 = (6 * p->par[51] - 3) * D2R;
		if (id == PRJ_GAUSS_KRUGER && !p->has[6])
			p->fe = 500000;
		tm_setup(p);
		break;
	case PRJ_UTM: {
		int zone = (int)P(p, 51, 0);
		p->k0 = 0.9996;
		p->fe = 500000;
		/* hemisphere spinner: 0 north, 1 south */
		p->fn = P(p, 52, 0) != 0 ? 10000000 : 0;
		p->lat0 = 0;
		if (zone >= 1 && zone <= 60)
			p->lon0 = (6 * zone - 183) * D2R;
		else if (p->has[2])
			p->lon0 = p->par[2] * D2R;
		else
			return -1;
		tm_setup(p);
		break;
	}
	case PRJ_LCC2: {
		double p1 = P(p, 23, 0) * D2R, p2 = P(p, 24, 0) * D2R, pf = P2(p, 21, 1, 0) * D2R;
		double m1 = mfun(p, p1), m2 = mfun(p, p2), t1 = tfun(p, p1), t2 = tfun(p, p2), n, F;
		p->lat0 = pf;
		p->lon0 = P2(p, 22, 2, 0) * D2R;
		p->fe = P2(p, 26, 6, 0);
		p->fn = P2(p, 27, 7, 0);
		p->k0 = 1;
		if (fabs(p1 - p2) < 1e-12)
			n = sin(p1);
		else
			n = (log(m1) - log(m2)) / (log(t1) - log(t2));
		if (fabs(n) < 1e-10)
			return -2;
		F = m1 / (n * pow(t1, n));
		c[0] = n;
		c[1] = p->a * F;
		c[2] = c[1] * pow(tfun(p, pf), n);
		break;
	}
	case PRJ_CASSINI:
		c[0] = marc(p, p->lat0);
		break;
	case PRJ_STEREO:
	case PRJ_STEREO70: {
		double s0 = sin(p->lat0), c0 = cos(p->lat0), e = p->e, e2 = p->e2;
		double rho0 = p->a * (1 - e2) / pow(1 - e2 * s0 * s0, 1.5);
		double nu0 = p->a / sqrt(1 - e2 * s0 * s0);
		double R = sqrt(rho0 * nu0);
		double n = sqrt(1 + e2 * pow(c0, 4) / (1 - e2));
		double S1 = (1 + s0) / (1 - s0), S2 = (1 - e * s0) / (1 + e * s0);
		double w1 = pow(S1 * pow(S2, e), n);
		double sinchi0 = (w1 - 1) / (w1 + 1);
		double cc = (n + s0) * (1 - sinchi0) / ((n - s0) * (1 + sinchi0));
		double w2 = cc * w1;
		double chi0 = asin((w2 - 1) / (w2 + 1));
		c[0] = R;
		c[1] = n;
		c[2] = cc;
		c[3] = chi0;
		break;
	}
	default:
		return -1;
	}

	/* Projection height (id 60): enlarge grid distances about the false origin by (R+H0)/R,
	 * R = Gaussian mean radius at the origin latitude. */
	H0 = P(p, 60, 0);
	p->scale_h = 1;
	if (H0 != 0) {
		double s = sin(p->lat0);
		double R = p->a * sqrt(1 - p->e2) / (1 - p->e2 * s * s);
		p->scale_h = (R + H0) / R;
	}
	/* TM family: northing of the origin latitude */
	if (id == PRJ_GAUSS_KRUGER || id == PRJ_TM || id == PRJ_UTM) {
		double x0, y0;
		tm_raw_fwd(p, p->lat0, 0, &x0, &y0);
		p->c[13] = x0;
	}
	return 0;
}

/* ---------------- forward ---------------- */

static int prj_fwd_raw(const prj_t *p, double phi, double lam, double *N, double *E)
{
	const double *c = p->c;
	double e = p->e, e2 = p->e2, dl = lam - p->lon0;
	while (dl > M_PI) dl -= 2 * M_PI;
	while (dl < -M_PI) dl += 2 * M_PI;
	switch (p->id) {
	case PRJ_GAUSS_KRUGER:
	case PRJ_TM:
	case PRJ_UTM: {
		double x, y;
		if (fabs(dl) > 60 * D2R)
			return -2;
		tm_raw_fwd(p, phi, dl, &x, &y);
		*N = p->fn + x - c[13];
		*E = p->fe + y;
		return 0;
	}
	case PRJ_LCC2: {
		double n = c[0], r, th;
		if (fabs(phi) >= M_PI / 2 - 1e-12 && phi * n < 0)
			return -2;
		r = c[1] * pow(tfun(p, phi), n);
		th = n * dl;
		*E = p->fe + r * sin(th);
		*N = p->fn + c[2] - r * cos(th);
		return 0;
	}
	case PRJ_CASSINI: {
		double s = sin(phi), cs = cos(phi), A = dl * cs, T = tan(phi) * tan(phi);
		double C = e2 * cs * cs / (1 - e2), nu = p->a / sqrt(1 - e2 * s * s);
		double X = marc(p, phi) - c[0] + nu * tan(phi) * (A * A / 2 + (5 - T + 6 * C) * pow(A, 4) / 24);
		*E = p->fe + nu * (A - T * pow(A, 3) / 6 - (8 - T + 8 * C) * T * pow(A, 5) / 120);
		*N = p->fn + X;
		return 0;
	}
	case PRJ_STEREO:
	case PRJ_STEREO70: {
		double R = c[0], n = c[1], cc = c[2], chi0 = c[3], s = sin(phi);
		double L = n * dl; /* Lambda - Lambda0 */
		double Sa = (1 + s) / (1 - s), Sb = (1 - e * s) / (1 + e * s);
		double w = cc * pow(Sa * pow(Sb, e), n);
		double chi = asin((w - 1) / (w + 1));
		double B = 1 + sin(chi) * sin(chi0) + cos(chi) * cos(chi0) * cos(L);
		if (fabs(s) >= 1 || B <= 1e-12)
			return -2;
		*E = p->fe + 2 * R * p->k0 * cos(chi) * sin(L) / B;
		*N = p->fn + 2 * R * p->k0 * (sin(chi) * cos(chi0) - cos(chi) * sin(chi0) * cos(L)) / B;
		return 0;
	}
	}
	return -1;
}

int prj_fwd(const prj_t *p, double lat, double lon, double *N, double *E)
{
	double n, e;
	int r;
	if (!isfinite(lat) || !isfinite(lon) || fabs(lat) > M_PI / 2 + 1e-12)
		return -2;
	r = prj_fwd_raw(p, lat, lon, &n, &e);
	if (r)
		return r;
	if (p->scale_h != 1) {
		n = p->fn + (n - p->fn) * p->scale_h;
		e = p->fe + (e - p->fe) * p->scale_h;
	}
	if (!isfinite(n) || !isfinite(e))
		return -2;
	*N = n;
	*E = e;
	return 0;
}

/* ---------------- inverse ---------------- */

static int prj_inv_raw(const prj_t *p, double N, double E, double *lat, double *lon)
{
	const double *c = p->c;
	double e = p->e, e2 = p->e2;
	switch (p->id) {
	case PRJ_GAUSS_KRUGER:
	case PRJ_TM:
	case PRJ_UTM: {
		double phi, dl;
		tm_raw_inv(p, N - p->fn + c[13], E - p->fe, &phi, &dl);
		*lat = phi;
		*lon = p->lon0 + dl;
		return 0;
	}
	case PRJ_LCC2: {
		double n = c[0], sg = n < 0 ? -1 : 1, dE = E - p->fe, dN = c[2] - (N - p->fn);
		double r = sg * sqrt(dE * dE + dN * dN), t = pow(r / c[1], 1 / n);
		double th = atan2(sg * dE, sg * dN);
		*lat = phi_from_t(p, t);
		*lon = p->lon0 + th / n;
		return 0;
	}
	case PRJ_CASSINI: {
		double e4 = e2 * e2, e6 = e4 * e2, M1 = c[0] + (N - p->fn);
		double mu = M1 / (p->a * (1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
		double se = sqrt(1 - e2), e1 = (1 - se) / (1 + se);
		double p1 = mu + (3 * e1 / 2 - 27 * pow(e1, 3) / 32) * sin(2 * mu)
			+ (21 * e1 * e1 / 16 - 55 * pow(e1, 4) / 32) * sin(4 * mu)
			+ (151 * pow(e1, 3) / 96) * sin(6 * mu) + (1097 * pow(e1, 4) / 512) * sin(8 * mu);
		double s = sin(p1), T1 = tan(p1) * tan(p1), nu1 = p->a / sqrt(1 - e2 * s * s);
		double rho1 = p->a * (1 - e2) / pow(1 - e2 * s * s, 1.5), D = (E - p->fe) / nu1;
		*lat = p1 - (nu1 * tan(p1) / rho1) * (D * D / 2 - (1 + 3 * T1) * pow(D, 4) / 24);
		*lon = p->lon0 + (D - T1 * pow(D, 3) / 3 + (1 + 3 * T1) * T1 * pow(D, 5) / 15) / cos(p1);
		return 0;
	}
	case PRJ_STEREO:
	case PRJ_STEREO70: {
		double R = c[0], n = c[1], cc = c[2], chi0 = c[3], k = p->k0;
		double dE = E - p->fe, dN = N - p->fn;
		double g = 2 * R * k * tan(M_PI / 4 - chi0 / 2);
		double h = 4 * R * k * tan(chi0) + g;
		double i = atan(dE / (h + dN));
		double j = atan(dE / (g - dN)) - i;
		double chi = chi0 + 2 * atan((dN - dE * tan(j / 2)) / (2 * R * k));
		double Lam = j + 2 * i; /* Lambda - Lambda0 */
		double psi = 0.5 * log((1 + sin(chi)) / (cc * (1 - sin(chi)))) / n;
		double phi = 2 * atan(exp(psi)) - M_PI / 2;
		int it;
		for (it = 0; it < 30; it++) {
			double s = sin(phi);
			double psii = log(tan(phi / 2 + M_PI / 4) * pow((1 - e * s) / (1 + e * s), e / 2));
			double np = phi - (psii - psi) * cos(phi) * (1 - e2 * s * s) / (1 - e2);
			if (fabs(np - phi) < 1e-14) {
				phi = np;
				break;
			}
			phi = np;
		}
		*lat = phi;
		*lon = p->lon0 + Lam / n;
		return 0;
	}
	}
	return -1;
}

int prj_inv(const prj_t *p, double N, double E, double *lat, double *lon)
{
	int r;
	double la, lo;
	if (!isfinite(N) || !isfinite(E))
		return -2;
	if (p->scale_h != 1) {
		N = p->fn + (N - p->fn) / p->scale_h;
		E = p->fe + (E - p->fe) / p->scale_h;
	}
	r = prj_inv_raw(p, N, E, &la, &lo);
	if (r)
		return r;
	while (lo > M_PI) lo -= 2 * M_PI;
	while (lo < -M_PI) lo += 2 * M_PI;
	if (!isfinite(la) || !isfinite(lo))
		return -2;
	*lat = la;
	*lon = lo;
	return 0;
}
