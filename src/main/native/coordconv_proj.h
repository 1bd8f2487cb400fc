/* Map projections (internal to libCNCoordinateConvert.so). Angles in radians here. */
#ifndef ARX_COORDCONV_PROJ_H
#define ARX_COORDCONV_PROJ_H

#define PRJ_NPARAM 64

/* Projection ids (cn.altarex.coord.constant.ProjectionIDS). */
enum {
	PRJ_GAUSS_KRUGER = 0, PRJ_LCC2 = 2, PRJ_CASSINI = 6, PRJ_TM = 7, PRJ_STEREO = 16, PRJ_STEREO70 = 17,
	PRJ_UTM = 35
};

typedef struct {
	int id;
	double a, f, e2, e;            /* ellipsoid */
	double par[PRJ_NPARAM];        /* raw parameter values by ParameterIDS id (degrees/metres) */
	unsigned char has[PRJ_NPARAM]; /* 1 if the parameter was given */
	/* derived */
	double lat0, lon0, k0, fe, fn, scale_h; /* scale_h: projection-height enlargement */
	double c[24];                  /* per-projection constants */
} prj_t;

/* Set up p for id with the given ellipsoid; p->par/has must be filled first. 0 ok, <0 unsupported. */
int prj_init(prj_t *p, int id, double a, double inv_f);
/* Geodetic (rad) -> grid N,E (m); 0 ok. */
int prj_fwd(const prj_t *p, double lat, double lon, double *N, double *E);
/* Grid N,E -> geodetic (rad); 0 ok. */
int prj_inv(const prj_t *p, double N, double E, double *lat, double *lon);

#endif
