/* Shared JNI/JSON/number glue for the native engine (lives in libCNCoordinateConvert.so).
 * Contract: later additions are fine, no renames. */
#ifndef ARX_COMMON_H
#define ARX_COMMON_H

#include <jni.h>
#include <stddef.h>
#include <stdarg.h>
#include <cjson/cJSON.h>

#ifdef __cplusplus
extern "C" {
#endif

#define ARX_FAIL_STATUS (-9999)
#define ARX_BILLGIS "#BILLGIS#"
#define ARX_EXPORT __attribute__((visibility("default")))

/* ---- engine lock: one recursive process-wide mutex guarding all engine state ---- */
void eng_lock(void);                      /* lock the engine mutex (recursive) */
void eng_unlock(void);                    /* unlock the engine mutex */
/* "new epoch" notification: receiver intake calls eng_epoch_signal() (lock not required). */
void eng_epoch_signal(void);              /* bump the epoch counter and wake all waiters */
unsigned long eng_epoch_seq(void);        /* current epoch counter */
/* Wait (without holding the engine lock) until the counter differs from seen or timeout_ms
 * passes; returns the current counter. */
unsigned long eng_epoch_wait(unsigned long seen, int timeout_ms);

/* ---- locale-independent numbers ---- */
double num_strtod(const char *s, char **end);          /* strtod in the "C" locale (accepts 3.85E7) */
int num_parse(const char *s, double *out);              /* 1 if s (trimmed) is one finite number */
int num_fmt(char *buf, size_t n, double v);             /* shortest of %.15g/%.17g that round-trips; non-finite -> "0" */
int num_fmt_fixed(char *buf, size_t n, double v, int decimals); /* "%.*f" in the C locale; non-finite -> "0" */

/* ---- growable string buffer ---- */
typedef struct { char *s; size_t len, cap; } sbuf;
void sb_init(sbuf *b);                                  /* empty buffer ("" after init) */
void sb_free(sbuf *b);                                  /* free storage */
void sb_add(sbuf *b, const char *s);                    /* append text */
void sb_addn(sbuf *b, const char *s, size_t n);         /* append n bytes */
void sb_printf(sbuf *b, const char *fmt, ...);          /* append printf text (C locale) */
void sb_num(sbuf *b, double v);                         /* append num_fmt(v) */

/* ---- JNI strings ---- */
char *jstr_dup(JNIEnv *env, jstring s);                 /* malloc'd UTF-8 copy; "" for NULL; never NULL */
jstring jstr_new(JNIEnv *env, const char *utf8);        /* never NULL: UTF-8 (also modified/4-byte) -> Java string; "-9999" on failure */
jstring jstr_fail(JNIEnv *env);                         /* "-9999" */
jstring jstr_billgis(JNIEnv *env, const char *payload); /* "1#BILLGIS#" + payload */
jstring jstr_status(JNIEnv *env, int status);           /* {"status":N} */

/* ---- JSON (cJSON) ---- */
cJSON *js_parse(const char *text);                      /* cJSON_Parse in the C locale; NULL on error */
cJSON *js_parse_j(JNIEnv *env, jstring s);              /* parse a Java string; NULL on error */
char *js_print(const cJSON *item);                      /* compact JSON, non-ASCII as \uXXXX, C-locale numbers; free() it */
jstring js_to_jstr(JNIEnv *env, cJSON *root);           /* print + cJSON_Delete(root); {"status":-9999} on failure */
cJSON *js_envelope(int status, cJSON **result);         /* {"status":N,"result":{}}; *result = the result object (if non-NULL) */
jstring js_reply(JNIEnv *env, int status, cJSON *result); /* {"status":N,"result":result} (result owned; NULL -> {}) */

cJSON *js_item(const cJSON *obj, const char *key);      /* exact key, else case-insensitive */
int js_has(const cJSON *obj, const char *key);          /* key present and not null */
double js_num(const cJSON *obj, const char *key, double def);   /* number, numeric string or bool; else def */
int js_int(const cJSON *obj, const char *key, int def);         /* js_num rounded toward zero */
int js_bool(const cJSON *obj, const char *key, int def);        /* true/false, nonzero number, "true"/"1" */
const char *js_str(const cJSON *obj, const char *key, const char *def); /* string value (not a copy) */
cJSON *js_addnum(cJSON *obj, const char *key, double v);        /* add number (non-finite -> 0) */

/* ---- small helpers ---- */
char *str_dup(const char *s);                           /* strdup that accepts NULL (-> "") */
int billgis_split(char *s, char **parts, int max);      /* split in place on "#BILLGIS#"; returns count */

#ifdef __cplusplus
}
#endif
#endif
