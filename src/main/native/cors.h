/* Correction clients (libCNCORS.so): NTRIP v1 client and source table, plain TCP caster
 * client, and the forwarding client that passes received correction bytes on to the app's
 * differential-data server (ControlService/DifferServiceThread).
 * Plain C, no JNI and no receiver code: the rover's GGA comes through cors_set_gga_provider.
 * Contract: later additions are fine, no renames. */
#ifndef ARX_CORS_H
#define ARX_CORS_H

#include <stddef.h>
#include "common.h"

#ifdef __cplusplus
extern "C" {
#endif

/* Client status (CPlusJSONConstants.NtripClientStatus) */
#define CORS_ST_DISCONNECTED  0
#define CORS_ST_DISCONNECTING 1
#define CORS_ST_CONNECTING    2
#define CORS_ST_RECONNECTING  3
#define CORS_ST_FAILED        4
#define CORS_ST_CONNECTED     10

/* Error codes (CPlusJSONConstants.NtripClientConnectErrorCode) */
#define CORS_E_OK          0
#define CORS_E_SOCKET    (-1)   /* socket() failed */
#define CORS_E_PORT      (-2)   /* port outside 1..65535 */
#define CORS_E_IP        (-3)   /* empty or unresolvable host */
#define CORS_E_PARAMS    (-4)   /* caster refused: bad user/password (401) or unknown mount point */
#define CORS_E_TIMEOUT   (-5)   /* no caster answer in time */
#define CORS_E_TCP_TIMEOUT (-10) /* TCP connect timed out / link idle too long */
#define CORS_E_TCP_CLOSED  (-11) /* link closed by the peer or the network */
#define CORS_E_TCP_REFUSED (-12) /* connection refused */
#define CORS_E_TCP_FAILED  (-15) /* other connect failure */
#define CORS_E_UNKNOWN     (-30) /* unexpected caster answer */

/* Which client */
#define CORS_NTRIP 0
#define CORS_TCP   1

/* Start/stop the module (StarServer/StopServer call these). Every other function also works
 * without cors_start; cors_stop closes both clients and the forwarding client. Return 1. */
int cors_start(void);
int cors_stop(void);

/* GGA source: writes a "$GPGGA...*CS\r\n" sentence, returns its length or 0 when none
 * (receiver.h's rx_make_gga fits). Called from the NTRIP thread, no cors lock held. */
typedef int (*cors_gga_fn)(char *buf, size_t n);
void cors_set_gga_provider(cors_gga_fn fn);

/* Source table of an NTRIP caster ("GET /"). Returns 1 and the mount points as "A,B,C" in out,
 * 0 when the caster answered without STR lines (or refused), -9999 on network failure,
 * CORS_E_PARAMS on empty host / bad port. Blocks at most about 10 s. */
int cors_source_list(const char *host, int port, sbuf *out);

/* Start an NTRIP v1 client (asynchronous; status is CONNECTING on return). Closes a running
 * one first. gga_interval_s <= 0 uses 5 s. Returns 1 started, 0 on bad parameters (status
 * FAILED with the error code). */
int cors_ntrip_connect(const char *host, int port, const char *user, const char *pass,
                       const char *mount, int gga_interval_s);

/* Start a plain TCP caster client (asynchronous). Returns as cors_ntrip_connect. */
int cors_tcp_connect(const char *host, int port);

/* Close a client (CORS_NTRIP / CORS_TCP); its thread ends within about 3 s. */
void cors_close(int which);

/* Current status and error code of a client. */
void cors_status(int which, int *status, int *err);

/* Bytes a client received since its connect (diagnostics). */
long long cors_rx_bytes(int which);

/* Open the forwarding client to the differential-data server: 1 opened, 0 already open to
 * that address, -9999 failure. */
int cors_diff_init(const char *ip, int port);
/* Forward bytes (used by the clients; exported for tests). Returns 1 sent, 0 dropped. */
int cors_diff_forward(const unsigned char *data, size_t n);
void cors_diff_close(void);
/* Bytes forwarded since the module was loaded (diagnostics). */
long long cors_diff_sent(void);

#ifdef __cplusplus
}
#endif
#endif
