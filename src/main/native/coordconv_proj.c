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

/* ---------------- NZMG (published LINZ coefficients) ---------------- */

static const double NZ_A[10] = { 0.6399175073, -0.1358797613, 0.063294409, -0.02526853, 0.0117879,
	-0.0055161, 0.0026906, -0.001333, 0.00067, -0.00034 };
static const double NZ_BR[6] = { 0.7557853228, 0.249204646, -0.001541739, -0.10162907, -0.26623489, -0.6870983 };
static const double NZ_BI[6] = { 0.0, 0.003371507, 0.041058560, 0.01727609, -0.36249218, -1.1651967 };
static const double NZ_CR[6] = { 1.3231270439, -0.577245789, 0.508307513, -0.15094762, 1.01418179, 1.9660549 };
static const double NZ_CI[6] = { 0.0, -0.007809598, -0.112208952, 0.18200602, 1.64497696, 2.5127645 };
static const double NZ_D[9] = { 1.5627014243, 0.5185406398, -0.03333098, -0.1052906, -0.0368594, 0.007317,
	0.01220, 0.00394, -0.0013 };

static int nzmg_fwd(const prj_t *p, double phi, double lam, double *N, double *E)
{
	double dphi = (phi / D2R - (-41.0)) * 3600e-5, dpsi = 0, pw = 1, zr, zi, tr = 1, ti = 0, xr = 0, xi = 0;
	int k;
	for (k = 0; k < 10; k++) {
		pw *= dphi;
		dpsi += NZ_A[k] * pw;
	}
	zr = dpsi;
	zi = lam - 173.0 * D2R;
	for (k = 0; k < 6; k++) {
		double nr = tr * zr - ti * zi, ni = tr * zi + ti * zr;
		tr = nr;
		ti = ni;
		xr += NZ_BR[k] * tr - NZ_BI[k] * ti;
		xi += NZ_BR[k] * ti + NZ_BI[k] * tr;
	}
	*N = 6023150.0 + xr * 6378388.0;
	*E = 2510000.0 + xi * 6378388.0;
	(void)p;
	return 0;
}

static int nzmg_inv(const prj_t *p, double N, double E, double *phi, double *lam)
{
	double zr = (N - 6023150.0) / 6378388.0, zi = (E - 2510000.0) / 6378388.0;
	double sr = 0, si = 0, tr = 1, ti = 0, dpsi, dphi = 0, pw = 1;
	int k, it;
	/* initial guess with C coefficients */
	for (k = 0; k < 6; k++) {
		double nr = tr * zr - ti * zi, ni = tr * zi + ti * zr;
		tr = nr;
		ti = ni;
		sr += NZ_CR[k] * tr - NZ_CI[k] * ti;
		si += NZ_CR[k] * ti + NZ_CI[k] * tr;
	}
	/* Newton refinement: f(s) = sum B_k s^k - z */
	for (it = 0; it < 3; it++) {
		double fr = 0, fi = 0, dr = 0, di = 0, pr = 1, pi = 0, den;
		for (k = 0; k < 6; k++) {
			double kr = (k + 1) * (NZ_BR[k] * pr - NZ_BI[k] * pi);
			double ki = (k + 1) * (NZ_BR[k] * pi + NZ_BI[k] * pr);
			double nr, ni;
			dr += kr;
			di += ki;
			nr = pr * sr - pi * si;
			ni = pr * si + pi * sr;
			pr = nr;
			pi = ni;
			fr += NZ_BR[k] * pr - NZ_BI[k] * pi;
			fi += NZ_BR[k] * pi + NZ_BI[k] * pr;
		}
		fr -= zr;
		fi -= zi;
		den = dr * dr + di * di;
		if (den == 0)
			break;
		sr -= (fr * dr + fi * di) / den;
		si -= (fi * dr - fr * di) / den;
	}
	dpsi = sr;
	for (k = 0; k < 9; k++) {
		pw *= dpsi;
		dphi += NZ_D[k] * pw;
	}
	*phi = (-41.0 + dphi / 3600e-5) * D2R;
	*lam = 173.0 * D2R + si;
	(void)p;
	return 0;
}

/* ---------------- generic numeric inverse (for orthographic) ---------------- */

static int num_inverse(const prj_t *p, double N, double E, double *lat, double *lon)
{
	double phi = p->lat0, lam = p->lon0;
	double R = p->a * p->k0 * p->scale_h;
	int i;
	/* spherical start */
	phi += (N - p->fn) / R;
	lam += (E - p->fe) / (R * cos(phi) + 1e-9);
	for (i = 0; i < 40; i++) {
		double n0, e0, n1, e1, n2, e2, h = 1e-7, a11, a12, a21, a22, det, dN, dE, dp, dl;
		if (prj_fwd(p, phi, lam, &n0, &e0) || prj_fwd(p, phi + h, lam, &n1, &e1)
			|| prj_fwd(p, phi, lam + h, &n2, &e2))
			return -2;
		a11 = (n1 - n0) / h; a12 = (n2 - n0) / h;
		a21 = (e1 - e0) / h; a22 = (e2 - e0) / h;
		det = a11 * a22 - a12 * a21;
		if (det == 0)
			return -2;
		dN = N - n0;
		dE = E - e0;
		dp = (a22 * dN - a12 * dE) / det;
		dl = (-a21 * dN + a11 * dE) / det;
		phi += dp;
		lam += dl;
		if (phi > M_PI / 2) phi = M_PI / 2 - 1e-12;
		if (phi < -M_PI / 2) phi = -M_PI / 2 + 1e-12;
		if (fabs(dp) < 1e-14 && fabs(dl) < 1e-14)
			break;
	}
	*lat = phi;
	*lon = lam;
	return 0;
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
	case PRJ_BNG:
		/* fixed national grid constants; ellipsoid comes from the datum */
		p->lat0 = 49 * D2R;
		p->lon0 = -2 * D2R;
		p->k0 = 0.9996012717;
		p->fe = 400000;
		p->fn = -100000;
		tm_setup(p);
		break;
	case PRJ_UPS_N:
	case PRJ_UPS_S:
		p->k0 = 0.994;
		p->fe = p->fn = 2000000;
		p->lon0 = 0;
		p->lat0 = id == PRJ_UPS_N ? M_PI / 2 : -M_PI / 2;
		c[0] = 2 * p->a * p->k0 / sqrt(pow(1 + p->e, 1 + p->e) * pow(1 - p->e, 1 - p->e));
		break;
	case PRJ_MERCATOR:
		if (p->has[23]) { /* variant B: standard parallel */
			double s = sin(P(p, 23, 0) * D2R);
			p->k0 = cos(P(p, 23, 0) * D2R) / sqrt(1 - p->e2 * s * s);
		}
		break;
	case PRJ_LCC1: {
		double t0 = tfun(p, p->lat0), n = sin(p->lat0), F;
		if (fabs(n) < 1e-10)
			return -2;
		F = mfun(p, p->lat0) / (n * pow(t0, n));
		c[0] = n;
		c[1] = p->a * F * p->k0;                 /* r = c1 * t^n */
		c[2] = c[1] * pow(t0, n);                /* r0 */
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
	case PRJ_ALBERS: {
		double pf = P2(p, 21, 1, 0) * D2R, p1 = P(p, 23, 0) * D2R, p2 = P(p, 24, 0) * D2R;
		double e = p->e, e2 = p->e2;
#define ALPHA(ph) ((1 - e2) * (sin(ph) / (1 - e2 * sin(ph) * sin(ph)) \
		- (1 / (2 * e)) * log((1 - e * sin(ph)) / (1 + e * sin(ph)))))
		double a1, a2, a0, m1 = mfun(p, p1), m2 = mfun(p, p2), n, C;
		p->lat0 = pf;
		p->lon0 = P2(p, 22, 2, 0) * D2R;
		p->fe = P2(p, 26, 6, 0);
		p->fn = P2(p, 27, 7, 0);
		p->k0 = 1;
		if (e <= 0)
			return -2;
		a1 = ALPHA(p1);
		a2 = ALPHA(p2);
		a0 = ALPHA(pf);
		if (fabs(a2 - a1) < 1e-15)
			n = sin(p1);
		else
			n = (m1 * m1 - m2 * m2) / (a2 - a1);
		if (fabs(n) < 1e-12)
			return -2;
		C = m1 * m1 + n * a1;
		c[0] = n;
		c[1] = C;
		c[2] = p->a * sqrt(C - n * a0) / n; /* rho0 */
		c[3] = 1 - ((1 - e2) / (2 * e)) * log((1 - e) / (1 + e)); /* alpha at the pole */
		break;
	}
	case PRJ_ORTHO:
		break;
	case PRJ_HOTINE_A:
	case PRJ_HOTINE_B: {
		double pc = P2(p, 11, 1, 0) * D2R, lc = P2(p, 12, 2, 0) * D2R, ac = P(p, 13, 0) * D2R;
		double kc = P2(p, 15, 5, 1), e = p->e, e2 = p->e2, sc = sin(pc);
		double B = sqrt(1 + e2 * pow(cos(pc), 4) / (1 - e2));
		double A = p->a * B * kc * sqrt(1 - e2) / (1 - e2 * sc * sc);
		double t0 = tfun(p, pc);
		double D = B * sqrt(1 - e2) / (cos(pc) * sqrt(1 - e2 * sc * sc));
		double sgn = pc < 0 ? -1 : 1;
		double F = D + (D * D > 1 ? sqrt(D * D - 1) : 0) * sgn;
		double H = F * pow(t0, B);
		double G = (F - 1 / F) / 2;
		double g0 = asin(sin(ac) / D);
		double l0 = lc - asin(G * tan(g0)) / B;
		double gc = p->has[14] ? p->par[14] * D2R : g0;
		double uc;
		if (kc == 0)
			kc = 1;
		if (fabs(cos(ac)) < 1e-12)
			uc = A * (lc - l0);
		else
			uc = (A / B) * atan(sqrt(D * D > 1 ? D * D - 1 : 0) / cos(ac)) * sgn;
		if (id == PRJ_HOTINE_A) {
			p->fe = P2(p, 6, 16, 0);
			p->fn = P2(p, 7, 17, 0);
		} else {
			p->fe = P2(p, 16, 6, 0);
			p->fn = P2(p, 17, 7, 0);
		}
		p->lat0 = pc;
		p->lon0 = lc;
		p->k0 = kc;
		c[0] = A; c[1] = B; c[2] = H; c[3] = g0; c[4] = l0; c[5] = gc;
		c[6] = id == PRJ_HOTINE_B ? fabs(uc) * sgn : 0;
		(void)e;
		break;
	}
	case PRJ_NZMG:
		p->lat0 = -41 * D2R;
		p->lon0 = 173 * D2R;
		p->fe = 2510000;
		p->fn = 6023150;
		break;
	default:
		return -1;
	}

	/* Projection height (id 60): enlarge grid distances about the false origin by (R+H0)/R,
	 * R = Gaussian mean radius at the origin latitude (Appendix B.3). */
	H0 = P(p, 60, 0);
	p->scale_h = 1;
	if (H0 != 0) {
		double s = sin(p->lat0);
		double R = p->a * sqrt(1 - p->e2) / (1 - p->e2 * s * s);
		p->scale_h = (R + H0) / R;
	}
	/* TM family: northing of the origin latitude */
	if (id == PRJ_GAUSS_KRUGER || id == PRJ_TM || id == PRJ_UTM || id == PRJ_BNG) {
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
	case PRJ_UTM:
	case PRJ_BNG: {
		double x, y;
		if (fabs(dl) > 60 * D2R)
			return -2;
		tm_raw_fwd(p, phi, dl, &x, &y);
		*N = p->fn + x - c[13];
		*E = p->fe + y;
		return 0;
	}
	case PRJ_UPS_N:
	case PRJ_UPS_S: {
		double t, rho;
		if (p->id == PRJ_UPS_N) {
			t = tfun(p, phi);
			rho = c[0] * t;
			*E = p->fe + rho * sin(dl);
			*N = p->fn - rho * cos(dl);
		} else {
			t = tfun(p, -phi);
			rho = c[0] * t;
			*E = p->fe + rho * sin(dl);
			*N = p->fn + rho * cos(dl);
		}
		return 0;
	}
	case PRJ_MERCATOR: {
		double es = e * sin(phi);
		if (fabs(phi) >= M_PI / 2 - 1e-9)
			return -2;
		*E = p->fe + p->a * p->k0 * dl;
		*N = p->fn + p->a * p->k0 * log(tan(M_PI / 4 + phi / 2) * pow((1 - es) / (1 + es), e / 2));
		return 0;
	}
	case PRJ_LCC1:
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
	case PRJ_ALBERS: {
		double n = c[0], C = c[1], rho0 = c[2], al, rho, th;
		al = ALPHA(phi);
		if (C - n * al < 0)
			return -2;
		rho = p->a * sqrt(C - n * al) / n;
		th = n * dl;
		*E = p->fe + rho * sin(th);
		*N = p->fn + rho0 - rho * cos(th);
		return 0;
	}
	case PRJ_ORTHO: {
		double s = sin(phi), s0 = sin(p->lat0), c0 = cos(p->lat0);
		double nu = p->a / sqrt(1 - e2 * s * s), nu0 = p->a / sqrt(1 - e2 * s0 * s0);
		double cosc = s0 * s + c0 * cos(phi) * cos(dl);
		if (cosc < -1e-9)
			return -2; /* far side */
		*E = p->fe + nu * cos(phi) * sin(dl);
		*N = p->fn + nu * (s * c0 - cos(phi) * s0 * cos(dl)) + e2 * (nu0 * s0 - nu * s) * c0;
		return 0;
	}
	case PRJ_HOTINE_A:
	case PRJ_HOTINE_B: {
		double A = c[0], B = c[1], H = c[2], g0 = c[3], l0 = c[4], gc = c[5];
		double t = tfun(p, phi), Q, S, T, V, U, v, u, dlb;
		dlb = lam - l0;
		while (dlb > M_PI) dlb -= 2 * M_PI;
		while (dlb < -M_PI) dlb += 2 * M_PI;
		Q = H / pow(t, B);
		S = (Q - 1 / Q) / 2;
		T = (Q + 1 / Q) / 2;
		V = sin(B * dlb);
		U = (-V * cos(g0) + S * sin(g0)) / T;
		if (fabs(U) >= 1)
			return -2;
		v = A * log((1 - U) / (1 + U)) / (2 * B);
		u = A * atan2(S * cos(g0) + V * sin(g0), cos(B * dlb)) / B - c[6];
		*E = v * cos(gc) + u * sin(gc) + p->fe;
		*N = u * cos(gc) - v * sin(gc) + p->fn;
		return 0;
	}
	case PRJ_NZMG:
		return nzmg_fwd(p, phi, lam, N, E);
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
	case PRJ_UTM:
	case PRJ_BNG: {
		double phi, dl;
		tm_raw_inv(p, N - p->fn + c[13], E - p->fe, &phi, &dl);
		*lat = phi;
		*lon = p->lon0 + dl;
		return 0;
	}
	case PRJ_UPS_N:
	case PRJ_UPS_S: {
		double dE = E - p->fe, dN = N - p->fn, rho = sqrt(dE * dE + dN * dN), t = rho / c[0];
		if (p->id == PRJ_UPS_N) {
			*lat = phi_from_t(p, t);
			*lon = p->lon0 + atan2(dE, -dN);
		} else {
			*lat = -phi_from_t(p, t);
			*lon = p->lon0 + atan2(dE, dN);
		}
		return 0;
	}
	case PRJ_MERCATOR: {
		double t = exp((p->fn - N) / (p->a * p->k0));
		*lat = phi_from_t(p, t);
		*lon = p->lon0 + (E - p->fe) / (p->a * p->k0);
		return 0;
	}
	case PRJ_LCC1:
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
	case PRJ_ALBERS: {
		double n = c[0], C = c[1], rho0 = c[2], sg = n < 0 ? -1 : 1;
		double dE = E - p->fe, dN = rho0 - (N - p->fn);
		double rho = sqrt(dE * dE + dN * dN), th = atan2(sg * dE, sg * dN);
		double q = (C - rho * rho * n * n / (p->a * p->a)) / n;
		double be, phi, e4 = e2 * e2, e6 = e4 * e2;
		int it;
		if (fabs(q / c[3]) > 1)
			return -2;
		be = asin(q / c[3]);
		phi = be + (e2 / 3 + 31 * e4 / 180 + 517 * e6 / 5040) * sin(2 * be)
			+ (23 * e4 / 360 + 251 * e6 / 3780) * sin(4 * be) + (761 * e6 / 45360) * sin(6 * be);
		for (it = 0; it < 10; it++) { /* Newton on q(phi) */
			double s = sin(phi), w = 1 - e2 * s * s;
			double d = w * w / (2 * cos(phi)) * (q / (1 - e2) - s / w + (1 / (2 * e)) * log((1 - e * s) / (1 + e * s)));
			phi += d;
			if (fabs(d) < 1e-15)
				break;
		}
		*lat = phi;
		*lon = p->lon0 + th / n;
		return 0;
	}
	case PRJ_ORTHO:
		return num_inverse(p, N, E, lat, lon);
	case PRJ_HOTINE_A:
	case PRJ_HOTINE_B: {
		double A = c[0], B = c[1], H = c[2], g0 = c[3], l0 = c[4], gc = c[5];
		double dE = E - p->fe, dN = N - p->fn;
		double v = dE * cos(gc) - dN * sin(gc);
		double u = dN * cos(gc) + dE * sin(gc) + c[6];
		double Q = exp(-B * v / A), S = (Q - 1 / Q) / 2, T = (Q + 1 / Q) / 2;
		double V = sin(B * u / A), U = (V * cos(g0) + S * sin(g0)) / T;
		double t;
		if (fabs(U) >= 1)
			return -2;
		t = pow(H / sqrt((1 + U) / (1 - U)), 1 / B);
		*lat = phi_from_t(p, t);
		*lon = l0 - atan2(S * cos(g0) - V * sin(g0), cos(B * u / A)) / B;
		return 0;
	}
	case PRJ_NZMG:
		return nzmg_inv(p, N, E, lat, lon);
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
	if (p->id == PRJ_ORTHO) {
		/* numeric inverse works on the scaled forward; undo the scaling again */
		if (p->scale_h != 1) {
			N = p->fn + (N - p->fn) * p->scale_h;
			E = p->fe + (E - p->fe) * p->scale_h;
		}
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
