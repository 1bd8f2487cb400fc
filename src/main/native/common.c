/* Shared JNI/JSON/number glue (see common.h). */
#define _GNU_SOURCE
#include "common.h"

#include <locale.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <ctype.h>
#include <time.h>
#include <errno.h>

/* ---------------- engine lock and epoch ---------------- */

static pthread_mutex_t g_eng_mutex;
static pthread_once_t g_eng_once = PTHREAD_ONCE_INIT;
static pthread_mutex_t g_epoch_mutex = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t g_epoch_cond;
static unsigned long g_epoch_seq;

static void eng_init_once(void)
{
	pthread_mutexattr_t a;
	pthread_mutexattr_init(&a);
	pthread_mutexattr_settype(&a, PTHREAD_MUTEX_RECURSIVE);
	pthread_mutex_init(&g_eng_mutex, &a);
	pthread_mutexattr_destroy(&a);
	pthread_condattr_t ca;
	pthread_condattr_init(&ca);
	pthread_condattr_setclock(&ca, CLOCK_MONOTONIC);
	pthread_cond_init(&g_epoch_cond, &ca);
	pthread_condattr_destroy(&ca);
}

ARX_EXPORT void eng_lock(void)
{
	pthread_once(&g_eng_once, eng_init_once);
	pthread_mutex_lock(&g_eng_mutex);
}

ARX_EXPORT void eng_unlock(void)
{
	pthread_mutex_unlock(&g_eng_mutex);
}

ARX_EXPORT void eng_epoch_signal(void)
{
	pthread_once(&g_eng_once, eng_init_once);
	pthread_mutex_lock(&g_epoch_mutex);
	g_epoch_seq++;
	pthread_cond_broadcast(&g_epoch_cond);
	pthread_mutex_unlock(&g_epoch_mutex);
}

ARX_EXPORT unsigned long eng_epoch_seq(void)
{
	unsigned long v;
	pthread_mutex_lock(&g_epoch_mutex);
	v = g_epoch_seq;
	pthread_mutex_unlock(&g_epoch_mutex);
	return v;
}

ARX_EXPORT unsigned long eng_epoch_wait(unsigned long seen, int timeout_ms)
{
	struct timespec ts;
	unsigned long v;
	pthread_once(&g_eng_once, eng_init_once);
	clock_gettime(CLOCK_MONOTONIC, &ts);
	ts.tv_sec += timeout_ms / 1000;
	ts.tv_nsec += (long)(timeout_ms % 1000) * 1000000L;
	if (ts.tv_nsec >= 1000000000L) {
		ts.tv_sec++;
		ts.tv_nsec -= 1000000000L;
	}
	pthread_mutex_lock(&g_epoch_mutex);
	while (g_epoch_seq == seen) {
		if (pthread_cond_timedwait(&g_epoch_cond, &g_epoch_mutex, &ts) == ETIMEDOUT)
			break;
	}
	v = g_epoch_seq;
	pthread_mutex_unlock(&g_epoch_mutex);
	return v;
}

/* ---------------- C-locale numbers ---------------- */

static locale_t g_cloc;
static pthread_once_t g_cloc_once = PTHREAD_ONCE_INIT;

static void cloc_init(void)
{
	g_cloc = newlocale(LC_ALL_MASK, "C", (locale_t)0);
}

static locale_t c_locale_push(void)
{
	pthread_once(&g_cloc_once, cloc_init);
	return g_cloc ? uselocale(g_cloc) : (locale_t)0;
}

static void c_locale_pop(locale_t old)
{
	if (old)
		uselocale(old);
}

ARX_EXPORT double num_strtod(const char *s, char **end)
{
	if (!s) {
		if (end)
			*end = NULL;
		return 0;
	}
	pthread_once(&g_cloc_once, cloc_init);
	if (g_cloc)
		return strtod_l(s, end, g_cloc);
	return strtod(s, end);
}

ARX_EXPORT int num_parse(const char *s, double *out)
{
	char *end;
	double v;
	if (!s)
		return 0;
	while (isspace((unsigned char)*s))
		s++;
	if (!*s)
		return 0;
	v = num_strtod(s, &end);
	if (end == s)
		return 0;
	while (isspace((unsigned char)*end))
		end++;
	if (*end || !isfinite(v))
		return 0;
	if (out)
		*out = v;
	return 1;
}

ARX_EXPORT int num_fmt(char *buf, size_t n, double v)
{
	locale_t old;
	int r;
	if (!isfinite(v))
		return snprintf(buf, n, "0");
	if (v == 0)
		v = 0; /* no "-0" */
	old = c_locale_push();
	r = snprintf(buf, n, "%.15g", v);
	if (num_strtod(buf, NULL) != v)
		r = snprintf(buf, n, "%.17g", v);
	c_locale_pop(old);
	return r;
}

ARX_EXPORT int num_fmt_fixed(char *buf, size_t n, double v, int decimals)
{
	locale_t old;
	int r;
	if (!isfinite(v))
		return snprintf(buf, n, "0");
	old = c_locale_push();
	r = snprintf(buf, n, "%.*f", decimals, v);
	c_locale_pop(old);
	if (buf[0] == '-') { /* "-0.000" -> "0.000" */
		const char *p = buf + 1;
		while (*p == '0' || *p == '.')
			p++;
		if (!*p)
			memmove(buf, buf + 1, strlen(buf));
	}
	return r;
}

/* ---------------- sbuf ---------------- */

ARX_EXPORT void sb_init(sbuf *b)
{
	b->cap = 64;
	b->len = 0;
	b->s = malloc(b->cap);
	if (b->s)
		b->s[0] = 0;
	else
		b->cap = 0;
}

ARX_EXPORT void sb_free(sbuf *b)
{
	free(b->s);
	b->s = NULL;
	b->len = b->cap = 0;
}

static int sb_grow(sbuf *b, size_t extra)
{
	size_t need = b->len + extra + 1, nc;
	char *p;
	if (need <= b->cap)
		return 1;
	nc = b->cap ? b->cap : 64;
	while (nc < need)
		nc *= 2;
	p = realloc(b->s, nc);
	if (!p)
		return 0;
	b->s = p;
	b->cap = nc;
	return 1;
}

ARX_EXPORT void sb_addn(sbuf *b, const char *s, size_t n)
{
	if (!s || !sb_grow(b, n))
		return;
	memcpy(b->s + b->len, s, n);
	b->len += n;
	b->s[b->len] = 0;
}

ARX_EXPORT void sb_add(sbuf *b, const char *s)
{
	if (s)
		sb_addn(b, s, strlen(s));
}

ARX_EXPORT void sb_printf(sbuf *b, const char *fmt, ...)
{
	va_list ap;
	int n;
	locale_t old = c_locale_push();
	va_start(ap, fmt);
	n = vsnprintf(NULL, 0, fmt, ap);
	va_end(ap);
	if (n > 0 && sb_grow(b, (size_t)n)) {
		va_start(ap, fmt);
		vsnprintf(b->s + b->len, (size_t)n + 1, fmt, ap);
		va_end(ap);
		b->len += (size_t)n;
	}
	c_locale_pop(old);
}

ARX_EXPORT void sb_num(sbuf *b, double v)
{
	char t[40];
	num_fmt(t, sizeof t, v);
	sb_add(b, t);
}

/* ---------------- UTF-8 decoding (standard and modified) ---------------- */

/* Decode one code point; returns bytes consumed (>=1). Invalid bytes give U+FFFD. */
static int utf8_next(const unsigned char *p, unsigned long *cp)
{
	unsigned char c = p[0];
	if (c < 0x80) {
		*cp = c;
		return 1;
	}
	if ((c & 0xE0) == 0xC0 && (p[1] & 0xC0) == 0x80) {
		*cp = ((unsigned long)(c & 0x1F) << 6) | (p[1] & 0x3F);
		return 2;
	}
	if ((c & 0xF0) == 0xE0 && (p[1] & 0xC0) == 0x80 && (p[2] & 0xC0) == 0x80) {
		*cp = ((unsigned long)(c & 0x0F) << 12) | ((unsigned long)(p[1] & 0x3F) << 6) | (p[2] & 0x3F);
		return 3;
	}
	if ((c & 0xF8) == 0xF0 && (p[1] & 0xC0) == 0x80 && (p[2] & 0xC0) == 0x80 && (p[3] & 0xC0) == 0x80) {
		*cp = ((unsigned long)(c & 0x07) << 18) | ((unsigned long)(p[1] & 0x3F) << 12)
			| ((unsigned long)(p[2] & 0x3F) << 6) | (p[3] & 0x3F);
		return 4;
	}
	*cp = 0xFFFD;
	return 1;
}

/* ---------------- JNI strings ---------------- */

ARX_EXPORT char *str_dup(const char *s)
{
	size_t n = s ? strlen(s) : 0;
	char *r = malloc(n + 1);
	if (!r)
		return NULL;
	if (n)
		memcpy(r, s, n);
	r[n] = 0;
	return r;
}

ARX_EXPORT char *jstr_dup(JNIEnv *env, jstring s)
{
	const char *c;
	char *r;
	if (!env || !s)
		return str_dup("");
	c = (*env)->GetStringUTFChars(env, s, NULL);
	if (!c) {
		if ((*env)->ExceptionCheck(env))
			(*env)->ExceptionClear(env);
		return str_dup("");
	}
	r = str_dup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r ? r : str_dup("");
}

ARX_EXPORT jstring jstr_new(JNIEnv *env, const char *utf8)
{
	size_t n, i = 0, k = 0;
	jchar *u;
	jstring r;
	const unsigned char *p;
	if (!utf8)
		utf8 = "-9999";
	n = strlen(utf8);
	u = malloc((n + 1) * 2 * sizeof(jchar));
	if (!u)
		return (*env)->NewStringUTF(env, "-9999");
	p = (const unsigned char *)utf8;
	while (i < n) {
		unsigned long cp;
		i += (size_t)utf8_next(p + i, &cp);
		if (cp >= 0x10000) {
			cp -= 0x10000;
			u[k++] = (jchar)(0xD800 + (cp >> 10));
			u[k++] = (jchar)(0xDC00 + (cp & 0x3FF));
		} else
			u[k++] = (jchar)cp;
	}
	r = (*env)->NewString(env, u, (jsize)k);
	free(u);
	if (!r) {
		if ((*env)->ExceptionCheck(env))
			(*env)->ExceptionClear(env);
		r = (*env)->NewStringUTF(env, "-9999");
	}
	return r;
}

ARX_EXPORT jstring jstr_fail(JNIEnv *env)
{
	return jstr_new(env, "-9999");
}

ARX_EXPORT jstring jstr_billgis(JNIEnv *env, const char *payload)
{
	sbuf b;
	jstring r;
	sb_init(&b);
	sb_add(&b, "1" ARX_BILLGIS);
	sb_add(&b, payload ? payload : "");
	r = jstr_new(env, b.s ? b.s : "-9999");
	sb_free(&b);
	return r;
}

ARX_EXPORT jstring jstr_status(JNIEnv *env, int status)
{
	char t[48];
	snprintf(t, sizeof t, "{\"status\":%d}", status);
	return jstr_new(env, t);
}

/* ---------------- JSON ---------------- */

ARX_EXPORT cJSON *js_parse(const char *text)
{
	cJSON *r;
	locale_t old;
	if (!text)
		return NULL;
	old = c_locale_push();
	r = cJSON_Parse(text);
	c_locale_pop(old);
	return r;
}

ARX_EXPORT cJSON *js_parse_j(JNIEnv *env, jstring s)
{
	char *t = jstr_dup(env, s);
	cJSON *r = js_parse(t);
	free(t);
	return r;
}

static void js_print_string(sbuf *b, const char *s)
{
	const unsigned char *p = (const unsigned char *)(s ? s : "");
	sb_add(b, "\"");
	while (*p) {
		unsigned long cp;
		int n = utf8_next(p, &cp);
		char t[32];
		p += n;
		switch (cp) {
		case '"': sb_add(b, "\\\""); continue;
		case '\\': sb_add(b, "\\\\"); continue;
		case '\b': sb_add(b, "\\b"); continue;
		case '\f': sb_add(b, "\\f"); continue;
		case '\n': sb_add(b, "\\n"); continue;
		case '\r': sb_add(b, "\\r"); continue;
		case '\t': sb_add(b, "\\t"); continue;
		default: break;
		}
		if (cp < 0x20 || (cp >= 0x7F && cp < 0x10000)) {
			snprintf(t, sizeof t, "\\u%04lx", cp);
			sb_add(b, t);
		} else if (cp >= 0x10000) {
			cp -= 0x10000;
			snprintf(t, sizeof t, "\\u%04lx\\u%04lx", 0xD800 + (cp >> 10), 0xDC00 + (cp & 0x3FF));
			sb_add(b, t);
		} else {
			t[0] = (char)cp;
			sb_addn(b, t, 1);
		}
	}
	sb_add(b, "\"");
}

static void js_print_item(sbuf *b, const cJSON *it)
{
	const cJSON *c;
	if (!it) {
		sb_add(b, "null");
		return;
	}
	if (cJSON_IsNull(it) || cJSON_IsInvalid(it))
		sb_add(b, "null");
	else if (cJSON_IsTrue(it))
		sb_add(b, "true");
	else if (cJSON_IsFalse(it))
		sb_add(b, "false");
	else if (cJSON_IsNumber(it))
		sb_num(b, it->valuedouble);
	else if (cJSON_IsString(it))
		js_print_string(b, it->valuestring);
	else if (cJSON_IsRaw(it))
		sb_add(b, it->valuestring ? it->valuestring : "null");
	else if (cJSON_IsArray(it)) {
		sb_add(b, "[");
		for (c = it->child; c; c = c->next) {
			js_print_item(b, c);
			if (c->next)
				sb_add(b, ",");
		}
		sb_add(b, "]");
	} else if (cJSON_IsObject(it)) {
		sb_add(b, "{");
		for (c = it->child; c; c = c->next) {
			js_print_string(b, c->string);
			sb_add(b, ":");
			js_print_item(b, c);
			if (c->next)
				sb_add(b, ",");
		}
		sb_add(b, "}");
	} else
		sb_add(b, "null");
}

ARX_EXPORT char *js_print(const cJSON *item)
{
	sbuf b;
	sb_init(&b);
	js_print_item(&b, item);
	return b.s;
}

ARX_EXPORT jstring js_to_jstr(JNIEnv *env, cJSON *root)
{
	char *t;
	jstring r;
	if (!root)
		return jstr_status(env, ARX_FAIL_STATUS);
	t = js_print(root);
	cJSON_Delete(root);
	if (!t)
		return jstr_status(env, ARX_FAIL_STATUS);
	r = jstr_new(env, t);
	free(t);
	return r;
}

ARX_EXPORT cJSON *js_envelope(int status, cJSON **result)
{
	cJSON *root = cJSON_CreateObject();
	cJSON *res;
	if (!root)
		return NULL;
	cJSON_AddNumberToObject(root, "status", status);
	res = cJSON_AddObjectToObject(root, "result");
	if (result)
		*result = res;
	return root;
}

ARX_EXPORT jstring js_reply(JNIEnv *env, int status, cJSON *result)
{
	cJSON *root = cJSON_CreateObject();
	if (!root) {
		cJSON_Delete(result);
		return jstr_status(env, ARX_FAIL_STATUS);
	}
	cJSON_AddNumberToObject(root, "status", status);
	cJSON_AddItemToObject(root, "result", result ? result : cJSON_CreateObject());
	return js_to_jstr(env, root);
}

ARX_EXPORT cJSON *js_item(const cJSON *obj, const char *key)
{
	cJSON *r;
	if (!obj || !key || !cJSON_IsObject(obj))
		return NULL;
	r = cJSON_GetObjectItemCaseSensitive(obj, key);
	if (!r)
		r = cJSON_GetObjectItem(obj, key);
	return r;
}

ARX_EXPORT int js_has(const cJSON *obj, const char *key)
{
	cJSON *r = js_item(obj, key);
	return r && !cJSON_IsNull(r);
}

ARX_EXPORT double js_num(const cJSON *obj, const char *key, double def)
{
	cJSON *r = js_item(obj, key);
	double v;
	if (!r)
		return def;
	if (cJSON_IsNumber(r))
		return isfinite(r->valuedouble) ? r->valuedouble : def;
	if (cJSON_IsTrue(r))
		return 1;
	if (cJSON_IsFalse(r))
		return 0;
	if (cJSON_IsString(r) && num_parse(r->valuestring, &v))
		return v;
	return def;
}

ARX_EXPORT int js_int(const cJSON *obj, const char *key, int def)
{
	double v = js_num(obj, key, (double)def);
	if (v > 2147483647.0 || v < -2147483648.0)
		return def;
	return (int)v;
}

ARX_EXPORT int js_bool(const cJSON *obj, const char *key, int def)
{
	cJSON *r = js_item(obj, key);
	if (!r)
		return def;
	if (cJSON_IsTrue(r))
		return 1;
	if (cJSON_IsFalse(r))
		return 0;
	if (cJSON_IsNumber(r))
		return r->valuedouble != 0;
	if (cJSON_IsString(r) && r->valuestring) {
		if (!strcasecmp(r->valuestring, "true") || !strcmp(r->valuestring, "1"))
			return 1;
		if (!strcasecmp(r->valuestring, "false") || !strcmp(r->valuestring, "0"))
			return 0;
	}
	return def;
}

ARX_EXPORT const char *js_str(const cJSON *obj, const char *key, const char *def)
{
	cJSON *r = js_item(obj, key);
	if (r && cJSON_IsString(r) && r->valuestring)
		return r->valuestring;
	return def;
}

ARX_EXPORT cJSON *js_addnum(cJSON *obj, const char *key, double v)
{
	return cJSON_AddNumberToObject(obj, key, isfinite(v) ? v : 0);
}

ARX_EXPORT int billgis_split(char *s, char **parts, int max)
{
	int n = 0;
	const size_t sl = strlen(ARX_BILLGIS);
	if (!s || max <= 0)
		return 0;
	for (;;) {
		char *q = strstr(s, ARX_BILLGIS);
		if (n < max)
			parts[n] = s;
		n++;
		if (!q)
			break;
		*q = 0;
		s = q + sl;
	}
	return n < max ? n : max;
}
