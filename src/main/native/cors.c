/* NTRIP v1 / plain TCP correction clients and the diff-data forwarding client (see cors.h).
 * Decisions:
 * - A first connect that fails ends in FAILED at once (no retry). A link that drops after it
 *   was up shows RECONNECTING and is retried 3 times, 2 s apart, then FAILED / -11.
 * - 401, "ERROR - Bad Password" and a source table instead of a stream (unknown mount point)
 *   give FAILED / -4; no answer within 10 s gives -5; 60 s without data counts as a drop.
 * - The forwarding client stays open across caster sessions (the Java reader thread spins
 *   when its peer closes); after a write error it is reopened at most once a second. */
#define _GNU_SOURCE
#include "cors.h"

#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/socket.h>
#include <sys/types.h>
#include <time.h>
#include <unistd.h>

#define CONNECT_TIMEOUT_MS 10000
#define ANSWER_TIMEOUT_MS  10000
#define IDLE_TIMEOUT_MS    60000
#define RETRY_COUNT        3
#define RETRY_DELAY_MS     2000
#define SLICE_MS           100
#define AGENT              "NTRIP NtripClientC/1.0"

static long long now_ms(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return (long long)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static void nap_ms(int ms)
{
	struct timespec ts = { ms / 1000, (long)(ms % 1000) * 1000000L };
	while (nanosleep(&ts, &ts) != 0 && errno == EINTR) {}
}

/* ---------------------------------------------------------------- sockets */

static int stopped(int *stop)
{
	return stop && __atomic_load_n(stop, __ATOMIC_ACQUIRE);
}

/* Connected non-blocking socket, or a negative CORS_E_* code. stop (may be NULL) aborts. */
static int net_connect(const char *host, int port, int timeout_ms, int *stop)
{
	struct addrinfo hints, *res = NULL, *ai;
	char ps[16];
	int err = CORS_E_TCP_FAILED;

	if (port <= 0 || port > 65535) return CORS_E_PORT;
	if (!host || !*host) return CORS_E_IP;
	memset(&hints, 0, sizeof hints);
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	snprintf(ps, sizeof ps, "%d", port);
	if (getaddrinfo(host, ps, &hints, &res) != 0 || !res) return CORS_E_IP;

	for (ai = res; ai; ai = ai->ai_next) {
		int fd = socket(ai->ai_family, ai->ai_socktype | SOCK_CLOEXEC | SOCK_NONBLOCK, ai->ai_protocol);
		long long end = now_ms() + timeout_ms;
		if (fd < 0) { err = CORS_E_SOCKET; continue; }
		if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0) { freeaddrinfo(res); return fd; }
		if (errno != EINPROGRESS) {
			err = errno == ECONNREFUSED ? CORS_E_TCP_REFUSED : CORS_E_TCP_FAILED;
			close(fd);
			continue;
		}
		err = CORS_E_TCP_TIMEOUT;
		while (!stopped(stop)) {
			struct pollfd p = { fd, POLLOUT, 0 };
			long long left = end - now_ms();
			int r;
			if (left <= 0) break;
			r = poll(&p, 1, left < SLICE_MS ? (int)left : SLICE_MS);
			if (r > 0) {
				int se = 0;
				socklen_t sl = sizeof se;
				getsockopt(fd, SOL_SOCKET, SO_ERROR, &se, &sl);
				if (se == 0) { freeaddrinfo(res); return fd; }
				err = se == ECONNREFUSED ? CORS_E_TCP_REFUSED
				    : se == ETIMEDOUT ? CORS_E_TCP_TIMEOUT : CORS_E_TCP_FAILED;
				break;
			}
			if (r < 0 && errno != EINTR) { err = CORS_E_TCP_FAILED; break; }
		}
		close(fd);
		if (stopped(stop)) break;
	}
	freeaddrinfo(res);
	return err;
}

/* Send everything; 0 ok, -1 failure/timeout/stop. */
static int net_send_all(int fd, const void *buf, size_t n, int timeout_ms, int *stop)
{
	const char *p = buf;
	long long end = now_ms() + timeout_ms;
	while (n > 0) {
		ssize_t w = send(fd, p, n, MSG_NOSIGNAL);
		if (w > 0) { p += w; n -= (size_t)w; continue; }
		if (w < 0 && errno != EAGAIN && errno != EWOULDBLOCK && errno != EINTR) return -1;
		if (stopped(stop) || now_ms() >= end) return -1;
		{
			struct pollfd pf = { fd, POLLOUT, 0 };
			poll(&pf, 1, SLICE_MS);
		}
	}
	return 0;
}

/* Wait for data up to ms; >0 bytes read, 0 peer closed, -1 error, -2 nothing yet. */
static ssize_t net_recv(int fd, void *buf, size_t n, int ms)
{
	struct pollfd p = { fd, POLLIN, 0 };
	int r = poll(&p, 1, ms);
	ssize_t got;
	if (r == 0 || (r < 0 && errno == EINTR)) return -2;
	if (r < 0) return -1;
	got = recv(fd, buf, n, 0);
	if (got < 0) return (errno == EAGAIN || errno == EWOULDBLOCK || errno == EINTR) ? -2 : -1;
	return got;
}

static void b64(const char *in, sbuf *out)
{
	static const char t[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	size_t n = strlen(in), i;
	for (i = 0; i < n; i += 3) {
		unsigned v = (unsigned char)in[i] << 16;
		char q[5];
		if (i + 1 < n) v |= (unsigned char)in[i + 1] << 8;
		if (i + 2 < n) v |= (unsigned char)in[i + 2];
		q[0] = t[(v >> 18) & 63];
		q[1] = t[(v >> 12) & 63];
		q[2] = i + 1 < n ? t[(v >> 6) & 63] : '=';
		q[3] = i + 2 < n ? t[v & 63] : '=';
		q[4] = 0;
		sb_add(out, q);
	}
}

/* ---------------------------------------------------------------- forwarding client */

static pthread_mutex_t d_mx = PTHREAD_MUTEX_INITIALIZER;
static int d_fd = -1;
static char d_ip[256];
static int d_port;
static long long d_last_try;
static long long d_sent;

static int diff_alive(int fd)
{
	char c;
	ssize_t r = recv(fd, &c, 1, MSG_PEEK | MSG_DONTWAIT);
	if (r == 0) return 0;
	if (r < 0 && errno != EAGAIN && errno != EWOULDBLOCK && errno != EINTR) return 0;
	return 1;
}

int cors_diff_init(const char *ip, int port)
{
	int fd;
	if (!ip || !*ip || port <= 0 || port > 65535) return ARX_FAIL_STATUS;
	pthread_mutex_lock(&d_mx);
	if (d_fd >= 0 && d_port == port && strcmp(d_ip, ip) == 0 && diff_alive(d_fd)) {
		pthread_mutex_unlock(&d_mx);
		return 0;
	}
	if (d_fd >= 0) { close(d_fd); d_fd = -1; }
	snprintf(d_ip, sizeof d_ip, "%s", ip);
	d_port = port;
	d_last_try = now_ms();
	fd = net_connect(ip, port, 3000, NULL);
	d_fd = fd >= 0 ? fd : -1;
	pthread_mutex_unlock(&d_mx);
	return fd >= 0 ? 1 : ARX_FAIL_STATUS;
}

int cors_diff_forward(const unsigned char *data, size_t n)
{
	int ok = 0;
	if (!data || n == 0) return 0;
	pthread_mutex_lock(&d_mx);
	if (d_fd < 0 && d_port > 0 && now_ms() - d_last_try >= 1000) {
		int fd;
		d_last_try = now_ms();
		fd = net_connect(d_ip, d_port, 1000, NULL);
		if (fd >= 0) d_fd = fd;
	}
	if (d_fd >= 0) {
		if (net_send_all(d_fd, data, n, 2000, NULL) == 0) {
			d_sent += (long long)n;
			ok = 1;
		} else {
			close(d_fd);
			d_fd = -1;
		}
	}
	pthread_mutex_unlock(&d_mx);
	return ok;
}

void cors_diff_close(void)
{
	pthread_mutex_lock(&d_mx);
	if (d_fd >= 0) close(d_fd);
	d_fd = -1;
	d_port = 0;
	d_ip[0] = 0;
	pthread_mutex_unlock(&d_mx);
}

long long cors_diff_sent(void)
{
	long long v;
	pthread_mutex_lock(&d_mx);
	v = d_sent;
	pthread_mutex_unlock(&d_mx);
	return v;
}

/* ---------------------------------------------------------------- GGA provider */

static cors_gga_fn g_gga;
static pthread_mutex_t g_gga_mx = PTHREAD_MUTEX_INITIALIZER;

void cors_set_gga_provider(cors_gga_fn fn)
{
	pthread_mutex_lock(&g_gga_mx);
	g_gga = fn;
	pthread_mutex_unlock(&g_gga_mx);
}

static int make_gga(char *buf, size_t n)
{
	cors_gga_fn fn;
	pthread_mutex_lock(&g_gga_mx);
	fn = g_gga;
	pthread_mutex_unlock(&g_gga_mx);
	if (!fn) return 0;
	{
		int len = fn(buf, n);
		return (len > 0 && (size_t)len < n && buf[0] == '$') ? len : 0;
	}
}

/* ---------------------------------------------------------------- client sessions */

typedef struct sess {
	int kind;
	char *host, *user, *pass, *mount;
	int port, gga_ms;
	int stop;             /* atomic: set by cors_close */
	int fd;               /* owned by the thread; read under s_mx for shutdown() */
	int status, err;      /* under s_mx */
	int done, orphan;     /* under s_mx */
	long long rx;         /* under s_mx */
	pthread_t th;
} sess;

static pthread_mutex_t s_mx = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t s_cv = PTHREAD_COND_INITIALIZER;
static sess *s_slot[2];
static int s_idle_status[2], s_idle_err[2];   /* shown when no session exists */

static void sess_free(sess *s)
{
	free(s->host); free(s->user); free(s->pass); free(s->mount);
	free(s);
}

static void sess_set(sess *s, int status, int err)
{
	pthread_mutex_lock(&s_mx);
	s->status = status;
	s->err = err;
	pthread_mutex_unlock(&s_mx);
}

static void sess_rx(sess *s, const unsigned char *p, size_t n)
{
	if (n == 0) return;
	pthread_mutex_lock(&s_mx);
	s->rx += (long long)n;
	pthread_mutex_unlock(&s_mx);
	cors_diff_forward(p, n);
}

/* NTRIP request and answer; 0 = streaming (leftover bytes forwarded), else CORS_E_*. */
static int ntrip_handshake(sess *s, int fd)
{
	sbuf rq, auth;
	char hdr[4096];
	size_t have = 0;
	long long end;
	char *eol, *body;
	int rc;

	sb_init(&rq);
	sb_init(&auth);
	sb_printf(&rq, "GET /%s HTTP/1.0\r\nHost: %s\r\nUser-Agent: %s\r\nAccept: */*\r\nConnection: close\r\n",
	          s->mount, s->host, AGENT);
	if (*s->user || *s->pass) {
		sbuf up;
		sb_init(&up);
		sb_printf(&up, "%s:%s", s->user, s->pass);
		b64(up.s, &auth);
		sb_free(&up);
		sb_printf(&rq, "Authorization: Basic %s\r\n", auth.s);
	}
	sb_add(&rq, "\r\n");
	rc = net_send_all(fd, rq.s, rq.len, ANSWER_TIMEOUT_MS, &s->stop);
	sb_free(&rq);
	sb_free(&auth);
	if (rc != 0) return CORS_E_TCP_CLOSED;

	end = now_ms() + ANSWER_TIMEOUT_MS;
	for (;;) {
		ssize_t r;
		hdr[have] = 0;
		eol = strstr(hdr, "\r\n");
		if (eol) {
			/* HTTP answers carry headers up to a blank line */
			if (strncmp(hdr, "HTTP/", 5) != 0) break;
			if (strstr(hdr, "\r\n\r\n")) break;
		}
		if (have >= sizeof hdr - 1) break;
		if (stopped(&s->stop)) return CORS_E_TCP_CLOSED;
		if (now_ms() >= end) return CORS_E_TIMEOUT;
		r = net_recv(fd, hdr + have, sizeof hdr - 1 - have, SLICE_MS);
		if (r == 0 || r == -1) {
			if (have == 0) return CORS_E_TCP_CLOSED;
			hdr[have] = 0;
			break;
		}
		if (r > 0) have += (size_t)r;
	}
	hdr[have] = 0;

	if (strncmp(hdr, "ICY 200", 7) == 0) {
		eol = strstr(hdr, "\r\n");
		body = eol ? eol + 2 : hdr + have;
	} else if (strncmp(hdr, "HTTP/", 5) == 0 && strlen(hdr) > 12 && strncmp(hdr + 9, "200", 3) == 0) {
		char *blank = strstr(hdr, "\r\n\r\n");
		if (strcasestr(hdr, "gnss/sourcetable")) return CORS_E_PARAMS;
		body = blank ? blank + 4 : hdr + have;
	} else if (strncmp(hdr, "SOURCETABLE", 11) == 0) {
		return CORS_E_PARAMS;           /* mount point not on the caster */
	} else if (strncmp(hdr, "HTTP/", 5) == 0 && strlen(hdr) > 12 && hdr[9] == '4') {
		return CORS_E_PARAMS;           /* 401 and other client errors */
	} else if (strncasecmp(hdr, "ERROR", 5) == 0) {
		return CORS_E_PARAMS;
	} else {
		return have == 0 ? CORS_E_TIMEOUT : CORS_E_UNKNOWN;
	}
	sess_rx(s, (const unsigned char *)body, (size_t)(hdr + have - body));
	return 0;
}

static void send_gga(sess *s, int fd)
{
	char gga[256];
	int n = make_gga(gga, sizeof gga - 2);
	while (n > 0 && (gga[n - 1] == '\r' || gga[n - 1] == '\n')) n--;
	if (n <= 0) return;
	gga[n++] = '\r';               /* casters want CRLF-terminated sentences */
	gga[n++] = '\n';
	net_send_all(fd, gga, (size_t)n, 2000, &s->stop);
}

/* Streams until stop or a drop; returns the drop's error code. */
static int stream(sess *s, int fd)
{
	unsigned char buf[4096];
	long long last_rx = now_ms(), last_gga = now_ms();
	if (s->kind == CORS_NTRIP) send_gga(s, fd);
	while (!stopped(&s->stop)) {
		ssize_t r = net_recv(fd, buf, sizeof buf, SLICE_MS);
		long long t = now_ms();
		if (r > 0) {
			sess_rx(s, buf, (size_t)r);
			last_rx = t;
		} else if (r == 0 || r == -1) {
			return CORS_E_TCP_CLOSED;
		}
		if (t - last_rx > IDLE_TIMEOUT_MS) return CORS_E_TCP_TIMEOUT;
		if (s->kind == CORS_NTRIP && t - last_gga >= s->gga_ms) {
			send_gga(s, fd);
			last_gga = t;
		}
	}
	return CORS_E_OK;
}

static void *sess_main(void *arg)
{
	sess *s = arg;
	int was_up = 0, retries = 0, orphan;

	while (!stopped(&s->stop)) {
		int err, fd = net_connect(s->host, s->port, CONNECT_TIMEOUT_MS, &s->stop);
		if (fd >= 0) {
			pthread_mutex_lock(&s_mx);
			s->fd = fd;
			pthread_mutex_unlock(&s_mx);
			err = s->kind == CORS_NTRIP ? ntrip_handshake(s, fd) : 0;
			if (err == 0 && !stopped(&s->stop)) {
				sess_set(s, CORS_ST_CONNECTED, CORS_E_OK);
				was_up = 1;
				retries = 0;
				err = stream(s, fd);
			}
			pthread_mutex_lock(&s_mx);
			s->fd = -1;
			pthread_mutex_unlock(&s_mx);
			close(fd);
		} else {
			err = fd;
		}
		if (stopped(&s->stop)) break;
		if (!was_up || err == CORS_E_PARAMS || retries >= RETRY_COUNT) {
			sess_set(s, CORS_ST_FAILED, err);
			break;
		}
		retries++;
		sess_set(s, CORS_ST_RECONNECTING, err);
		{
			long long end = now_ms() + RETRY_DELAY_MS;
			while (!stopped(&s->stop) && now_ms() < end) nap_ms(SLICE_MS);
		}
	}

	pthread_mutex_lock(&s_mx);
	s->done = 1;
	orphan = s->orphan;
	pthread_cond_broadcast(&s_cv);
	pthread_mutex_unlock(&s_mx);
	if (orphan) sess_free(s);
	return NULL;
}

void cors_close(int which)
{
	sess *s;
	int done;
	struct timespec dl;

	if (which != CORS_NTRIP && which != CORS_TCP) return;
	pthread_mutex_lock(&s_mx);
	s = s_slot[which];
	s_slot[which] = NULL;
	s_idle_status[which] = CORS_ST_DISCONNECTED;
	s_idle_err[which] = CORS_E_OK;
	if (!s) { pthread_mutex_unlock(&s_mx); return; }
	__atomic_store_n(&s->stop, 1, __ATOMIC_RELEASE);
	s->status = CORS_ST_DISCONNECTING;
	if (s->fd >= 0) shutdown(s->fd, SHUT_RDWR);
	clock_gettime(CLOCK_REALTIME, &dl);
	dl.tv_sec += 3;
	while (!s->done)
		if (pthread_cond_timedwait(&s_cv, &s_mx, &dl) != 0) break;
	done = s->done;
	if (!done) s->orphan = 1;      /* the thread frees it (e.g. stuck in a DNS lookup) */
	pthread_mutex_unlock(&s_mx);
	if (done) {
		pthread_join(s->th, NULL);
		sess_free(s);
	} else {
		pthread_detach(s->th);
	}
}

static int sess_start(int kind, const char *host, int port, const char *user, const char *pass,
                      const char *mount, int gga_s)
{
	sess *s;
	int bad = CORS_E_OK;

	cors_close(kind);
	if (!host || !*host) bad = CORS_E_IP;
	else if (port <= 0 || port > 65535) bad = CORS_E_PORT;
	else if (kind == CORS_NTRIP && (!mount || !*mount)) bad = CORS_E_PARAMS;
	if (bad != CORS_E_OK) {
		pthread_mutex_lock(&s_mx);
		s_idle_status[kind] = CORS_ST_FAILED;
		s_idle_err[kind] = bad;
		pthread_mutex_unlock(&s_mx);
		return 0;
	}

	s = calloc(1, sizeof *s);
	if (!s) return 0;
	s->kind = kind;
	s->host = str_dup(host);
	s->user = str_dup(user);
	s->pass = str_dup(pass);
	s->mount = str_dup(mount && *mount == '/' ? mount + 1 : mount);
	s->port = port;
	s->gga_ms = (gga_s > 0 ? gga_s : 5) * 1000;
	s->fd = -1;
	s->status = CORS_ST_CONNECTING;

	pthread_mutex_lock(&s_mx);
	if (pthread_create(&s->th, NULL, sess_main, s) != 0) {
		s_idle_status[kind] = CORS_ST_FAILED;
		s_idle_err[kind] = CORS_E_UNKNOWN;
		pthread_mutex_unlock(&s_mx);
		sess_free(s);
		return 0;
	}
	s_slot[kind] = s;
	pthread_mutex_unlock(&s_mx);
	return 1;
}

int cors_ntrip_connect(const char *host, int port, const char *user, const char *pass,
                       const char *mount, int gga_interval_s)
{
	return sess_start(CORS_NTRIP, host, port, user, pass, mount, gga_interval_s);
}

int cors_tcp_connect(const char *host, int port)
{
	return sess_start(CORS_TCP, host, port, "", "", "", 0);
}

void cors_status(int which, int *status, int *err)
{
	int st = CORS_ST_DISCONNECTED, e = CORS_E_OK;
	if (which == CORS_NTRIP || which == CORS_TCP) {
		pthread_mutex_lock(&s_mx);
		if (s_slot[which]) {
			st = s_slot[which]->status;
			e = s_slot[which]->err;
		} else {
			st = s_idle_status[which];
			e = s_idle_err[which];
		}
		pthread_mutex_unlock(&s_mx);
	}
	if (status) *status = st;
	if (err) *err = e;
}

long long cors_rx_bytes(int which)
{
	long long v = 0;
	if (which != CORS_NTRIP && which != CORS_TCP) return 0;
	pthread_mutex_lock(&s_mx);
	if (s_slot[which]) v = s_slot[which]->rx;
	pthread_mutex_unlock(&s_mx);
	return v;
}

/* ---------------------------------------------------------------- source table */

int cors_source_list(const char *host, int port, sbuf *out)
{
	sbuf rx;
	int fd, n = 0, answered = 0;
	long long end;
	const char *line;

	if (!host || !*host || port <= 0 || port > 65535) return CORS_E_PARAMS;
	fd = net_connect(host, port, 5000, NULL);
	if (fd < 0) return ARX_FAIL_STATUS;
	{
		sbuf rq;
		int rc;
		sb_init(&rq);
		sb_printf(&rq, "GET / HTTP/1.0\r\nHost: %s\r\nUser-Agent: %s\r\nAccept: */*\r\nConnection: close\r\n\r\n",
		          host, AGENT);
		rc = net_send_all(fd, rq.s, rq.len, 5000, NULL);
		sb_free(&rq);
		if (rc != 0) { close(fd); return ARX_FAIL_STATUS; }
	}

	sb_init(&rx);
	end = now_ms() + ANSWER_TIMEOUT_MS;
	while (now_ms() < end && rx.len < (4u << 20)) {
		char buf[4096];
		ssize_t r = net_recv(fd, buf, sizeof buf, SLICE_MS);
		if (r > 0) {
			sb_addn(&rx, buf, (size_t)r);
			if (rx.len >= 5 && strncmp(rx.s, "SOURCETABLE", rx.len < 11 ? rx.len : 11) != 0
			    && strncmp(rx.s, "HTTP/", 5) != 0)
				break;                  /* not a caster answer */
			if (strstr(rx.s, "ENDSOURCETABLE")) break;
		} else if (r == 0 || r == -1) {
			break;
		}
	}
	close(fd);
	if (rx.len == 0) { sb_free(&rx); return ARX_FAIL_STATUS; }

	answered = strncmp(rx.s, "SOURCETABLE 200", 15) == 0
	        || (strncmp(rx.s, "HTTP/", 5) == 0 && rx.len > 12 && strncmp(rx.s + 9, "200", 3) == 0);
	for (line = rx.s; answered && *line; ) {
		const char *nl = strchr(line, '\n');
		size_t len = nl ? (size_t)(nl - line) : strlen(line);
		if (len > 4 && strncmp(line, "STR;", 4) == 0) {
			const char *mp = line + 4;
			const char *semi = memchr(mp, ';', len - 4);
			size_t ml = semi ? (size_t)(semi - mp) : len - 4;
			while (ml > 0 && (mp[ml - 1] == '\r' || mp[ml - 1] == ' ')) ml--;
			if (ml > 0) {
				if (n++) sb_add(out, ",");
				sb_addn(out, mp, ml);
			}
		}
		line = nl ? nl + 1 : line + len;
	}
	sb_free(&rx);
	return n > 0 ? 1 : 0;
}

/* ---------------------------------------------------------------- module */

int cors_start(void)
{
	return 1;
}

int cors_stop(void)
{
	cors_close(CORS_NTRIP);
	cors_close(CORS_TCP);
	cors_diff_close();
	return 1;
}
