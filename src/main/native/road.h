/* Road design and road stake-out (road*.c, libAltaRexGISBook.so).
 * Plane x = Northing, y = Easting; azimuths in degrees at the JSON boundary, radians inside the
 * geometry code; lateral offsets + right of the direction of travel.
 *
 * Choices made here (one place):
 *   - grades i1/i2 and cross-section slopes in percent; vertical grades between two grade change
 *     points come from their elevations, i1 of the first and i2 of the last point extend the
 *     profile beyond them; a slope > 0 rises away from the centre line.
 *   - a radius of 0, < 0 or >= 1e9 is infinite; produced elements write 0 for infinite.
 *     Major point names: QD begin, ZD end, ZH/HY/QZ/YH/HZ with spirals, ZY/QZ/YZ plain arcs,
 *     GQ between two arcs, JD at a corner without curve.
 *   - offsets + right; side codes (currentStakePosition) +1 left, -1 right, 0 on the line.
 *   - road stake offsetType 0: lateral "distance"; offsetType 1: offsetX/offsetY are plane
 *     offsets (north, east) from the pile point.
 * Insert*BeforeAt / Insert*AfterAt insert literally before / after the item whose id is given. */
#ifndef ARX_ROAD_H
#define ARX_ROAD_H

#ifdef __cplusplus
extern "C" {
#endif

#define RD_INF_RADIUS 1e9

/* one computed piece of the horizontal alignment */
typedef struct {
	int kind;          /* 1 line, 2 arc, 3 spiral */
	double len;        /* m */
	double k0, k1;     /* signed curvature at start/end (1/m, + turns right) */
	double n0, e0;     /* start point */
	double az0;        /* start azimuth, rad */
	double m0;         /* start mileage */
	int elem_id;       /* source line element id (0 if none) */
} rd_seg;

typedef struct {
	int nseg;
	rd_seg *seg;
	double m_start, m_end;
	double n_start, e_start, az_start;
} rd_align;

/* line element input (LineElement) */
typedef struct {
	int id, ltype, orientation;
	double startRadius, endRadius, length;
} rd_elem_in;

/* crossing point input (CrossingPoint) */
typedef struct {
	int id, ptype;
	double x, y, radius, ls1, ls2, mileage;
} rd_cross_in;

/* grade change point (GradeChangePoint) */
typedef struct {
	double m, z, R, i1, i2;
	double g1, g2, T, E; /* computed: grades (ratio), tangent length, external distance */
	int sgn;             /* +1 sag, -1 crest, 0 none */
} rd_vpt;

/* section item */
typedef struct {
	double m, ld, ls, rd, rs;
} rd_sec;

/* ---- geometry (road_geom.c), pure; status 1 = ok, < 0 = error ---- */
void rd_align_free(rd_align *a);
int rd_align_copy(rd_align *dst, const rd_align *src);
/* begin point (azimuth deg) + elements -> alignment; -1 no data, -2 invalid element */
int rd_align_from_elems(double n0, double e0, double az0deg, double m0,
                        const rd_elem_in *el, int nel, rd_align *out);
/* crossing points (begin first) -> elements; fills begin n/e/azdeg/mileage; *out malloc'd.
 * jd_mileage (optional, n entries) receives each point's mileage (JD = ZH + T1).
 * -1 too few points, -2 zero-length leg / no deflection handled, -3 curves overlap, -4 radius too small */
int rd_cross_to_elems(const rd_cross_in *cp, int ncp, double *bn, double *be, double *bazdeg,
                      double *bm, rd_elem_in **out, int *nout, double *jd_mileage);
/* alignment -> crossing points (QD, JD..., ZD); *out malloc'd; -1 empty, -2 not representable */
int rd_align_to_cross(const rd_align *a, rd_cross_in **out, int *nout);
/* point at mileage with lateral offset; 1 inside, -2 before start or after end (extrapolated) */
int rd_point_at(const rd_align *a, double m, double off, double *n, double *e, double *azdeg);
/* mileage/offset of a point; 1 inside, -2 before start, -3 after end */
int rd_locate(const rd_align *a, double n, double e, double *m, double *off);

/* major points: names (static strings) and mileages; returns count, arrays malloc'd */
int rd_major(const rd_align *a, const char ***names, double **mil);

/* vertical profile: points sorted and computed in place; 1 ok, -1 empty, -2 overlapping curves */
int rd_vert_build(rd_vpt *p, int n);
double rd_vert_z(const rd_vpt *p, int n, double m);
/* cross-section slope (percent) and width at mileage for side (-1 left, +1 right) */
int rd_sec_at(const rd_sec *s, int n, double m, int side, double *dist, double *slope);

/* ---- applied design used by calculations and stake-out (road_design.c); take eng_lock ---- */
/* copy of the applied (or else current) horizontal alignment; 1 ok, else failure status */
int rd_active_align(rd_align *out);
/* design height at mileage and lateral offset (vertical + cross section); 0 when not applied */
double rd_design_z(double m, double off);
/* major point mileages of the applied alignment (sorted), count; *mil malloc'd */
int rd_active_major(double **mil);

/* road stake config hook: module "stake" or "roadStake" (SetConfig) */
void road_stake_set_config(const char *module, const char *json);

#ifdef __cplusplus
}
#endif
#endif
