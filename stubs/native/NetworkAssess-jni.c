/*
 * Stand-in for libNetworkAssess-jni, the native network assessment library that
 * com.cytaren.networkassess.NetworkAssessJniHelper loads (not published; this is written from its Java
 * callers). Built by the Maven build into target/native.
 *
 * SetConfig keeps the scores and confidence levels of NetworkAssessConfig.XML. AssessNetwork adds up a
 * network's score: its directory confidence (INPR), the white list, black list and location scores
 * (1 = yes, 0 = no, else none; geocode: 1 = yes, -1 = no, else none) and one history score per recorded
 * connection (connected = positive; failed with the credentials rejected = unknown; failed with RTN
 * status 3, the auth server not reached through the network = pfp, a possible false positive; other
 * failures = negative; the none score when there is no history). The confidence is the value of the
 * first level whose MinScore..MaxScore holds the score. Returns 1 on success, 0 without a config or
 * a matching level.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>

#define CFG "com/cytaren/networkassess/NetworkAssessConfig"
#define CP CFG "$ConfigParams"

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER; /* provisioning sets the config while the assess thread reads it */
static char log_dir[512];
static int log_level = 7;
static int configured, wl[3], bl[3], na[3], hist[5], nlevels, *levels; /* hist: pos, neg, unknown, pfp, none */

static jobject field(JNIEnv *e, jobject o, const char *name, const char *cls)
{
    char sig[200];
    snprintf(sig, sizeof sig, "L%s;", cls);
    return (*e)->GetObjectField(e, o, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), name, sig));
}

static int num(JNIEnv *e, jobject o, const char *name)
{
    return (*e)->GetIntField(e, o, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), name, "I"));
}

static void set_num(JNIEnv *e, jobject o, const char *name, int v)
{
    (*e)->SetIntField(e, o, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), name, "I"), v);
}

static int size(JNIEnv *e, jobject list)
{
    return (*e)->CallIntMethod(e, list, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, list), "size", "()I"));
}

static jobject item(JNIEnv *e, jobject list, int i)
{
    return (*e)->CallObjectMethod(e, list,
            (*e)->GetMethodID(e, (*e)->GetObjectClass(e, list), "get", "(I)Ljava/lang/Object;"), i);
}

/* The yes, no and none scores of a WhiteList, BlackList or NetworkAvailable. */
static void scores(JNIEnv *e, jobject o, int out[3])
{
    out[0] = num(e, field(e, o, "yes", CP "$Yes"), "score");
    out[1] = num(e, field(e, o, "no", CP "$No"), "score");
    out[2] = num(e, field(e, o, "none", CP "$None"), "score");
}

static int pick(const int s[3], int answer, int no)
{
    return answer == 1 ? s[0] : answer == no ? s[1] : s[2];
}

JNIEXPORT jint JNICALL Java_com_cytaren_networkassess_NetworkAssessJniHelper_SetNetworkAssessLogConfig(
        JNIEnv *e, jobject self, jstring dir, jint level)
{
    const char *d = (*e)->GetStringUTFChars(e, dir, NULL);
    snprintf(log_dir, sizeof log_dir, "%s", d);
    (*e)->ReleaseStringUTFChars(e, dir, d);
    log_level = level;
    return 1;
}

JNIEXPORT jint JNICALL Java_com_cytaren_networkassess_NetworkAssessJniHelper_SetConfig(
        JNIEnv *e, jobject self, jobject config)
{
    jobject params = field(e, config, "configParams", CP);
    jobject ch = field(e, field(e, params, "clientHistory", CP "$ClientHistory"), "connectionHistory",
            CP "$ClientHistory$ConnectionHistory");
    jobject list = field(e, field(e, config, "confidenceLevels", CFG "$ConfidenceLevels"), "levels",
            "java/util/ArrayList");
    pthread_mutex_lock(&lock);
    scores(e, field(e, params, "whiteList", CP "$WhiteList"), wl);
    scores(e, field(e, params, "blackList", CP "$BlackList"), bl);
    scores(e, field(e, field(e, params, "locationInfo", CP "$LocationInfo"), "networkAvailable",
            CP "$LocationInfo$NetworkAvailable"), na);
    hist[0] = num(e, ch, "positiveScore");
    hist[1] = num(e, ch, "negativeScore");
    hist[2] = num(e, ch, "unknownScore");
    hist[3] = num(e, ch, "pfpScore");
    hist[4] = num(e, ch, "noneScore");
    nlevels = size(e, list);
    levels = realloc(levels, sizeof(int) * 3 * (nlevels + 1));
    for (int i = 0; i < nlevels; i++) {
        jobject l = item(e, list, i);
        levels[3 * i] = num(e, l, "minScore");
        levels[3 * i + 1] = num(e, l, "maxScore");
        levels[3 * i + 2] = num(e, l, "value");
    }
    configured = 1;
    pthread_mutex_unlock(&lock);
    return 1;
}

JNIEXPORT jint JNICALL Java_com_cytaren_networkassess_NetworkAssessJniHelper_AssessNetwork(
        JNIEnv *e, jobject self, jobject params, jobject response)
{
    pthread_mutex_lock(&lock);
    if (!configured) {
        pthread_mutex_unlock(&lock);
        return 0;
    }
    jobject list = field(e, field(e, params, "clientHistory", "com/cytaren/networkassess/NetworkAssessParams$ClientHistory"),
            "connectionHistory", "java/util/ArrayList");
    int n = size(e, list), history = n == 0 ? hist[4] : 0;
    for (int i = 0; i < n; i++) {
        jobject c = item(e, list, i);
        int status = num(e, c, "connectionStatus");
        history += status == 1 ? hist[0] : status != 0 || num(e, c, "credStatus") == 100 ? hist[2]
                : num(e, c, "rtnStatus") == 3 ? hist[3] : hist[1];
    }
    int score = num(e, params, "dirConfidenceLevel") + pick(wl, num(e, params, "whiteList"), 0)
            + pick(bl, num(e, params, "blackList"), 0) + pick(na, num(e, params, "geocodeInfo"), -1) + history;
    int level = 0, found = 0;
    for (int i = 0; i < nlevels && !found; i++) {
        found = levels[3 * i] <= score && score <= levels[3 * i + 1];
        level = levels[3 * i + 2];
    }
    pthread_mutex_unlock(&lock);
    char data[160];
    snprintf(data, sizeof data, "score=%d history=%d entries=%d credState=%d", score, history, n,
            num(e, params, "credState"));
    if (log_level <= 4 && log_dir[0]) { /* Android's INFO is 4 */
        char path[600];
        snprintf(path, sizeof path, "%s/NetworkAssess.log", log_dir);
        FILE *f = fopen(path, "a");
        if (f) {
            fprintf(f, "AssessNetwork %s level=%d\n", data, found ? level : -1);
            fclose(f);
        }
    }
    if (!found) {
        return 0;
    }
    set_num(e, response, "confidenceLevel", level);
    set_num(e, response, "Score", score);
    (*e)->SetObjectField(e, response, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, response), "data",
            "Ljava/lang/String;"), (*e)->NewStringUTF(e, data));
    return 1;
}
