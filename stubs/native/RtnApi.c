/*
 * Stand-in for libRtnApi, the native RTN message library that com.evtavia.rtn.RTNJniHelper loads (not
 * published; this is written from its Java callers). Built by the Maven build into target/native.
 *
 * Each Create* call makes the DNS query name that DNSUtil sends: <payload>.rtn-<api>.<hostname suffix>. (absolute),
 * where the payload is base32 (lower case, no padding) in labels of at most 63 characters, of one
 * length-prefixed field after another: meta, dialer counter, "1" when meta is a dialer id, then the message's
 * own fields. The hex fields (the pre-auth cipher, the key exchange's client x) go as their bytes, and the
 * client's y as its parity alone (the point's compressed form), so that the name stays under DNS's 253 characters. ProcessRTNMsgResponse reads the first answer's TXT text
 * ("action" "next host name" "base64 data"...): the key exchange's data comes back as hex, others as text.
 * The stand-in DNS server is stubs/server/wifi/DnsHandlers.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define API_CONNECT_FAILURE 0
#define API_CONNECT_ATTEMPT 2
#define API_CONNECT_INFO_15 3
#define API_CONNECT_INFO_25 4
#define API_CONNECT_INFO_30 5
#define API_CONNECT_INFO_35 6
#define API_CONNECT_SUCCESS 9
#define API_CONNECT_ATTEMPT_AUTH 10
#define API_CONNECT_KEY_EXCHANGE 11
#define MAX_NAME 253

typedef struct {
    unsigned char b[600];
    int n, bad;
} payload;

static void add(payload *p, const unsigned char *s, int len)
{
    if (len > 255 || p->n + 1 + len > (int) sizeof p->b) {
        p->bad = 1;
        return;
    }
    p->b[p->n++] = (unsigned char) len;
    memcpy(p->b + p->n, s, len);
    p->n += len;
}

static void add_text(JNIEnv *e, payload *p, jstring s)
{
    if (s == NULL) {
        add(p, (const unsigned char *) "", 0);
        return;
    }
    const char *c = (*e)->GetStringUTFChars(e, s, NULL);
    add(p, (const unsigned char *) c, (int) strlen(c));
    (*e)->ReleaseStringUTFChars(e, s, c);
}

static int hexval(char c)
{
    return c >= '0' && c <= '9' ? c - '0' : c >= 'a' && c <= 'f' ? c - 'a' + 10 : c >= 'A' && c <= 'F' ? c - 'A' + 10 : -1;
}

static void add_hex(JNIEnv *e, payload *p, jstring s)
{
    unsigned char bytes[256];
    const char *c = s == NULL ? "" : (*e)->GetStringUTFChars(e, s, NULL);
    int len = (int) strlen(c), n = len / 2;
    if (len % 2 || n > (int) sizeof bytes) {
        p->bad = 1;
    }
    for (int i = 0; !p->bad && i < n; i++) {
        int hi = hexval(c[2 * i]), lo = hexval(c[2 * i + 1]);
        p->bad = hi < 0 || lo < 0;
        bytes[i] = (unsigned char) (hi << 4 | lo);
    }
    if (s != NULL) {
        (*e)->ReleaseStringUTFChars(e, s, c);
    }
    if (!p->bad) {
        add(p, bytes, n);
    }
}

/* The header's meta, dialer counter and meta-is-dialer-id flag. */
static void add_header(JNIEnv *e, payload *p, jobject hdr)
{
    jclass c = (*e)->GetObjectClass(e, hdr);
    char num[16];
    add_text(e, p, (jstring) (*e)->GetObjectField(e, hdr, (*e)->GetFieldID(e, c, "meta", "Ljava/lang/String;")));
    snprintf(num, sizeof num, "%d", (*e)->GetIntField(e, hdr, (*e)->GetFieldID(e, c, "dialerCounter", "I")));
    add(p, (const unsigned char *) num, (int) strlen(num));
    add(p, (const unsigned char *) ((*e)->GetBooleanField(e, hdr, (*e)->GetFieldID(e, c, "metaIsDialerID", "Z")) ? "1" : "0"), 1);
}

/* <base32 payload in labels>.<api>.<suffix>. ; "" when the payload is bad or the name too long. */
static jstring name(JNIEnv *e, payload *p, int api, jstring suffix)
{
    static const char b32[] = "abcdefghijklmnopqrstuvwxyz234567";
    char out[1200];
    int o = 0, bits = 0;
    unsigned int acc = 0;
    for (int i = 0; i <= p->n; i++) {
        if (i < p->n) {
            acc = acc << 8 | p->b[i];
            bits += 8;
        } else if (bits > 0) { /* the last bits, padded with zeros */
            acc <<= 5 - bits;
            bits = 5;
        }
        for (; bits >= 5; bits -= 5) {
            if (o % 64 == 63) {
                out[o++] = '.';
            }
            out[o++] = b32[(acc >> (bits - 5)) & 31];
        }
    }
    const char *s = suffix == NULL ? "" : (*e)->GetStringUTFChars(e, suffix, NULL);
    o += snprintf(out + o, sizeof out - o, ".rtn-%d.%s%s", api, s, s[0] && s[strlen(s) - 1] != '.' ? "." : "");
    if (suffix != NULL) {
        (*e)->ReleaseStringUTFChars(e, suffix, s);
    }
    return (*e)->NewStringUTF(e, p->bad || o > MAX_NAME ? "" : out);
}

#define MSG(fn, ...) JNIEXPORT jstring JNICALL Java_com_evtavia_rtn_RTNJniHelper_##fn(JNIEnv *e, jclass cls, jobject hdr, __VA_ARGS__)

MSG(CreateRTNMsgAPIConnectAttempt, jstring ssid, jstring mac, jstring signal, jstring ip, jstring host)
{
    payload p = {.n = 0};
    add_header(e, &p, hdr);
    add_text(e, &p, ssid);
    add_text(e, &p, mac);
    add_text(e, &p, signal);
    add_text(e, &p, ip);
    return name(e, &p, API_CONNECT_ATTEMPT, host);
}

MSG(CreateRTNMsgAPIConnectInfo15, jstring latitude, jstring longitude, jstring orientation, jstring host)
{
    payload p = {.n = 0};
    add_header(e, &p, hdr);
    add_text(e, &p, latitude);
    add_text(e, &p, longitude);
    add_text(e, &p, orientation);
    return name(e, &p, API_CONNECT_INFO_15, host);
}

MSG(CreateRTNMsgAPIConnectInfo25, jstring platform, jstring os, jstring version, jstring mac, jstring host)
{
    payload p = {.n = 0};
    add_header(e, &p, hdr);
    add_text(e, &p, platform);
    add_text(e, &p, os);
    add_text(e, &p, version);
    add_text(e, &p, mac);
    return name(e, &p, API_CONNECT_INFO_25, host);
}

MSG(CreateRTNMsgAPIConnectInfo30, jstring url, jstring host)
{
    payload p = {.n = 0};
    add_header(e, &p, hdr);
    add_text(e, &p, url);
    return name(e, &p, API_CONNECT_INFO_30, host);
}

MSG(CreateRTNMsgAPIConnectInfo35, jstring networks, jstring host)
{
    payload p = {.n = 0};
    add_header(e, &p, hdr);
    add_text(e, &p, networks);
    return name(e, &p, API_CONNECT_INFO_35, host);
}

MSG(CreateRTNMsgAPIConnectionFailure, jstring code, jstring ssid, jstring mac, jstring host)
{
    payload p = {.n = 0};
    add_header(e, &p, hdr);
    add_text(e, &p, code);
    add_text(e, &p, ssid);
    add_text(e, &p, mac);
    return name(e, &p, API_CONNECT_FAILURE, host);
}

MSG(CreateRTNMsgAPIConnectionSuccess, jstring ssid, jstring mac, jstring host)
{
    payload p = {.n = 0};
    add_header(e, &p, hdr);
    add_text(e, &p, ssid);
    add_text(e, &p, mac);
    return name(e, &p, API_CONNECT_SUCCESS, host);
}

MSG(CreateRTNMsgAPIConnectAttemptAuth, jstring cipher, jstring host)
{
    payload p = {.n = 0};
    add_header(e, &p, hdr);
    add_hex(e, &p, cipher);
    return name(e, &p, API_CONNECT_ATTEMPT_AUTH, host);
}

MSG(CreateRTNMsgAPIConnectKeyExchange, jstring x, jstring y, jstring host)
{
    payload p = {.n = 0};
    add_header(e, &p, hdr);
    add_hex(e, &p, x);
    const char *c = y == NULL ? "" : (*e)->GetStringUTFChars(e, y, NULL);
    int last = c[0] ? hexval(c[strlen(c) - 1]) : -1;
    add(&p, (const unsigned char *) (last & 1 ? "1" : "0"), 1); /* y's parity: the point in compressed form */
    p.bad |= last < 0;
    if (y != NULL) {
        (*e)->ReleaseStringUTFChars(e, y, c);
    }
    return name(e, &p, API_CONNECT_KEY_EXCHANGE, host);
}

static int b64(char c)
{
    return c >= 'A' && c <= 'Z' ? c - 'A' : c >= 'a' && c <= 'z' ? c - 'a' + 26 : c >= '0' && c <= '9' ? c - '0' + 52
            : c == '+' ? 62 : c == '/' ? 63 : -1;
}

/* The next quoted string of a TXT record's text into out; returns where it ended, or NULL. */
static const char *quoted(const char *s, char *out, int size)
{
    int n = 0;
    while (*s && *s != '"') {
        s++;
    }
    if (!*s++) {
        return NULL;
    }
    while (*s && *s != '"') {
        if (*s == '\\' && s[1]) {
            s++;
        }
        if (n < size - 1) {
            out[n++] = *s;
        }
        s++;
    }
    out[n] = 0;
    return *s ? s + 1 : NULL;
}

JNIEXPORT jstring JNICALL Java_com_evtavia_rtn_RTNJniHelper_ProcessRTNMsgResponse(
        JNIEnv *e, jclass cls, jint api, jstring response, jobject act)
{
    const char *r = (*e)->GetStringUTFChars(e, response, NULL);
    char action[16] = "", host[256] = "", part[256];
    unsigned char data[1024];
    int n = 0, bits = 0;
    unsigned int acc = 0;
    const char *s = quoted(r, action, sizeof action);
    s = s ? quoted(s, host, sizeof host) : NULL;
    while (s && (s = quoted(s, part, sizeof part)) != NULL) {
        for (char *c = part; *c && *c != '=' && n < (int) sizeof data - 1; c++) {
            acc = acc << 6 | (b64(*c) & 63);
            if ((bits += 6) >= 8) {
                data[n++] = (unsigned char) (acc >> (bits -= 8));
            }
        }
    }
    int ok = action[0] != 0;
    (*e)->ReleaseStringUTFChars(e, response, r);
    char text[2100];
    if (api == API_CONNECT_KEY_EXCHANGE) {
        for (int i = 0; i < n; i++) {
            snprintf(text + 2 * i, 3, "%02X", data[i]);
        }
        text[2 * n] = 0;
    } else {
        memcpy(text, data, n);
        text[n] = 0;
    }
    jclass c = (*e)->GetObjectClass(e, act);
    jstring result = (*e)->NewStringUTF(e, text);
    if (ok) {
        (*e)->SetIntField(e, act, (*e)->GetFieldID(e, c, "action", "I"), atoi(action));
        (*e)->SetObjectField(e, act, (*e)->GetFieldID(e, c, "data", "Ljava/lang/String;"), result);
        (*e)->SetObjectField(e, act, (*e)->GetFieldID(e, c, "nextHostName", "Ljava/lang/String;"), (*e)->NewStringUTF(e, host));
    }
    return result;
}

JNIEXPORT jint JNICALL Java_com_evtavia_rtn_RTNJniHelper_SetRTNLogConfig(JNIEnv *e, jclass cls, jstring dir, jint level)
{
    return 1;
}
