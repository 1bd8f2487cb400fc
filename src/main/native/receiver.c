/* Receiver intake: framing and decoding of the receiver's binary logs (NovAtel OEM-style
 * long header, CRC-32), text replies (NTRIP source table; radio "$$SW" goes to net_radio_feed),
 * caches and getters.
 *
 * Frame: AA 44 12 | hdrlen(1) | msgId u16 @4 | msgType @6 | port @7 | bodyLen u16 @8 | seq u16 @10 |
 *        idle @12 | timeStatus @13 | week u16 @14 | ms u32 @16 | rxStatus u32 @20 | res u16 @24 |
 *        swVer u16 @26 | body (bodyLen) | CRC-32 (LE) over header+body.  All little endian.
 * Log ids: BESTPOS 42, VERSION 37, PSRDOP 174, REFSTATION 175 (NovAtel); the receiver's own logs
 * use these ids and bodies (our choice, documented for the stand-in):
 *   SATMSG 911:      u32 n, then n x 12 bytes {u8 sys(0 GPS,1 GLO,2 SBAS,3 GAL,4 BDS,5 QZSS),
 *                    u8 prn, u8 flags(bit0 used in solution), u8 res, i16 elev deg, u16 azim deg,
 *                    u8 snrL1, u8 snrL2, u8 snrL5/B3 (dB-Hz), u8 res}
 *   M925 925:        u8 bat1 %, u8 bat2 %, u8 GPRS strength, u8 Bluetooth strength,
 *                    i8 GPRS/CORS status (-1,-2,-3,0,1), u8 res[3]
 *   FUNCREGLIST 926: u32 n, then n x 16 bytes {u32 id, u32 status 0..4, u32 expiry yyyymmdd (0 none),
 *                    u32 res} */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <math.h>
#include <time.h>
#include "common.h"
#include "coordconv.h"
#include "receiver.h"
#include "jni_net.h"

#define JNI_FN(name) JNICALL Java_com_AltaRex_ilip_gisbook_AltaRexGisBookDll_##name

#define ID_VERSION 37
#define ID_BESTPOS 42
#define ID_PSRDOP 174
#define ID_REFSTATION 175
#define ID_SATMSG 911
#define ID_M925 925
#define ID_FUNCREGLIST 926

#define RXBUF_MAX 65536
#define MAX_BODY 16384
#define MAX_SATS 128
#define MAX_FUNCS 64
#define MAX_SRC 256

typedef struct { int sys, prn, used, elev, azim, snr[3]; } rx_sat;
typedef struct { int id, status; unsigned date; } rx_func;

static unsigned char g_buf[RXBUF_MAX];
static size_t g_len;

static rx_epoch g_ep;
static double g_ep_host;               /* host monotonic time of last BESTPOS */
static double g_prev_b, g_prev_l;      /* for course over ground */
static int g_prev_ok;

static rx_sat g_sats[MAX_SATS];
static int g_nsats = -1;               /* -1 = no SATMSG yet */

static int g_have_dop;
static double g_dop[5];                /* gdop pdop hdop vdop tdop */
static double g_cutoff;

static int g_have_ver;
static char g_ver_model[20], g_ver_sn[20], g_ver_fw[20], g_ver_hw[20], g_ver_radio[20], g_ver_gprs[20];

static int g_ref_state = -1;           /* -1 none, -2 data error, -3 no base, 1 ok */
static double g_ref_xyz[3];
static int g_ref_type;

static int g_have_m925;
static int g_bat1, g_bat2, g_gprs_str, g_bt_str, g_gprs_cors;

static int g_nfuncs = -1;
static rx_func g_funcs[MAX_FUNCS];

static char *g_src[MAX_SRC];
static int g_nsrc, g_src_collect, g_src_done;

static double g_base_off[3];           /* setCurrentBaseStationOffset */
static char g_gga_text[256];

/* ------------------------------------------------------------------ helpers */

static double host_now(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return ts.tv_sec + ts.tv_nsec * 1e-9;
}

static unsigned rd_u16(const unsigned char *p) { return p[0] | (p[1] << 8); }
static unsigned rd_u32(const unsigned char *p) { return p[0] | (p[1] << 8) | (p[2] << 16) | ((unsigned)p[3] << 24); }
static float rd_f32(const unsigned char *p) { unsigned u = rd_u32(p); float f; memcpy(&f, &u, 4); return f; }
static double rd_f64(const unsigned char *p)
{
	unsigned long long u = (unsigned long long)rd_u32(p) | ((unsigned long long)rd_u32(p + 4) << 32);
	double d; memcpy(&d, &u, 8); return d;
}
static double fin(double v) { return isfinite(v) ? v : 0; }

/* CRC-32 as NovAtel publishes it: reflected poly 0xEDB88320, init 0, no final xor. */
static unsigned crc32_novatel(const unsigned char *p, size_t n)
{
	static unsigned tab[256];
	static int init;
	if (!init) {
		for (unsigned i = 0; i < 256; i++) {
			unsigned c = i;
			for (int k = 0; k < 8; k++) c = (c & 1) ? (c >> 1) ^ 0xEDB88320u : c >> 1;
			tab[i] = c;
		}
		init = 1;
	}
	unsigned c = 0;
	while (n--) c = (c >> 8) ^ tab[(c ^ *p++) & 0xff];
	return c;
}

static void copy_str(char *dst, size_t dn, const unsigned char *src, size_t sn)
{
	size_t i, j = 0;
	for (i = 0; i < sn && src[i] && j + 1 < dn; i++)
		if (src[i] >= 0x20 && src[i] < 0x7f && src[i] != '"' && src[i] != '\\') dst[j++] = src[i];
	while (j > 0 && dst[j - 1] == ' ') j--;
	dst[j] = 0;
}

/* GPS-UTC leap seconds: UTC Unix time from which each count applies. */
static const long long leap_tab[][2] = {
	{362793600LL, 1}, {394329600LL, 2}, {425865600LL, 3}, {489024000LL, 4}, {567993600LL, 5},
	{631152000LL, 6}, {662688000LL, 7}, {709948800LL, 8}, {741484800LL, 9}, {773020800LL, 10},
	{820454400LL, 11}, {867715200LL, 12}, {915148800LL, 13}, {1136073600LL, 14},
	{1230768000LL, 15}, {1341100800LL, 16}, {1435708800LL, 17}, {1483228800LL, 18}};

static double gps_to_utc(int week, double tow)
{
	double t = 315964800.0 + week * 604800.0 + tow;   /* GPS time as Unix seconds */
	int leap = 0;
	for (size_t i = 0; i < sizeof leap_tab / sizeof leap_tab[0]; i++)
		if (t - leap_tab[i][1] >= leap_tab[i][0]) leap = (int)leap_tab[i][1];
	return t - leap;
}

/* China time (UTC+8), "yyyy-MM-dd HH:mm:ss.SSS". */
static void fmt_china_time(double utc, char *out, size_t n)
{
	double t = utc + 8 * 3600.0;
	long long ms = (long long)floor(t * 1000.0 + 0.5);
	time_t sec = (time_t)(ms / 1000);
	struct tm tm;
	gmtime_r(&sec, &tm);
	char tmp[96];
	snprintf(tmp, sizeof tmp, "%04d-%02d-%02d %02d:%02d:%02d.%03d", tm.tm_year + 1900, tm.tm_mon + 1,
	         tm.tm_mday, tm.tm_hour, tm.tm_min, tm.tm_sec, (int)(ms % 1000));
	size_t k = strlen(tmp);
	if (k >= n) k = n - 1;
	memcpy(out, tmp, k);
	out[k] = 0;
}

static void now_china_time(char *out, size_t n)
{
	struct timespec ts;
	clock_gettime(CLOCK_REALTIME, &ts);
	fmt_china_time(ts.tv_sec + ts.tv_nsec * 1e-9, out, n);
}

/* BESTPOS pos_type -> DiffType. */
static int pos_type_to_diff(int sol, int t)
{
	if (sol != 0) return RX_DIFF_NONE;
	switch (t) {
	case 0: return RX_DIFF_NONE;
	case 1: case 2: return RX_DIFF_BASE;                    /* FIXEDPOS, FIXEDHEIGHT */
	case 8: case 16: case 19: case 53: return RX_DIFF_SINGLE;
	case 17: case 18: case 20: case 54: case 64: case 65: return RX_DIFF_PSRDIFF;
	case 32: case 33: case 34: case 55: case 68: case 69: return RX_DIFF_FLOAT;
	case 48: case 49: case 50: case 51: case 56: return RX_DIFF_FIXED;
	default: return RX_DIFF_SINGLE;
	}
}

/* ------------------------------------------------------------------ log decoders */

static void on_bestpos(const unsigned char *h, const unsigned char *b, unsigned n)
{
	if (n < 72) return;
	rx_epoch e;
	memset(&e, 0, sizeof e);
	e.valid = 1;
	e.sol_status = (int)rd_u32(b);
	e.pos_type = (int)rd_u32(b + 4);
	e.diff_type = pos_type_to_diff(e.sol_status, e.pos_type);
	e.gps_week = (int)rd_u16(h + 14);
	e.gps_tow = rd_u32(h + 16) / 1000.0;
	if (e.gps_week > 0) {
		e.utc = gps_to_utc(e.gps_week, e.gps_tow);
	} else {                                 /* time unknown: host clock */
		struct timespec ts;
		clock_gettime(CLOCK_REALTIME, &ts);
		e.utc = ts.tv_sec + ts.tv_nsec * 1e-9;
	}
	fmt_china_time(e.utc, e.time, sizeof e.time);
	e.b = fin(rd_f64(b + 8));
	e.l = fin(rd_f64(b + 16));
	e.undulation = fin(rd_f32(b + 32));
	e.h = fin(rd_f64(b + 24)) + e.undulation;   /* hgt is above MSL */
	e.sig_b = fin(rd_f32(b + 40));
	e.sig_l = fin(rd_f32(b + 44));
	e.sig_h = fin(rd_f32(b + 48));
	copy_str(e.base_id, sizeof e.base_id, b + 52, 4);
	e.diff_age = fin(rd_f32(b + 56));
	e.sats_tracked = b[64];
	e.sats_used = b[65];
	e.xyprecise = sqrt(e.sig_b * e.sig_b + e.sig_l * e.sig_l);
	e.zprecise = e.sig_h;
	e.rms = sqrt(e.sig_b * e.sig_b + e.sig_l * e.sig_l + e.sig_h * e.sig_h);

	/* ground point: antenna total height off the ellipsoidal height, then base
	 * offset on the plane coordinates; GetPositionWGS84BLH keeps the raw antenna position. */
	if (e.diff_type != RX_DIFF_NONE) {
		double x, y, z;
		if (cc_has_system() && cc_blh_to_plane(e.b, e.l, e.h - cc_antenna_total_height(), &x, &y, &z) == CC_OK) {
			e.xyz_ok = 1;
			e.x = x - g_base_off[0];
			e.y = y - g_base_off[1];
			e.z = z - g_base_off[2];
		}
	}
	e.pdop = g_dop[1]; e.hdop = g_dop[2]; e.vdop = g_dop[3]; e.tdop = g_dop[4]; e.gdop = g_dop[0];

	/* course over ground from movement > 0.3 m */
	e.cog = g_ep.valid ? g_ep.cog : -1;
	if (e.diff_type != RX_DIFF_NONE) {
		if (g_prev_ok) {
			double dn = (e.b - g_prev_b) * M_PI / 180 * 6378137.0;
			double de = (e.l - g_prev_l) * M_PI / 180 * 6378137.0 * cos(e.b * M_PI / 180);
			if (hypot(dn, de) > 0.3) {
				double a = atan2(de, dn) * 180 / M_PI;
				e.cog = a < 0 ? a + 360 : a;
				g_prev_b = e.b; g_prev_l = e.l;
			}
		} else {
			g_prev_b = e.b; g_prev_l = e.l; g_prev_ok = 1;
		}
	}
	e.seq = eng_epoch_seq() + 1;
	g_ep = e;
	g_ep_host = host_now();
	survey_on_epoch(&g_ep);
}

static void on_psrdop(const unsigned char *b, unsigned n)
{
	if (n < 24) return;
	double gdop = fin(rd_f32(b)), pdop = fin(rd_f32(b + 4)), hdop = fin(rd_f32(b + 8));
	double tdop = fin(rd_f32(b + 16));
	g_dop[0] = gdop; g_dop[1] = pdop; g_dop[2] = hdop;
	g_dop[3] = pdop > hdop ? sqrt(pdop * pdop - hdop * hdop) : 0;   /* PSRDOP has no VDOP */
	g_dop[4] = tdop;
	g_cutoff = fin(rd_f32(b + 20));
	g_have_dop = 1;
}

/* VERSION components: type 1 GPSCARD (model, SN, hw, firmware); our choice 20 radio, 21 GPRS modem. */
static void on_version(const unsigned char *b, unsigned n)
{
	if (n < 4) return;
	unsigned cnt = rd_u32(b);
	for (unsigned i = 0; i < cnt && 4 + (i + 1) * 108 <= n; i++) {
		const unsigned char *c = b + 4 + i * 108;
		unsigned type = rd_u32(c);
		if (type == 1) {
			copy_str(g_ver_model, sizeof g_ver_model, c + 4, 16);
			copy_str(g_ver_sn, sizeof g_ver_sn, c + 20, 16);
			copy_str(g_ver_hw, sizeof g_ver_hw, c + 36, 16);
			copy_str(g_ver_fw, sizeof g_ver_fw, c + 52, 16);
		} else if (type == 20) {
			copy_str(g_ver_radio, sizeof g_ver_radio, c + 52, 16);
		} else if (type == 21) {
			copy_str(g_ver_gprs, sizeof g_ver_gprs, c + 52, 16);
		}
	}
	g_have_ver = 1;
}

static void on_refstation(const unsigned char *b, unsigned n)
{
	if (n < 36) { g_ref_state = -2; return; }
	unsigned status = rd_u32(b);
	double x = rd_f64(b + 4), y = rd_f64(b + 12), z = rd_f64(b + 20);
	int type = (int)rd_u32(b + 32);
	if (status != 0 || !isfinite(x) || !isfinite(y) || !isfinite(z)) { g_ref_state = -2; return; }
	if (x == 0 && y == 0 && z == 0) { g_ref_state = -3; return; }
	g_ref_xyz[0] = x; g_ref_xyz[1] = y; g_ref_xyz[2] = z;
	g_ref_type = (type >= 0 && type <= 4) ? type : 0;
	g_ref_state = 1;
}

static void on_satmsg(const unsigned char *b, unsigned n)
{
	if (n < 4) return;
	unsigned cnt = rd_u32(b);
	int k = 0;
	for (unsigned i = 0; i < cnt && 4 + (i + 1) * 12 <= n && k < MAX_SATS; i++) {
		const unsigned char *s = b + 4 + i * 12;
		rx_sat *t = &g_sats[k++];
		t->sys = s[0]; t->prn = s[1]; t->used = s[2] & 1;
		t->elev = (short)rd_u16(s + 4);
		t->azim = (int)rd_u16(s + 6);
		t->snr[0] = s[8]; t->snr[1] = s[9]; t->snr[2] = s[10];
	}
	g_nsats = k;
}

static void on_m925(const unsigned char *b, unsigned n)
{
	if (n < 5) return;
	g_bat1 = b[0]; g_bat2 = b[1]; g_gprs_str = b[2]; g_bt_str = b[3];
	g_gprs_cors = (signed char)b[4];
	g_have_m925 = 1;
}

static void on_funcreglist(const unsigned char *b, unsigned n)
{
	if (n < 4) return;
	unsigned cnt = rd_u32(b);
	int k = 0;
	for (unsigned i = 0; i < cnt && 4 + (i + 1) * 16 <= n && k < MAX_FUNCS; i++) {
		const unsigned char *f = b + 4 + i * 16;
		g_funcs[k].id = (int)rd_u32(f);
		g_funcs[k].status = (int)rd_u32(f + 4);
		g_funcs[k].date = rd_u32(f + 8);
		k++;
	}
	g_nfuncs = k;
}

static void dispatch(const unsigned char *h, const unsigned char *body, unsigned n)
{
	switch (rd_u16(h + 4)) {
	case ID_BESTPOS: on_bestpos(h, body, n); break;
	case ID_PSRDOP: on_psrdop(body, n); break;
	case ID_VERSION: on_version(body, n); break;
	case ID_REFSTATION: on_refstation(body, n); break;
	case ID_SATMSG: on_satmsg(body, n); break;
	case ID_M925: on_m925(body, n); break;
	case ID_FUNCREGLIST: on_funcreglist(body, n); break;
	default: break;   /* RANGECMPB, ephemerides, ... */
	}
}

/* ------------------------------------------------------------------ text replies */

static void on_text_line(char *s)
{
	if (strstr(s, "SOURCETABLE 200 OK")) {
		for (int i = 0; i < g_nsrc; i++) free(g_src[i]);
		g_nsrc = 0; g_src_collect = 1; g_src_done = 0;
		return;
	}
	if (!strncmp(s, "ENDSOURCETABLE", 14)) { if (g_src_collect) g_src_done = 1; g_src_collect = 0; return; }
	if (g_src_collect && !strncmp(s, "STR;", 4) && g_nsrc < MAX_SRC) {
		char *e = strchr(s + 4, ';');
		if (e) *e = 0;
		g_src[g_nsrc++] = str_dup(s + 4);
	}
	/* other text (ASCII logs "#...", NMEA, command echoes) is ignored */
}

/* ------------------------------------------------------------------ framing */

static int is_text(unsigned char c) { return (c >= 0x20 && c < 0x7f) || c == '\t'; }

/* Consume complete frames/lines from g_buf; keeps an incomplete tail. Returns frames decoded. */
static int parse_buffer(void)
{
	size_t i = 0;
	int frames = 0;
	while (i < g_len) {
		unsigned char c = g_buf[i];
		if (c == 0xAA) {
			if (g_len - i < 3) break;
			if (g_buf[i + 1] != 0x44 || g_buf[i + 2] != 0x12) { i++; continue; }
			if (g_len - i < 10) break;
			unsigned hl = g_buf[i + 3], bl = rd_u16(g_buf + i + 8);
			if (hl < 28 || bl > MAX_BODY) { i++; continue; }
			size_t tot = hl + bl + 4;
			if (g_len - i < tot) break;                  /* partial frame: wait for more */
			if (crc32_novatel(g_buf + i, hl + bl) == rd_u32(g_buf + i + hl + bl)) {
				dispatch(g_buf + i, g_buf + i + hl, bl);
				frames++;
				i += tot;
			} else {
				i++;                                      /* bad CRC: resync */
			}
			continue;
		}
		if (is_text(c)) {
			size_t j = i;
			while (j < g_len && is_text(g_buf[j])) j++;
			if (j == g_len) {                             /* incomplete line */
				if (j - i > 4096) { i = j; continue; }
				break;
			}
			if (g_buf[j] == '\r' || g_buf[j] == '\n') {
				char line[4100];
				size_t n = j - i < 4096 ? j - i : 4096;
				memcpy(line, g_buf + i, n); line[n] = 0;
				if (n > 0) on_text_line(line);
				i = j + 1;
			} else {
				i = j;                                    /* binary junk after text */
			}
			continue;
		}
		i++;
	}
	if (i > 0) {
		memmove(g_buf, g_buf + i, g_len - i);
		g_len -= i;
	}
	return frames;
}

/* ------------------------------------------------------------------ shared C API */

int rx_last_epoch(rx_epoch *out)
{
	eng_lock();
	*out = g_ep;
	if (!g_ep.valid) out->diff_type = RX_DIFF_INVALID;
	eng_unlock();
	return out->valid;
}

int rx_wait_epoch(unsigned long *seen, int timeout_ms, rx_epoch *out)
{
	unsigned long s = *seen;
	unsigned long cur = eng_epoch_wait(s, timeout_ms);
	*seen = cur;
	if (out) rx_last_epoch(out);
	return cur != s;
}

int rx_sat_summary(int *used, double *mean_snr)
{
	int u = 0; double sum = 0;
	if (g_nsats < 0) return 0;
	for (int i = 0; i < g_nsats; i++)
		if (g_sats[i].used) { u++; sum += g_sats[i].snr[0]; }
	*used = u;
	*mean_snr = u ? sum / u : 0;
	return 1;
}

int rx_make_gga(char *buf, size_t n)
{
	int len = 0;
	eng_lock();
	if (g_ep.valid && g_ep.diff_type != RX_DIFF_NONE) {
		static const int q[] = {0, 1, 2, 5, 4};
		int qual = g_ep.diff_type <= 4 ? q[g_ep.diff_type] : 1;
		double t = fmod(g_ep.utc, 86400.0);
		int hh = (int)(t / 3600), mm = (int)(fmod(t, 3600) / 60);
		double ss = fmod(t, 60);
		double lat = fabs(g_ep.b), lon = fabs(g_ep.l);
		int ld = (int)lat, od = (int)lon;
		sbuf body;
		sb_init(&body);
		sb_printf(&body, "GPGGA,%02d%02d%05.2f,%02d%08.5f,%c,%03d%08.5f,%c,%d,%02d,%.1f,%.3f,M,%.3f,M,%.1f,%s",
		         hh, mm, ss, ld, (lat - ld) * 60, g_ep.b < 0 ? 'S' : 'N', od, (lon - od) * 60,
		         g_ep.l < 0 ? 'W' : 'E', qual, g_ep.sats_used, g_ep.hdop > 0 ? g_ep.hdop : 1.0,
		         g_ep.h - g_ep.undulation, g_ep.undulation, g_ep.diff_age, g_ep.base_id);
		int cs = 0;
		for (char *p = body.s; *p; p++) cs ^= (unsigned char)*p;
		len = snprintf(buf, n, "$%s*%02X\r\n", body.s, cs);
		sb_free(&body);
	} else if (g_gga_text[0]) {
		len = snprintf(buf, n, "%s", g_gga_text);
	}
	eng_unlock();
	if (len < 0) len = 0;
	if ((size_t)len >= n) len = n ? (int)n - 1 : 0;
	return len;
}

/* ------------------------------------------------------------------ JNI */

JNIEXPORT jboolean JNI_FN(ReceiveData)(JNIEnv *env, jclass cls, jbyteArray data, jint count)
{
	if (!data || count <= 0) return JNI_FALSE;
	jsize alen = (*env)->GetArrayLength(env, data);
	if (count > alen) count = alen;
	jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
	if (!bytes) return JNI_FALSE;
	net_radio_feed((const unsigned char *)bytes, count);   /* radio replies (jni_net.c) */
	int frames = 0;
	unsigned long seq0;
	eng_lock();
	seq0 = g_ep.seq;
	jint off = 0;
	while (off < count) {
		size_t room = RXBUF_MAX - g_len;
		if (room == 0) {                      /* overflow: drop the oldest half */
			memmove(g_buf, g_buf + RXBUF_MAX / 2, RXBUF_MAX / 2);
			g_len = RXBUF_MAX / 2;
			room = RXBUF_MAX - g_len;
		}
		size_t n = (size_t)(count - off) < room ? (size_t)(count - off) : room;
		memcpy(g_buf + g_len, bytes + off, n);
		g_len += n; off += (jint)n;
		frames += parse_buffer();
	}
	int newpos = g_ep.seq != seq0;
	eng_unlock();
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	if (newpos) eng_epoch_signal();
	return frames > 0 ? JNI_TRUE : JNI_FALSE;
}

/* Position stale after 10 s without BESTPOS: reported as no data (diffType 20). */
static int ep_fresh(void)
{
	return g_ep.valid && host_now() - g_ep_host < 10.0;
}

static void dops_of(double d[5]);

JNIEXPORT jstring JNI_FN(GetReceiverPosition)(JNIEnv *env, jclass cls)
{
	cJSON *r = cJSON_CreateObject();
	eng_lock();
	if (!ep_fresh()) {
		char t[32];
		now_china_time(t, sizeof t);
		cJSON_AddStringToObject(r, "time", t);
		js_addnum(r, "diffType", g_ep.valid ? RX_DIFF_NONE : RX_DIFF_INVALID);
		js_addnum(r, "diffDelayed", 99);
	} else {
		double d[5];
		dops_of(d);
		cJSON_AddStringToObject(r, "time", g_ep.time);
		js_addnum(r, "diffType", g_ep.diff_type);
		js_addnum(r, "xyprecise", g_ep.xyprecise);
		js_addnum(r, "zprecise", g_ep.zprecise);
		js_addnum(r, "xprecise", g_ep.sig_l);
		js_addnum(r, "yprecise", g_ep.sig_b);
		js_addnum(r, "diffDelayed", (int)floor(g_ep.diff_age + 0.5));
		js_addnum(r, "rms", g_ep.rms);
		js_addnum(r, "x", g_ep.xyz_ok ? g_ep.x : 0);
		js_addnum(r, "y", g_ep.xyz_ok ? g_ep.y : 0);
		js_addnum(r, "z", g_ep.xyz_ok ? g_ep.z : 0);
		js_addnum(r, "b", g_ep.b);
		js_addnum(r, "l", g_ep.l);
		js_addnum(r, "h", g_ep.h);
		js_addnum(r, "solutionSatNum", g_ep.sats_used);
		js_addnum(r, "trackSatNum", g_ep.sats_tracked);
		js_addnum(r, "GDOP", d[0]); js_addnum(r, "PDOP", d[1]); js_addnum(r, "HDOP", d[2]);
		js_addnum(r, "VDOP", d[3]); js_addnum(r, "TDOP", d[4]);
	}
	eng_unlock();
	return js_reply(env, 1, r);
}

/* Fields 4-5 are diffType and undulation. */
JNIEXPORT jstring JNI_FN(GetPositionWGS84BLH)(JNIEnv *env, jclass cls)
{
	char out[160] = "";
	int ok = 0;
	eng_lock();
	if (ep_fresh() && g_ep.diff_type != RX_DIFF_NONE) {
		sbuf b;
		sb_init(&b);
		sb_printf(&b, "%.11f,%.11f,%.4f,%d,%.4f", g_ep.b, g_ep.l, g_ep.h, g_ep.diff_type, g_ep.undulation);
		snprintf(out, sizeof out, "%s", b.s);
		sb_free(&b);
		ok = 1;
	}
	eng_unlock();
	return ok ? jstr_billgis(env, out) : jstr_fail(env);
}

/* DOP from the satellites used (unit vectors from az/el, G^T G inverse); 0 on failure. */
static int geom_dop(double d[5])
{
	double N[4][4] = {{0}};
	int m = 0;
	for (int i = 0; i < g_nsats; i++) {
		if (!g_sats[i].used) continue;
		double el = g_sats[i].elev * M_PI / 180, az = g_sats[i].azim * M_PI / 180;
		double g[4] = {cos(el) * sin(az), cos(el) * cos(az), sin(el), 1};
		for (int r = 0; r < 4; r++) for (int c = 0; c < 4; c++) N[r][c] += g[r] * g[c];
		m++;
	}
	if (m < 4) return 0;
	double A[4][8];
	for (int r = 0; r < 4; r++) for (int c = 0; c < 8; c++) A[r][c] = c < 4 ? N[r][c] : (c - 4 == r);
	for (int c = 0; c < 4; c++) {
		int p = c;
		for (int r = c + 1; r < 4; r++) if (fabs(A[r][c]) > fabs(A[p][c])) p = r;
		if (fabs(A[p][c]) < 1e-12) return 0;
		if (p != c) for (int k = 0; k < 8; k++) { double t = A[c][k]; A[c][k] = A[p][k]; A[p][k] = t; }
		double piv = A[c][c];
		for (int k = 0; k < 8; k++) A[c][k] /= piv;
		for (int r = 0; r < 4; r++) if (r != c) {
			double f = A[r][c];
			for (int k = 0; k < 8; k++) A[r][k] -= f * A[c][k];
		}
	}
	double qe = A[0][4], qn = A[1][5], qu = A[2][6], qt = A[3][7];
	d[0] = sqrt(fabs(qe + qn + qu + qt));
	d[1] = sqrt(fabs(qe + qn + qu));
	d[2] = sqrt(fabs(qe + qn));
	d[3] = sqrt(fabs(qu));
	d[4] = sqrt(fabs(qt));
	return 1;
}

/* PSRDOP when received, else computed from SATMSG geometry (gdop, pdop, hdop, vdop, tdop). */
static void dops_of(double d[5])
{
	if (g_have_dop) { memcpy(d, g_dop, sizeof g_dop); return; }
	if (g_nsats > 0 && geom_dop(d)) return;
	memset(d, 0, 5 * sizeof(double));
}

JNIEXPORT jstring JNI_FN(GetDOP)(JNIEnv *env, jclass cls)
{
	double d[5];
	int ok;
	eng_lock();
	ok = g_have_dop || (g_nsats > 0 && geom_dop(d));
	if (ok) dops_of(d);
	eng_unlock();
	if (!ok) return jstr_status(env, -1);
	cJSON *r = cJSON_CreateObject();
	js_addnum(r, "PDOP", d[1]); js_addnum(r, "HDOP", d[2]); js_addnum(r, "VDOP", d[3]);
	js_addnum(r, "TDOP", d[4]); js_addnum(r, "GDOP", d[0]);
	return js_reply(env, 1, r);
}

/* Only GPS/GLONASS/BDS are listed: the sky view has icons for G, R, C only. */
JNIEXPORT jstring JNI_FN(GetSatelliteInfo)(JNIEnv *env, jclass cls)
{
	eng_lock();
	if (g_nsats < 0) { eng_unlock(); return jstr_status(env, -1); }
	cJSON *r = cJSON_CreateObject();
	cJSON *arr = cJSON_AddArrayToObject(r, "sats");
	for (int i = 0; i < g_nsats; i++) {
		rx_sat *s = &g_sats[i];
		char c = s->sys == 0 ? 'G' : s->sys == 1 ? 'R' : s->sys == 4 ? 'C' : 0;
		if (!c) continue;
		char sv[8];
		snprintf(sv, sizeof sv, "%c%02d", c, s->prn);
		cJSON *o = cJSON_CreateObject();
		cJSON_AddStringToObject(o, "sv", sv);
		cJSON_AddBoolToObject(o, "isOn", s->used);
		js_addnum(o, "azi", s->azim);
		js_addnum(o, "ele", s->elev);
		js_addnum(o, "l1", s->snr[0]);
		js_addnum(o, "l2", s->snr[1]);
		js_addnum(o, "l5", s->snr[2]);
		cJSON_AddItemToArray(arr, o);
	}
	eng_unlock();
	return js_reply(env, 1, r);
}

/* Tracked satellites per system. */
JNIEXPORT jstring JNI_FN(GetSatelliteStatus)(JNIEnv *env, jclass cls)
{
	int n[6] = {0};
	eng_lock();
	int have = g_nsats >= 0;
	for (int i = 0; i < g_nsats; i++) if (g_sats[i].sys >= 0 && g_sats[i].sys < 6) n[g_sats[i].sys]++;
	eng_unlock();
	if (!have) return jstr_status(env, -1);
	cJSON *r = cJSON_CreateObject();
	js_addnum(r, "GPSNum", n[0] + n[5]);
	js_addnum(r, "GLONASSNum", n[1]);
	js_addnum(r, "SBASNum", n[2]);
	js_addnum(r, "GALILEONum", n[3]);
	js_addnum(r, "BDSNum", n[4]);
	return js_reply(env, 1, r);
}

JNIEXPORT jstring JNI_FN(GetReceiverStatus)(JNIEnv *env, jclass cls)
{
	cJSON *r = cJSON_CreateObject();
	eng_lock();
	js_addnum(r, "bat1", g_bat1);
	js_addnum(r, "bat2", g_bat2);
	js_addnum(r, "GPRSStrength", g_gprs_str);
	js_addnum(r, "blueToothStrength", g_bt_str);
	js_addnum(r, "solutionStatus", ep_fresh() ? g_ep.diff_type : RX_DIFF_INVALID);
	eng_unlock();
	return js_reply(env, 1, r);
}

JNIEXPORT jint JNI_FN(GetGPRSCORSStatus)(JNIEnv *env, jclass cls)
{
	eng_lock();
	int v = g_have_m925 ? g_gprs_cors : ARX_FAIL_STATUS;
	eng_unlock();
	return v;
}

/* PSRDOP elevation cut-off; status is always 1 (0 until seen). */
JNIEXPORT jstring JNI_FN(GetElevationCutoffAngle)(JNIEnv *env, jclass cls)
{
	cJSON *r = cJSON_CreateObject();
	eng_lock();
	js_addnum(r, "angle", g_cutoff);
	eng_unlock();
	return js_reply(env, 1, r);
}

JNIEXPORT jstring JNI_FN(GetUndulation)(JNIEnv *env, jclass cls)
{
	eng_lock();
	int ok = g_ep.valid;
	double u = g_ep.undulation;
	eng_unlock();
	if (!ok) return jstr_status(env, -1);
	cJSON *r = cJSON_CreateObject();
	js_addnum(r, "und", u);
	return js_reply(env, 1, r);
}

JNIEXPORT jstring JNI_FN(GetBaseStationInfo)(JNIEnv *env, jclass cls)
{
	eng_lock();
	int st = g_ref_state;
	double x = g_ref_xyz[0], y = g_ref_xyz[1], z = g_ref_xyz[2];
	int t = g_ref_type;
	eng_unlock();
	if (st != 1) return jstr_status(env, st);
	cJSON *r = cJSON_CreateObject();
	js_addnum(r, "x", x); js_addnum(r, "y", y); js_addnum(r, "z", z);
	js_addnum(r, "data_type", t);
	return js_reply(env, 1, r);
}

/* registerStatus: 1 when the function list has any OPENED/LIMITED entry (our choice). */
JNIEXPORT jstring JNI_FN(GetVersionInfo)(JNIEnv *env, jclass cls)
{
	eng_lock();
	if (!g_have_ver) { eng_unlock(); return jstr_status(env, -1); }
	int reg = 0;
	for (int i = 0; i < g_nfuncs; i++) if (g_funcs[i].status == 1 || g_funcs[i].status == 2) reg = 1;
	cJSON *r = cJSON_CreateObject();
	cJSON_AddStringToObject(r, "SN", g_ver_sn);
	cJSON_AddStringToObject(r, "receiverType", g_ver_model);
	cJSON_AddStringToObject(r, "firmwareVersion", g_ver_fw);
	cJSON_AddStringToObject(r, "radioVersion", g_ver_radio);
	cJSON_AddStringToObject(r, "hardVersion", g_ver_hw);
	cJSON_AddStringToObject(r, "GPRSVersion", g_ver_gprs);
	js_addnum(r, "registerStatus", reg);
	eng_unlock();
	return js_reply(env, 1, r);
}

/* usable = DEFAULT/OPENED/LIMITED; expiredDate "yyyy-MM-dd" or "" when none. */
JNIEXPORT jstring JNI_FN(GetReceiverFunctionRegistList)(JNIEnv *env, jclass cls, jstring ids)
{
	cJSON *want = js_parse_j(env, ids);
	int filter = want && cJSON_IsArray(want) && cJSON_GetArraySize(want) > 0;
	eng_lock();
	if (g_nfuncs < 0) { eng_unlock(); cJSON_Delete(want); return jstr_status(env, -1); }
	cJSON *r = cJSON_CreateObject();
	cJSON *arr = cJSON_AddArrayToObject(r, "funRegList");
	for (int i = 0; i < g_nfuncs; i++) {
		rx_func *f = &g_funcs[i];
		if (filter) {
			int hit = 0;
			cJSON *it;
			cJSON_ArrayForEach(it, want) {
				double v = cJSON_IsNumber(it) ? it->valuedouble : cJSON_IsString(it) ? atof(it->valuestring) : -1;
				if ((int)v == f->id) hit = 1;
			}
			if (!hit) continue;
		}
		cJSON *o = cJSON_CreateObject();
		js_addnum(o, "id", f->id);
		cJSON_AddBoolToObject(o, "usable", f->status >= 0 && f->status <= 2);
		js_addnum(o, "status", f->status);
		char d[16] = "";
		if (f->date) snprintf(d, sizeof d, "%04u-%02u-%02u", f->date / 10000, f->date / 100 % 100, f->date % 100);
		cJSON_AddStringToObject(o, "expiredDate", d);
		cJSON_AddItemToArray(arr, o);
	}
	eng_unlock();
	cJSON_Delete(want);
	return js_reply(env, 1, r);
}

/* -1 until a complete source table ("ENDSOURCETABLE") has been seen. */
JNIEXPORT jstring JNI_FN(GetSourceListFromRover)(JNIEnv *env, jclass cls)
{
	eng_lock();
	if (!g_src_done) { eng_unlock(); return jstr_status(env, -1); }
	cJSON *r = cJSON_CreateObject();
	cJSON *arr = cJSON_AddArrayToObject(r, "sourceList");
	for (int i = 0; i < g_nsrc; i++) cJSON_AddItemToArray(arr, cJSON_CreateString(g_src[i]));
	eng_unlock();
	return js_reply(env, 1, r);
}

JNIEXPORT void JNI_FN(setCurrentBaseStationOffset)(JNIEnv *env, jclass cls, jdouble x, jdouble y, jdouble z)
{
	eng_lock();
	g_base_off[0] = fin(x); g_base_off[1] = fin(y); g_base_off[2] = fin(z);
	eng_unlock();
}

JNIEXPORT void JNI_FN(SetNEMAGPGGA)(JNIEnv *env, jclass cls, jstring gga)
{
	char *s = jstr_dup(env, gga);
	eng_lock();
	snprintf(g_gga_text, sizeof g_gga_text, "%s", s);
	eng_unlock();
	free(s);
}
