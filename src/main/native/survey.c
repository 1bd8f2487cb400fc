/* Survey point state machine: single (averaged), timed, distance and PPK collection.
 * Epochs come from receiver.c (survey_on_epoch, engine lock held); GetSurveyPoint blocks until
 * the next epoch or 2 s and reports each finished point once (consume-on-read). */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <math.h>
#include "common.h"
#include "coordconv.h"
#include "receiver.h"

#define JNI_FN(name) JNICALL Java_com_AltaRex_ilip_gisbook_AltaRexGisBookDll_##name

/* settings (SetSurveyParams) */
static int s_type;                 /* 0 single, 1 timed, 2 distance, 3 feature, 4 PPK */
static int s_isfix;
static double s_xyprec, s_zprec;   /* <= 0: no limit */
static double s_offset_radius;     /* <= 0 or huge: no offset check */
static int s_count = 1;            /* countTime (epochs) */
static double s_delta_time = 1, s_delta_dist = 1;
static int s_ppk_sats, s_ppk_lock, s_ppk_snr;
static double s_ppk_pdop;

/* run state */
static int s_running, s_stopped;
static int s_point_status = 1;     /* last per-epoch check: 1 ok, -1 diff type, -2 precision */
static int s_n;                    /* epochs averaged */
static double s_sum[12];           /* b l h x y z sig_l sig_b sig_h xyprec rms, xyz_ok count */
static int s_diff;                 /* worst diffType among the averaged epochs */
static char s_time[32];            /* time of the first epoch */
static double s_first_b, s_first_l;
static int s_have_last;            /* timed/distance: last emitted point */
static double s_last_utc, s_last_b, s_last_l;
static int s_ppk_ok, s_ppk_run, s_ppk_done;
static char *s_pending;            /* finished reply not yet read */
static unsigned long s_seen, s_epoch;   /* epoch last reported, last epoch decoded */

static void set_pending(char *txt)
{
	free(s_pending);
	s_pending = txt;
}

static void reset_run(void)
{
	s_n = 0;
	memset(s_sum, 0, sizeof s_sum);
	s_diff = 99;
	s_time[0] = 0;
	s_point_status = 1;
	s_have_last = 0;
	s_ppk_ok = s_ppk_run = s_ppk_done = 0;
	set_pending(NULL);
}

/* horizontal distance (m) between two WGS84 positions, local flat approximation */
static double hdist(double b1, double l1, double b2, double l2)
{
	double dn = (b2 - b1) * M_PI / 180 * 6378137.0;
	double de = (l2 - l1) * M_PI / 180 * 6378137.0 * cos(b1 * M_PI / 180);
	return hypot(dn, de);
}

/* The survey point is the antenna (phase centre) position: Java takes the antenna height off a
 * stored point (ResultsManageImpl.calcPlanePointHeight); the epoch's plane z is the ground's. */
static void add_epoch(const rx_epoch *e)
{
	if (s_n == 0) {
		snprintf(s_time, sizeof s_time, "%s", e->time);
		s_first_b = e->b; s_first_l = e->l;
	}
	double v[12] = {e->b, e->l, e->h, e->x, e->y, e->z + cc_antenna_total_height(), e->sig_l, e->sig_b,
	                e->sig_h, e->xyprecise, e->rms, e->xyz_ok};
	for (int i = 0; i < 12; i++) s_sum[i] += v[i];
	if (e->diff_type < s_diff) s_diff = e->diff_type;
	s_n++;
}

/* {"status":1,"result":{"position":{...},"survey_times":{...},"ele_count":n}} of the average */
static char *point_reply(int delayed, int remainder, int ele)
{
	double n = s_n > 0 ? s_n : 1;
	cJSON *root = cJSON_CreateObject(), *res, *pos, *tm;
	js_addnum(root, "status", 1);
	res = cJSON_AddObjectToObject(root, "result");
	pos = cJSON_AddObjectToObject(res, "position");
	js_addnum(pos, "b", s_sum[0] / n);
	js_addnum(pos, "l", s_sum[1] / n);
	js_addnum(pos, "h", s_sum[2] / n);
	int xyz = s_sum[11] >= n - 0.5;     /* every epoch had plane coordinates */
	js_addnum(pos, "x", xyz ? s_sum[3] / n : 0);
	js_addnum(pos, "y", xyz ? s_sum[4] / n : 0);
	js_addnum(pos, "z", xyz ? s_sum[5] / n : 0);
	js_addnum(pos, "diffType", s_diff == 99 ? 0 : s_diff);
	js_addnum(pos, "xprecise", s_sum[6] / n);
	js_addnum(pos, "yprecise", s_sum[7] / n);
	js_addnum(pos, "zprecise", s_sum[8] / n);
	js_addnum(pos, "xyprecise", s_sum[9] / n);
	js_addnum(pos, "rms", s_sum[10] / n);
	cJSON_AddStringToObject(pos, "time", s_time);
	tm = cJSON_AddObjectToObject(res, "survey_times");
	js_addnum(tm, "delayed_time", delayed);
	js_addnum(tm, "remainder_time", remainder);
	js_addnum(res, "ele_count", ele);
	char *txt = js_print(root);
	cJSON_Delete(root);
	return txt;
}

static char *status_reply(int status)
{
	cJSON *root = cJSON_CreateObject();
	js_addnum(root, "status", status);
	cJSON_AddObjectToObject(root, "result");
	char *txt = js_print(root);
	cJSON_Delete(root);
	return txt;
}

/* per-epoch acceptance: 1 ok, -1 solution type, -2 precision */
static int check_epoch(const rx_epoch *e)
{
	if (e->diff_type == RX_DIFF_NONE || e->diff_type == RX_DIFF_INVALID) return -1;
	if (s_isfix && e->diff_type != RX_DIFF_FIXED) return -1;
	if (s_xyprec > 0 && e->xyprecise > s_xyprec) return -2;
	if (s_zprec > 0 && e->zprecise > s_zprec) return -2;
	return 1;
}

void survey_on_epoch(const rx_epoch *e)
{
	s_epoch = e->seq;
	if (!s_running || s_type == 3) return;
	if (s_type == 4) {
		/* PPK: an epoch counts when sats, mean SNR and PDOP meet the thresholds; lockTime = the
		 * number of consecutive good epochs needed before counting starts. */
		int used = e->sats_used;
		double snr = 0;
		int u2;
		if (rx_sat_summary(&u2, &snr) && u2 > 0) used = used > 0 ? used : u2;
		int good = e->diff_type != RX_DIFF_NONE && used >= s_ppk_sats &&
		           (s_ppk_snr <= 0 || snr >= s_ppk_snr) &&
		           (s_ppk_pdop <= 0 || e->pdop <= 0 || e->pdop <= s_ppk_pdop);
		if (!good) {
			s_ppk_run = 0;
			set_pending(status_reply(-4));
			return;
		}
		s_ppk_run++;
		if (s_ppk_run <= s_ppk_lock) return;
		s_ppk_ok++;
		if (s_n == 0 || s_ppk_ok <= s_count) add_epoch(e);
		if (s_ppk_ok >= s_count && !s_ppk_done) {
			s_ppk_done = 1;
			set_pending(point_reply(s_n, 0, s_ppk_ok));
		}
		return;
	}

	int st = check_epoch(e);
	s_point_status = st;
	if (st != 1) return;

	if (s_type == 0) {
		if (s_pending) return;               /* finished, waiting to be read */
		if (s_n > 0 && s_offset_radius > 0 && s_offset_radius < 1e300 &&
		    hdist(s_first_b, s_first_l, e->b, e->l) > s_offset_radius) {
			set_pending(status_reply(-2));    /* moved off the point while averaging */
			s_running = 0;
			s_stopped = 1;                    /* later reads: -3 */
			return;
		}
		add_epoch(e);
		if (s_n >= s_count) {
			set_pending(point_reply(s_n, 0, 0));
			s_running = 0;
			s_stopped = 1;
		}
		return;
	}

	/* 1 timed / 2 distance: one-epoch points, reported once each, keeps running */
	int emit = !s_have_last;
	if (s_have_last) {
		if (s_type == 1) emit = e->utc - s_last_utc >= s_delta_time - 1e-3;
		else emit = hdist(s_last_b, s_last_l, e->b, e->l) >= s_delta_dist;
	}
	if (emit) {
		s_n = 0;
		memset(s_sum, 0, sizeof s_sum);
		s_diff = 99;
		add_epoch(e);
		set_pending(point_reply(1, 0, 0));
		s_have_last = 1;
		s_last_utc = e->utc; s_last_b = e->b; s_last_l = e->l;
	}
}

/* SetSurveyParams(type, isFix, xyprecise, zprecise, offsetRadius, json): returns 0 on success. */
JNIEXPORT jint JNI_FN(SetSurveyParams)(JNIEnv *env, jclass cls, jint type, jboolean isFix,
                                        jdouble xy, jdouble z, jdouble offR, jstring json)
{
	cJSON *o = js_parse_j(env, json);
	eng_lock();
	s_type = type;
	s_isfix = isFix ? 1 : 0;
	s_xyprec = isfinite(xy) ? xy : 0;
	s_zprec = isfinite(z) ? z : 0;
	s_offset_radius = isfinite(offR) ? offR : 0;
	s_count = 1;
	if (o) {
		s_count = js_int(o, "countTime", 1);
		s_delta_time = js_num(o, "deltaTime", 1);
		s_delta_dist = js_num(o, "deltaDist", 1);
		s_ppk_sats = js_int(o, "solutionSatNum", 0);
		s_ppk_lock = js_int(o, "lockTime", 0);
		s_ppk_snr = js_int(o, "SNR", 0);
		s_ppk_pdop = js_num(o, "PDOP", 0);
	}
	if (s_count < 1) s_count = 1;
	if (!(s_delta_time > 0)) s_delta_time = 1;
	if (!(s_delta_dist > 0)) s_delta_dist = 1;
	eng_unlock();
	cJSON_Delete(o);
	return 0;
}

JNIEXPORT jint JNI_FN(StartSurveyPoint)(JNIEnv *env, jclass cls)
{
	eng_lock();
	reset_run();
	s_running = 1;
	s_stopped = 0;
	s_seen = s_epoch;
	eng_unlock();
	return 1;
}

JNIEXPORT jint JNI_FN(StopSurveyPoint)(JNIEnv *env, jclass cls)
{
	eng_lock();
	if (s_running) s_stopped = 1;
	s_running = 0;
	eng_unlock();
	return 1;
}

/* Take the pending reply, or the current collecting state. */
static char *take_reply(void)
{
	char *r = NULL;
	if (s_pending) {
		r = s_pending;
		s_pending = NULL;
		return r;
	}
	if (s_running && s_type != 3) {
		cJSON *root = cJSON_CreateObject(), *res, *tm;
		js_addnum(root, "status", -1);
		res = cJSON_AddObjectToObject(root, "result");
		js_addnum(res, "point_status", s_point_status);
		tm = cJSON_AddObjectToObject(res, "survey_times");
		int done = s_type == 0 ? s_n : s_type == 4 ? (s_ppk_ok < s_count ? s_ppk_ok : s_count) : 0;
		int left = (s_type == 0 || s_type == 4) ? s_count - done : 0;
		js_addnum(tm, "delayed_time", done);
		js_addnum(tm, "remainder_time", left < 0 ? 0 : left);
		if (s_type == 4) js_addnum(res, "ele_count", s_ppk_ok);
		r = js_print(root);
		cJSON_Delete(root);
		return r;
	}
	return status_reply(s_stopped ? -3 : ARX_FAIL_STATUS);
}

/* One reply per epoch, to whichever thread polls first (a survey restarted at once keeps the
 * earlier polling thread beside the new one), and the timeout longer than the receiver's 1 s
 * epochs: two replies within 100 ms reach the screen as the later one twice (Decoder reads the
 * request's params when it runs). */
JNIEXPORT jstring JNI_FN(GetSurveyPoint)(JNIEnv *env, jclass cls)
{
	eng_lock();
	while (s_running && s_type != 3 && s_epoch == s_seen) {
		unsigned long seq = eng_epoch_seq();
		eng_unlock();
		int timeout = eng_epoch_wait(seq, 2000) == seq;
		eng_lock();
		if (timeout) break;
	}
	s_seen = s_epoch;
	char *r = take_reply();
	eng_unlock();
	if (!r) return jstr_status(env, ARX_FAIL_STATUS);
	jstring js = jstr_new(env, r);
	free(r);
	return js;
}

/* No caller in Java. */
JNIEXPORT jstring JNI_FN(StartSyncSurveyPoint)(JNIEnv *env, jclass cls)
{
	return jstr_status(env, ARX_FAIL_STATUS);
}
