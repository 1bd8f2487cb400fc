/* Receiver intake: latest decoded epoch, shared by survey/stake/road/network code.
 * Implemented in receiver*.c and stake*.c (libAltaRexGISBook.so).
 * Contract: later additions are fine, no renames. All functions take the engine lock themselves. */
#ifndef ARX_RECEIVER_H
#define ARX_RECEIVER_H

#include <stddef.h>
#include <cjson/cJSON.h>

#ifdef __cplusplus
extern "C" {
#endif

/* DiffType codes (cn.altarex.receiver.DiffType) */
#define RX_DIFF_NONE    0   /* no solution (Java DiffType.INVALID) */
#define RX_DIFF_SINGLE  1
#define RX_DIFF_PSRDIFF 2   /* pseudorange diff / SBAS */
#define RX_DIFF_FLOAT   3
#define RX_DIFF_FIXED   4
#define RX_DIFF_NET     9
#define RX_DIFF_BASE    10  /* FIXEDPOS (receiver is a base) */
#define RX_DIFF_INVALID 20  /* no receiver data (Java DiffType.NONE) */

typedef struct {
	unsigned long seq;     /* epoch counter (eng_epoch_seq() value when decoded) */
	int valid;             /* 1 = a BESTPOS has been decoded */
	int sol_status;        /* BESTPOS solution status (0 = SOL_COMPUTED) */
	int pos_type;          /* BESTPOS position type (raw enum) */
	int diff_type;         /* RX_DIFF_* */
	int gps_week;          /* from the log header */
	double gps_tow;        /* seconds of week */
	double utc;            /* Unix seconds, UTC (GPS time minus leap seconds) */
	char time[32];         /* China time (UTC+8) "yyyy-MM-dd HH:mm:ss.SSS" */
	double b, l, h;        /* WGS84 antenna position: deg, deg, ellipsoidal m (hgt + undulation) */
	double undulation;     /* m */
	double sig_b, sig_l, sig_h; /* 1-sigma m (north, east, up) */
	double xyprecise, zprecise, rms; /* horizontal sigma, vertical sigma, 3D sigma (m) */
	double diff_age;       /* s */
	int sats_tracked, sats_used;
	char base_id[8];       /* BESTPOS station id */
	int xyz_ok;            /* 1 = plane coordinates below are valid */
	double x, y, z;        /* current plane ground point (x north, y east, z height):
	                          antenna total height subtracted, base offset applied */
	double pdop, hdop, vdop, tdop, gdop; /* PSRDOP if seen, else from satellite geometry, else 0 */
	double cog;            /* course over ground (deg, 0 = north), from successive epochs; -1 unknown */
} rx_epoch;

/* Copy the latest epoch; returns 1 when a position has been decoded (out->valid), else 0
 * (out is zeroed with diff_type = RX_DIFF_INVALID). */
int rx_last_epoch(rx_epoch *out);

/* Block (not holding the engine lock) until an epoch newer than *seen arrives or timeout_ms
 * passes. Updates *seen; fills out (may be NULL) with the latest epoch. Returns 1 on a new
 * epoch, 0 on timeout. Start with *seen = 0 to get the next one. */
int rx_wait_epoch(unsigned long *seen, int timeout_ms, rx_epoch *out);

/* Heading for front/right guidance: orientation sensor when supported and set, else course
 * over ground. Returns 1 and *deg when known. */
int rx_heading(double *deg);

/* $GPGGA sentence (with *checksum, CRLF) of the latest epoch for NTRIP casters; the text set by
 * SetNEMAGPGGA when there is no fix. Returns length written, 0 when nothing is known. */
int rx_make_gga(char *buf, size_t n);

/* ---- shared stake helpers (stake.c) ---- */
/* Point JSON {"name","x","y","z","b","l","h","coord_type":2}; name may be NULL (omitted).
 * b/l/h come from converting the plane point to WGS84 (0 when no coordinate system). */
cJSON *stk_point_json(const char *name, double x, double y, double z);
/* guideInfo object: direction east/north/front/right/pitchAngle/azimuthAngle,
 * altitudeIntercept = cur.z - tgt.z, distance, currentScope (2 alarm, 1 target, 0),
 * guideCode = directionGuide. */
cJSON *stk_guide_json(const double cur[3], const double tgt[3], double alarmRadius,
                      double targetRadius, int directionGuide);

/* ---- engine-internal hooks (receiver.c -> survey.c), called with the engine lock held ---- */
void survey_on_epoch(const rx_epoch *ep);
/* Satellite summary of the last SATMSG: used-satellite count, mean SNR (L1) of used satellites;
 * returns 0 when no SATMSG has been seen. */
int rx_sat_summary(int *used, double *mean_snr);

#ifdef __cplusplus
}
#endif
#endif
