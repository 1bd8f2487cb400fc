/* Networking natives (jni_net.c): hooks for other engine parts.
 * Contract: later additions are fine, no renames. */
#ifndef ARX_JNI_NET_H
#define ARX_JNI_NET_H

#ifdef __cplusplus
extern "C" {
#endif

/* Receiver bytes as they arrive (ReceiveData passes every chunk): picks out the radio's
 * parameter report "$$SW" [CR LF] FFFFFFF M P W (7-digit frequency in 100 Hz units, then
 * work mode, protocol and power digits), which answers both "readpara" and a set frame. */
void net_radio_feed(const unsigned char *data, int n);

#ifdef __cplusplus
}
#endif
#endif
