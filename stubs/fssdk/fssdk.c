/*
 * Stand-in for the speech SDK's native library fssdk: no speech recognition. It records the takes
 * the app hands it, keeps them per session, and writes the files the app reads next: each take as
 * a 16-bit mono WAV, and on build the combined file with four files that list the session's
 * triggers. The combined file stays far below the 64 KiB that the upload's header can announce: per
 * take, its trigger and take number (a byte each), its number of 20 ms windows and each window's
 * RMS (16-bit little-endian). The console's samples say that there is no speech engine.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_SESSIONS 32
#define MAX_TAKES 18
#define TAKE_SECONDS 2
#define SILENCE_THRESHOLD 100
#define WINDOWS_PER_SECOND 50 /* 20 ms */

typedef struct {
    int user;   /* trigger number, 1 to 5 */
    int enroll; /* take number, 1 to 3 */
    int16_t *samples;
    int count;
    int rate;
} take_t;

typedef struct {
    jlong handle;
    char dir[1024];
    int level;
    take_t takes[MAX_TAKES];
    int ntakes;
} session_t;

static session_t sessions[MAX_SESSIONS];
static jlong last_handle = 0;

static session_t *find_session(jlong handle) {
    if (handle <= 0) return NULL;
    session_t *s = &sessions[(handle - 1) % MAX_SESSIONS];
    return s->handle == handle ? s : NULL;
}

static void call_string(JNIEnv *env, jobject obj, const char *method, const char *text) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, cls, method, "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, obj, m, (*env)->NewStringUTF(env, text));
}

static void take_path(session_t *s, int user, int enroll, char *out, size_t size) {
    snprintf(out, size, "%suser%d_enroll%d.wav", s->dir, user, enroll);
}

/* Adds a take to the session, replacing an earlier one of the same trigger and number. */
static void join_take(session_t *s, int user, int enroll, int16_t *samples, int count, int rate) {
    int i;
    for (i = 0; i < s->ntakes; i++) {
        if (s->takes[i].user == user && s->takes[i].enroll == enroll) {
            free(s->takes[i].samples);
            break;
        }
    }
    if (i == MAX_TAKES) {
        free(samples);
        return;
    }
    if (i == s->ntakes) s->ntakes++;
    s->takes[i].user = user;
    s->takes[i].enroll = enroll;
    s->takes[i].samples = samples;
    s->takes[i].count = count;
    s->takes[i].rate = rate;
}

static void put_le(unsigned char *p, uint32_t v, int bytes) {
    for (int i = 0; i < bytes; i++) p[i] = (unsigned char) (v >> (8 * i));
}

static int write_wav(const char *path, const int16_t *samples, int count, int rate) {
    unsigned char h[44];
    uint32_t data = (uint32_t) count * 2;
    memcpy(h, "RIFF", 4); put_le(h + 4, 36 + data, 4); memcpy(h + 8, "WAVEfmt ", 8);
    put_le(h + 16, 16, 4); put_le(h + 20, 1, 2); put_le(h + 22, 1, 2); put_le(h + 24, rate, 4);
    put_le(h + 28, rate * 2, 4); put_le(h + 32, 2, 2); put_le(h + 34, 16, 2);
    memcpy(h + 36, "data", 4); put_le(h + 40, data, 4);
    FILE *f = fopen(path, "wb");
    if (!f) return 0;
    int ok = fwrite(h, 1, 44, f) == 44 && fwrite(samples, 2, count, f) == (size_t) count;
    return fclose(f) == 0 && ok;
}

/* Reads the samples and rate of a WAV file written by write_wav; NULL when it cannot. */
static int16_t *read_wav(const char *path, int *count, int *rate) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    int16_t *samples = NULL;
    unsigned char h[4];
    if (size >= 44 && fseek(f, 24, SEEK_SET) == 0 && fread(h, 1, 4, f) == 4 && fseek(f, 44, SEEK_SET) == 0) {
        *rate = h[0] | h[1] << 8 | h[2] << 16 | h[3] << 24;
        *count = (int) ((size - 44) / 2);
        samples = malloc((size_t) *count * 2 + 2);
        if (samples && fread(samples, 2, *count, f) != (size_t) *count) {
            free(samples);
            samples = NULL;
        }
    }
    fclose(f);
    return samples;
}

static double rms(const int16_t *samples, int count) {
    double sum = 0;
    for (int i = 0; i < count; i++) sum += (double) samples[i] * samples[i];
    return count ? sqrt(sum / count) : 0;
}

/* The three takes' loudness, from -60 dBFS (0) to full scale (100). */
static int quality(session_t *s, int user) {
    double sum = 0;
    int n = 0;
    for (int i = 0; i < s->ntakes; i++) {
        if (s->takes[i].user == user) {
            sum += rms(s->takes[i].samples, s->takes[i].count);
            n++;
        }
    }
    double level = n ? sum / n : 0;
    double q = level > 0 ? (20 * log10(level / 32768.0) + 60) * 100 / 60 : 0;
    return q < 0 ? 0 : q > 100 ? 100 : (int) q;
}

JNIEXPORT jlong JNICALL Java_com_tortevo_TriggerList_initSession(JNIEnv *env, jobject self, jstring dir, jint level) {
    jlong handle = ++last_handle;
    session_t *s = &sessions[(handle - 1) % MAX_SESSIONS];
    for (int i = 0; i < s->ntakes; i++) free(s->takes[i].samples);
    memset(s, 0, sizeof(*s));
    const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
    snprintf(s->dir, sizeof(s->dir), "%s", d);
    (*env)->ReleaseStringUTFChars(env, dir, d);
    s->level = level;
    s->handle = handle;
    return handle;
}

JNIEXPORT jlong JNICALL Java_com_tortevo_TriggerList_CreateEnrollmentsFromOldRecords(
        JNIEnv *env, jobject self, jlong handle, jintArray triggers, jint length, jint flag) {
    session_t *s = find_session(handle);
    if (!s) return 0;
    jint *ids = (*env)->GetIntArrayElements(env, triggers, NULL);
    jlong result = handle;
    for (int i = 0; i < length && result; i++) {
        for (int e = 1; e <= 3; e++) {
            char path[1100];
            int count, rate;
            take_path(s, ids[i], e, path, sizeof(path));
            int16_t *samples = read_wav(path, &count, &rate);
            if (!samples) {
                result = 0;
                break;
            }
            join_take(s, ids[i], e, samples, count, rate);
        }
    }
    (*env)->ReleaseIntArrayElements(env, triggers, ids, JNI_ABORT);
    return result;
}

JNIEXPORT jlong JNICALL Java_com_tortevo_TriggerList_CreateRecord(
        JNIEnv *env, jobject self, jlong handle, jobject audio, jint user, jint enroll) {
    static const char *started[] = {"7", "8", "9"}, *ok[] = {"1", "3", "5"}, *failed[] = {"2", "4", "6"};
    session_t *s = find_session(handle);
    if (!s || enroll < 0 || enroll > 2) return -1;
    jclass rec = (*env)->GetObjectClass(env, audio);
    jmethodID start = (*env)->GetMethodID(env, rec, "startRecording", "()V");
    jmethodID stop = (*env)->GetMethodID(env, rec, "stopRecording", "()V");
    jmethodID recording = (*env)->GetMethodID(env, rec, "isRecording", "()Z");
    jmethodID next = (*env)->GetMethodID(env, rec, "getBuffer", "()Ljava/nio/ByteBuffer;");
    jint rate = (*env)->GetIntField(env, audio, (*env)->GetFieldID(env, rec, "samplerate", "I"));
    jmethodID limit = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/nio/Buffer"), "limit", "()I");

    call_string(env, self, "asyncStatus", started[enroll]);
    int wanted = rate * TAKE_SECONDS, count = 0;
    int16_t *samples = malloc((size_t) wanted * 2);
    (*env)->CallVoidMethod(env, audio, start);
    while (count < wanted && (*env)->CallBooleanMethod(env, audio, recording)) {
        jobject buf = (*env)->CallObjectMethod(env, audio, next);
        if ((*env)->ExceptionCheck(env)) { /* interrupted */
            (*env)->ExceptionClear(env);
            break;
        }
        int n = (*env)->CallIntMethod(env, buf, limit) / 2;
        const int16_t *data = (*env)->GetDirectBufferAddress(env, buf);
        if (n > wanted - count) n = wanted - count;
        if (data && n > 0) memcpy(samples + count, data, (size_t) n * 2);
        if (n > 0) count += n;
        (*env)->DeleteLocalRef(env, buf);
    }
    (*env)->CallVoidMethod(env, audio, stop);

    char path[1100];
    take_path(s, user + 1, enroll + 1, path, sizeof(path));
    int loud = 0;
    for (int i = 0; i < count && !loud; i++) loud = abs(samples[i]) >= SILENCE_THRESHOLD;
    if (!write_wav(path, samples, count, rate) || !loud) {
        free(samples);
        call_string(env, self, "asyncStatus", failed[enroll]);
        return -1;
    }
    join_take(s, user + 1, enroll + 1, samples, count, rate);
    call_string(env, self, "asyncStatus", ok[enroll]);
    if (enroll == 2) {
        char q[8];
        snprintf(q, sizeof(q), "%d", quality(s, user + 1));
        call_string(env, self, "asyncQuality", q);
    }
    return 0;
}

static int write_list(session_t *s, const char *name) {
    char path[1100];
    snprintf(path, sizeof(path), "%s%s", s->dir, name);
    FILE *f = fopen(path, "w");
    if (!f) return 0;
    fprintf(f, "no speech engine: trigger list, level %d\n", s->level);
    for (int i = 0; i < s->ntakes; i++) {
        if (s->takes[i].enroll == 1) fprintf(f, "trigger %d\n", s->takes[i].user);
    }
    return fclose(f) == 0;
}

/* Writes a take's numbers and loudness envelope; returns the bytes written, 0 on failure. */
static long write_envelope(FILE *f, const take_t *t) {
    int window = t->rate / WINDOWS_PER_SECOND > 0 ? t->rate / WINDOWS_PER_SECOND : 1;
    int windows = (t->count + window - 1) / window;
    unsigned char h[4] = {(unsigned char) t->user, (unsigned char) t->enroll};
    put_le(h + 2, windows, 2);
    if (fwrite(h, 1, 4, f) != 4) return 0;
    for (int w = 0; w < windows; w++) {
        int start = w * window, n = t->count - start < window ? t->count - start : window;
        unsigned char v[2];
        put_le(v, (uint32_t) lround(rms(t->samples + start, n)), 2);
        if (fwrite(v, 1, 2, f) != 2) return 0;
    }
    return 4 + 2L * windows;
}

JNIEXPORT jlong JNICALL Java_com_tortevo_TriggerList_CreateCombinedFile(JNIEnv *env, jobject self, jlong handle) {
    session_t *s = find_session(handle);
    if (!s || s->ntakes == 0) {
        call_string(env, self, "asyncStatus", "11");
        return 0;
    }
    const char *lists[] = {"myRecog.raw", "mySearch.raw", "myEmbeddedRecog.bin", "myEmbeddedSearch.bin"};
    for (int i = 0; i < 4; i++) {
        if (!write_list(s, lists[i])) {
            call_string(env, self, "asyncStatus", "11");
            return 0;
        }
    }
    char path[1100];
    snprintf(path, sizeof(path), "%sMycombinedFile.bin", s->dir);
    FILE *f = fopen(path, "wb");
    jlong size = 0;
    if (f) {
        for (int u = 1; u <= 5; u++) {
            for (int i = 0; i < s->ntakes; i++) {
                if (s->takes[i].user == u) size += write_envelope(f, &s->takes[i]);
            }
        }
        if (fclose(f) != 0) size = 0;
    }
    call_string(env, self, "asyncStatus", size > 0 ? "10" : "11");
    return size;
}

static void no_engine(JNIEnv *env, jobject self, const char *sample) {
    char line[128];
    snprintf(line, sizeof(line), "%s: this build has no speech engine", sample);
    call_string(env, self, "asyncPrint", line);
}

#define CONSOLE_SAMPLE(name, ...) \
    JNIEXPORT void JNICALL Java_com_tortevo_Console_##name(JNIEnv *env, jobject self, __VA_ARGS__) { \
        no_engine(env, self, #name); \
    }
CONSOLE_SAMPLE(buildList, jstring dir)
CONSOLE_SAMPLE(buildGrammar, jstring dir)
CONSOLE_SAMPLE(buildIncremental, jstring dir)
CONSOLE_SAMPLE(recogList, jstring dir)
CONSOLE_SAMPLE(recogGrammar, jstring dir)
CONSOLE_SAMPLE(udtsid, jstring dir, jobject audio)
CONSOLE_SAMPLE(udtsidNew, jstring dir, jobject audio)
CONSOLE_SAMPLE(SpeakerVerification, jstring dir, jobject audio)

/* No engine: the console's Java code then skips these samples. */
JNIEXPORT jlong JNICALL Java_com_tortevo_Console_phrasespotInit(JNIEnv *env, jobject self, jstring dir) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_tortevo_Console_recogPipeInit(JNIEnv *env, jobject self, jstring dir) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_tortevo_Console_speakerIdentificationInit(
        JNIEnv *env, jobject self, jshort users, jshort utterances, jstring dir) {
    return 0;
}
