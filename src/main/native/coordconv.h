/* Coordinate engine C API (libCNCoordinateConvert.so). Thread-safe: each call takes the engine lock.
 * Units: B/L degrees, heights metres; plane x = Northing, y = Easting, z = height.
 * Contract: later additions are fine, no renames. */
#ifndef ARX_COORDCONV_H
#define ARX_COORDCONV_H

#include <cjson/cJSON.h>

#ifdef __cplusplus
extern "C" {
#endif

/* Error codes returned by the conversion functions (0 = OK). */
#define CC_OK 0
#define CC_ERR_NOSYS (-1)     /* no/invalid coordinate system set */
#define CC_ERR_RANGE (-2)     /* input outside the projection's domain / not finite */
#define CC_ERR_GEOID (-3)     /* geoid in use but unavailable at this position */

/* Current coordinate system, from the SetNewCoordinateSystem JSON; 1 = accepted. */
int cc_set_system_json(const cJSON *coord);
int cc_has_system(void);                                  /* 1 if a system has been accepted */

/* Full pipeline: WGS84 BLH -> current plane (7-param, projection, H/V checks, geoid) and back. */
int cc_blh_to_plane(double B, double L, double H, double *x, double *y, double *z);
int cc_plane_to_blh(double x, double y, double z, double *B, double *L, double *H);

/* WGS84 geodetic <-> ECEF (metres). cc_xyz_to_blh returns CC_ERR_RANGE at the geocentre. */
void cc_blh_to_xyz(double B, double L, double H, double *X, double *Y, double *Z);
int cc_xyz_to_blh(double X, double Y, double Z, double *B, double *L, double *H);

/* Geoid (GGF grid): undulation N at WGS84 B,L; returns 1 ok, else an EGMErrorCode (0 not used, -1 missing, -2/-3 format, -4 outside). */
int cc_geoid_undulation(double B, double L, double *N);
int cc_geoid_in_use(void);                                /* 1 if a geoid model is enabled and loaded */

/* Horizontal/vertical checks (rotation in degrees, clockwise). */
void cc_set_hcheck(int use, double N0, double E0, double dN, double dE, double rot_deg, double scale);
void cc_set_vcheck(int use, double C, double slopeN, double slopeE, double N0, double E0);
/* Geoid model: load a GGF file (use=0 disables). Returns the resulting status (1 loaded, else EGMErrorCode). */
int cc_set_geoid(int use, const char *path);
int cc_geoid_status(void);                                 /* 1 loaded, 0 not used, -1/-2/-3 load errors */
void cc_set_adjust_dir(const char *dir);                  /* Stereo 70 correction-file folder (stored only) */

/* Last receiver position (raw WGS84 antenna BLH + BESTPOS undulation): the receiver module
 * calls cc_note_position on each new fix; GetEGMAdjustResult/GetUndulation read it. */
void cc_note_position(double B, double L, double H, double undulation);
int cc_last_position(double *B, double *L, double *H, double *undulation); /* 1 if known */

/* Antenna: total height from the antenna JSON; current total height from SetAntennaParams. */
double cc_antenna_total_height_json(const cJSON *params);
void cc_set_antenna_json(const cJSON *params);            /* store SetAntennaParams input */
double cc_antenna_total_height(void);                     /* 0 until SetAntennaParams */
int cc_antenna_measure_method(void);                      /* -1 until SetAntennaParams */

#ifdef __cplusplus
}
#endif
#endif
