/* JNI entry points for networking: NTRIP and TCP caster clients,
 * diff-data forwarding, the deprecated CORS calls and the radio station.
 * The sockets live in cors.c (libCNCORS.so); this file only adapts Java types and replies.
 * Status replies are {"status":s,"errorCode":e} (CPlusJSONConstants codes, 10 = connected). */
#define _GNU_SOURCE
#include "common.h"
#include "cors.h"
#include "receiver.h"
#include "jni_net.h"

#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>

#define NET(name) Java_com_AltaRex_ilip_gisbook_AltaRexGisBookDll_##name

static pthread_once_t net_once = PTHREAD_ONCE_INIT;

static void net_setup(void)
{
	cors_set_gga_provider(rx_make_gga);
}

static void net_init(void)
{
	pthread_once(&net_once, net_setup);
}

static jstring status_json(JNIEnv *env, int which)
{
	char buf[64];
	int st, err;
	cors_status(which, &st, &err);
	snprintf(buf, sizeof buf, "{\"status\":%d,\"errorCode\":%d}", st, err);
	return jstr_new(env, buf);
}

/* ---------------------------------------------------------------- diff data */

JNIEXPORT jint JNICALL NET(InitSendDiffDataClient)(JNIEnv *env, jclass cls, jstring ip, jint port)
{
	char *s = jstr_dup(env, ip);
	int rc = cors_diff_init(s, port);
	free(s);
	return rc;
}

/* ---------------------------------------------------------------- NTRIP */

JNIEXPORT jstring JNICALL NET(GetSourceList)(JNIEnv *env, jclass cls, jstring host, jint port)
{
	char *h = jstr_dup(env, host);
	sbuf out;
	int rc;
	jstring res;

	sb_init(&out);
	rc = cors_source_list(h, port, &out);
	free(h);
	if (rc == 1) res = jstr_billgis(env, out.s);
	else if (rc == 0) res = jstr_new(env, "0");
	else if (rc == ARX_FAIL_STATUS) res = jstr_fail(env);
	else res = jstr_new(env, "");
	sb_free(&out);
	return res;
}

JNIEXPORT void JNICALL NET(ConnectNtripCaster)(JNIEnv *env, jclass cls, jstring host, jint port,
		jstring user, jstring pass, jstring mount)
{
	char *h = jstr_dup(env, host), *u = jstr_dup(env, user), *p = jstr_dup(env, pass);
	char *m = jstr_dup(env, mount);
	net_init();
	cors_ntrip_connect(h, port, u, p, m, 5);
	free(h); free(u); free(p); free(m);
}

JNIEXPORT jstring JNICALL NET(CheckNtripClientStatus)(JNIEnv *env, jclass cls)
{
	return status_json(env, CORS_NTRIP);
}

JNIEXPORT void JNICALL NET(CloseNtripClient)(JNIEnv *env, jclass cls)
{
	cors_close(CORS_NTRIP);
}

/* ---------------------------------------------------------------- PDA TCP */

JNIEXPORT void JNICALL NET(ConnectPDATCPCaster)(JNIEnv *env, jclass cls, jstring ip, jint port)
{
	char *h = jstr_dup(env, ip);
	cors_tcp_connect(h, port);
	free(h);
}

JNIEXPORT jstring JNICALL NET(CheckPDATCPClientStatus)(JNIEnv *env, jclass cls)
{
	return status_json(env, CORS_TCP);
}

JNIEXPORT void JNICALL NET(ClosePDATCPClient)(JNIEnv *env, jclass cls)
{
	cors_close(CORS_TCP);
}

/* ---------------------------------------------------------------- deprecated CORS */

/* ConnectCORS runs the NTRIP client (or the TCP client when the connect type names TCP),
 * with nUpdateInterval as the GGA period in seconds; CheckStatus/DisconnectCORS act on that
 * client and answer "1#BILLGIS#<status>". */
static int legacy_kind = CORS_NTRIP;

JNIEXPORT jboolean JNICALL NET(ConnectCORS)(JNIEnv *env, jclass cls, jstring host, jint port,
		jstring user, jstring pass, jstring mount, jstring type, jint interval)
{
	char *h = jstr_dup(env, host), *u = jstr_dup(env, user), *p = jstr_dup(env, pass);
	char *m = jstr_dup(env, mount), *t = jstr_dup(env, type);
	int ok;
	net_init();
	legacy_kind = strcasestr(t, "tcp") ? CORS_TCP : CORS_NTRIP;
	ok = legacy_kind == CORS_TCP ? cors_tcp_connect(h, port)
	                             : cors_ntrip_connect(h, port, u, p, m, interval);
	free(h); free(u); free(p); free(m); free(t);
	return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL NET(CheckStatus)(JNIEnv *env, jclass cls, jint obj)
{
	char buf[16];
	int st;
	cors_status(legacy_kind, &st, NULL);
	snprintf(buf, sizeof buf, "%d", st);
	return jstr_billgis(env, buf);
}

JNIEXPORT jstring JNICALL NET(DisconnectCORS)(JNIEnv *env, jclass cls)
{
	cors_close(legacy_kind);
	return jstr_billgis(env, "0");
}

/* ---------------------------------------------------------------- radio station */

/* The app sends radio frames to the receiver itself (CommandCreater); the radio's answer comes
 * back in the receiver stream and reaches net_radio_feed. Getters wait up to RADIO_WAIT_MS for
 * an answer, because the servlet asks right after sending the command; an answer at most
 * RADIO_FRESH_MS old also counts. */
#define RADIO_WAIT_MS 3000
#define RADIO_FRESH_MS 1500

static pthread_mutex_t r_mx = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t r_cv = PTHREAD_COND_INITIALIZER;
static unsigned long r_seq;           /* reports seen */
static long long r_when;              /* monotonic ms of the last report */
static int r_freq, r_mode, r_proto, r_power, r_have;
static int r_match, r_in_digits, r_ndig;
static char r_dig[10];
static int r_want[4];                 /* last SetRadioStationStatusInfo: freq, mode, protocol, power */
static int r_on;                      /* StartRadioStation / StopRadioStation */

static long long mono_ms(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return (long long)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

void net_radio_feed(const unsigned char *data, int n)
{
	static const char head[] = "$$SW";
	int i;
	if (!data || n <= 0) return;
	pthread_mutex_lock(&r_mx);
	for (i = 0; i < n; i++) {
		unsigned char b = data[i];
		if (r_in_digits) {
			if (r_ndig == 0 && (b == '\r' || b == '\n' || b == ' ')) continue;
			if (b >= '0' && b <= '9') {
				r_dig[r_ndig++] = (char)b;
				if (r_ndig == 10) {
					char f[8];
					memcpy(f, r_dig, 7);
					f[7] = 0;
					r_freq = atoi(f);
					r_mode = r_dig[7] - '0';
					r_proto = r_dig[8] - '0';
					r_power = r_dig[9] - '0';
					r_have = 1;
					r_seq++;
					r_when = mono_ms();
					pthread_cond_broadcast(&r_cv);
					r_in_digits = 0;
					r_match = 0;
				}
				continue;
			}
			r_in_digits = 0;
			r_match = 0;
		}
		if (b == (unsigned char)head[r_match]) {
			if (++r_match == 4) { r_in_digits = 1; r_ndig = 0; }
		} else {
			r_match = b == '$' ? 1 : 0;
		}
	}
	pthread_mutex_unlock(&r_mx);
}

/* Wait (r_mx held) for a fresh report; 1 when one is there. */
static int radio_wait(void)
{
	struct timespec dl;
	unsigned long seq = r_seq;
	if (r_have && mono_ms() - r_when <= RADIO_FRESH_MS) return 1;
	clock_gettime(CLOCK_REALTIME, &dl);
	dl.tv_sec += RADIO_WAIT_MS / 1000;
	dl.tv_nsec += (long)(RADIO_WAIT_MS % 1000) * 1000000L;
	if (dl.tv_nsec >= 1000000000L) { dl.tv_sec++; dl.tv_nsec -= 1000000000L; }
	while (r_seq == seq)
		if (pthread_cond_timedwait(&r_cv, &r_mx, &dl) != 0) break;
	return r_seq != seq;
}

JNIEXPORT jstring JNICALL NET(GetRadioStationStatusInfo)(JNIEnv *env, jclass cls)
{
	char buf[160], fq[32];
	pthread_mutex_lock(&r_mx);
	radio_wait();
	if (!r_have) {
		pthread_mutex_unlock(&r_mx);
		return jstr_billgis(env, "0");
	}
	num_fmt(fq, sizeof fq, r_freq / 10000.0);
	/* radio type 0 = input (ReceiverManager.DeviceCommand.RADIO_TYPE_IN) */
	snprintf(buf, sizeof buf, "0" ARX_BILLGIS "%s" ARX_BILLGIS "%d" ARX_BILLGIS "%d" ARX_BILLGIS "%d",
	         fq, r_mode, r_proto, r_power);
	pthread_mutex_unlock(&r_mx);
	return jstr_billgis(env, buf);
}

JNIEXPORT jboolean JNICALL NET(GetResultOfSetRadioStation)(JNIEnv *env, jclass cls)
{
	int ok;
	pthread_mutex_lock(&r_mx);
	ok = radio_wait();
	pthread_mutex_unlock(&r_mx);
	return ok ? JNI_TRUE : JNI_FALSE;
}

/* Stores the wanted settings (the frame itself is built and sent by the Java side). */
JNIEXPORT jstring JNICALL NET(SetRadioStationStatusInfo)(JNIEnv *env, jclass cls, jstring value)
{
	char *v = jstr_dup(env, value);
	char *parts[8];
	int n = billgis_split(v, parts, 8);
	double f = 0;
	int ok = n >= 5 && num_parse(parts[1], &f) && f > 0;
	if (ok) {
		pthread_mutex_lock(&r_mx);
		r_want[0] = (int)(f * 10000.0 + 0.5);
		r_want[1] = atoi(parts[2]);
		r_want[2] = atoi(parts[3]);
		r_want[3] = (int)num_strtod(parts[4], NULL);
		pthread_mutex_unlock(&r_mx);
	}
	free(v);
	return ok ? jstr_billgis(env, "1") : jstr_fail(env);
}

JNIEXPORT jstring JNICALL NET(StartRadioStation)(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&r_mx);
	r_on = 1;
	pthread_mutex_unlock(&r_mx);
	return jstr_billgis(env, "1");
}

JNIEXPORT jstring JNICALL NET(StopRadioStation)(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&r_mx);
	r_on = 0;
	pthread_mutex_unlock(&r_mx);
	return jstr_billgis(env, "1");
}
