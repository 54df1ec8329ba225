/*
 * Stand-in for the native library speex_jni: JNI functions for jay.codec.Speex,
 * cxm.lib.speex.EchoCancellation and cxm.lib.speex.Preprocessor over Debian's
 * libspeex and libspeexdsp. Echo and preprocessor states live in tables; the
 * Java side holds a positive int (index + 1) naming each one.
 */
#include <jni.h>
#include <string.h>
#include <speex/speex.h>
#include <speex/speex_echo.h>
#include <speex/speex_preprocess.h>

#define MAX_STATES 32
#define NB_FRAME 160

static SpeexEchoState *echoes[MAX_STATES];
static SpeexPreprocessState *preps[MAX_STATES];

static int put(void **table, void *st)
{
	int i;
	for (i = 0; i < MAX_STATES; i++)
		if (!table[i]) {
			table[i] = st;
			return i + 1;
		}
	return 0;
}

static void *get(void **table, jint h)
{
	return h > 0 && h <= MAX_STATES ? table[h - 1] : NULL;
}

/* jay.codec.Speex: one narrowband codec and one echo canceller per process */
static void *enc, *dec;
static SpeexBits ebits, dbits;
static int frame_size, echo_frame;
static SpeexEchoState *echo;

JNIEXPORT jint JNICALL Java_jay_codec_Speex_open(JNIEnv *env, jobject obj, jint compression)
{
	int q = compression;
	if (!enc) {
		enc = speex_encoder_init(speex_lib_get_mode(SPEEX_MODEID_NB));
		dec = speex_decoder_init(speex_lib_get_mode(SPEEX_MODEID_NB));
		speex_bits_init(&ebits);
		speex_bits_init(&dbits);
		speex_encoder_ctl(enc, SPEEX_GET_FRAME_SIZE, &frame_size);
	}
	speex_encoder_ctl(enc, SPEEX_SET_QUALITY, &q);
	return 0;
}

/* Encodes size samples from lin[offset] (a short last frame is padded with silence); returns the byte count. */
JNIEXPORT jint JNICALL Java_jay_codec_Speex_encode(JNIEnv *env, jobject obj, jshortArray lin, jint offset, jbyteArray encoded, jint size)
{
	spx_int16_t frame[NB_FRAME];
	jshort *in;
	jbyte *out;
	int i, n, len = (*env)->GetArrayLength(env, lin) - offset;

	if (!enc || offset < 0)
		return 0;
	if (size > len)
		size = len;
	in = (*env)->GetShortArrayElements(env, lin, NULL);
	speex_bits_reset(&ebits);
	for (i = 0; i < size; i += frame_size) {
		n = size - i < frame_size ? size - i : frame_size;
		memset(frame, 0, sizeof(frame));
		memcpy(frame, in + offset + i, n * sizeof(jshort));
		speex_encode_int(enc, frame, &ebits);
	}
	(*env)->ReleaseShortArrayElements(env, lin, in, JNI_ABORT);
	out = (*env)->GetByteArrayElements(env, encoded, NULL);
	n = speex_bits_write(&ebits, (char *)out, (*env)->GetArrayLength(env, encoded));
	(*env)->ReleaseByteArrayElements(env, encoded, out, 0);
	return n;
}

/* Decodes one frame of size bytes into lin; returns the sample count. */
JNIEXPORT jint JNICALL Java_jay_codec_Speex_decode(JNIEnv *env, jobject obj, jbyteArray encoded, jshortArray lin, jint size)
{
	jbyte *in;
	jshort *out;
	int ret;

	if (!dec || size <= 0 || (*env)->GetArrayLength(env, lin) < frame_size)
		return 0;
	if (size > (*env)->GetArrayLength(env, encoded))
		size = (*env)->GetArrayLength(env, encoded);
	in = (*env)->GetByteArrayElements(env, encoded, NULL);
	speex_bits_read_from(&dbits, (char *)in, size);
	(*env)->ReleaseByteArrayElements(env, encoded, in, JNI_ABORT);
	out = (*env)->GetShortArrayElements(env, lin, NULL);
	ret = speex_decode_int(dec, &dbits, out);
	(*env)->ReleaseShortArrayElements(env, lin, out, 0);
	return ret == 0 ? frame_size : 0;
}

JNIEXPORT void JNICALL Java_jay_codec_Speex_close(JNIEnv *env, jobject obj)
{
	if (!enc)
		return;
	speex_encoder_destroy(enc);
	speex_decoder_destroy(dec);
	speex_bits_destroy(&ebits);
	speex_bits_destroy(&dbits);
	enc = dec = NULL;
}

JNIEXPORT jint JNICALL Java_jay_codec_Speex_getFrameSize(JNIEnv *env, jobject obj)
{
	return frame_size;
}

/* Echo tail of echoMS milliseconds at 8 kHz. */
JNIEXPORT jint JNICALL Java_jay_codec_Speex_echoinit(JNIEnv *env, jobject obj, jint echoMS, jint frameSize)
{
	int rate = 8000;
	if (echoMS <= 0 || frameSize <= 0)
		return -1;
	if (echo)
		speex_echo_state_destroy(echo);
	echo = speex_echo_state_init(frameSize, echoMS * rate / 1000);
	echo_frame = frameSize;
	speex_echo_ctl(echo, SPEEX_ECHO_SET_SAMPLING_RATE, &rate);
	return 0;
}

/* Cancels the echo of the frames given to echoplayback from rec; the result goes into the second array. */
JNIEXPORT jint JNICALL Java_jay_codec_Speex_echocapture(JNIEnv *env, jobject obj, jshortArray rec, jshortArray plays)
{
	jshort *in, *out;
	if (!echo || (*env)->GetArrayLength(env, rec) < echo_frame || (*env)->GetArrayLength(env, plays) < echo_frame)
		return 0;
	in = (*env)->GetShortArrayElements(env, rec, NULL);
	out = (*env)->GetShortArrayElements(env, plays, NULL);
	speex_echo_capture(echo, in, out);
	(*env)->ReleaseShortArrayElements(env, rec, in, JNI_ABORT);
	(*env)->ReleaseShortArrayElements(env, plays, out, 0);
	return echo_frame;
}

JNIEXPORT jint JNICALL Java_jay_codec_Speex_echoplayback(JNIEnv *env, jobject obj, jshortArray buffer)
{
	jshort *play;
	if (!echo || (*env)->GetArrayLength(env, buffer) < echo_frame)
		return 0;
	play = (*env)->GetShortArrayElements(env, buffer, NULL);
	speex_echo_playback(echo, play);
	(*env)->ReleaseShortArrayElements(env, buffer, play, JNI_ABORT);
	return echo_frame;
}

JNIEXPORT void JNICALL Java_jay_codec_Speex_echoclose(JNIEnv *env, jobject obj)
{
	if (echo)
		speex_echo_state_destroy(echo);
	echo = NULL;
}

/* cxm.lib.speex.EchoCancellation */
JNIEXPORT jint JNICALL Java_cxm_lib_speex_EchoCancellation_speexEchoStateInit(JNIEnv *env, jobject obj, jint frameSize, jint filterLength)
{
	SpeexEchoState *st = speex_echo_state_init(frameSize, filterLength);
	int h = put((void **)echoes, st);
	if (!h)
		speex_echo_state_destroy(st);
	return h;
}

JNIEXPORT void JNICALL Java_cxm_lib_speex_EchoCancellation_speexEchoStateDestroy(JNIEnv *env, jobject obj, jint h)
{
	SpeexEchoState *st = get((void **)echoes, h);
	if (st) {
		speex_echo_state_destroy(st);
		echoes[h - 1] = NULL;
	}
}

JNIEXPORT void JNICALL Java_cxm_lib_speex_EchoCancellation_speexEchoPlayback(JNIEnv *env, jobject obj, jint h, jshortArray playBuffer)
{
	SpeexEchoState *st = get((void **)echoes, h);
	jshort *play;
	if (!st)
		return;
	play = (*env)->GetShortArrayElements(env, playBuffer, NULL);
	speex_echo_playback(st, play);
	(*env)->ReleaseShortArrayElements(env, playBuffer, play, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_cxm_lib_speex_EchoCancellation_speexEchoCapture(JNIEnv *env, jobject obj, jint h, jshortArray inBuffer, jshortArray outBuffer)
{
	SpeexEchoState *st = get((void **)echoes, h);
	jshort *in, *out;
	if (!st)
		return;
	in = (*env)->GetShortArrayElements(env, inBuffer, NULL);
	out = (*env)->GetShortArrayElements(env, outBuffer, NULL);
	speex_echo_capture(st, in, out);
	(*env)->ReleaseShortArrayElements(env, inBuffer, in, JNI_ABORT);
	(*env)->ReleaseShortArrayElements(env, outBuffer, out, 0);
}

JNIEXPORT void JNICALL Java_cxm_lib_speex_EchoCancellation_speexEchoReset(JNIEnv *env, jobject obj, jint h)
{
	SpeexEchoState *st = get((void **)echoes, h);
	if (st)
		speex_echo_state_reset(st);
}

/* cxm.lib.speex.Preprocessor */
JNIEXPORT jint JNICALL Java_cxm_lib_speex_Preprocessor_speexStateInit(JNIEnv *env, jobject obj, jint frameSize, jint sampleRate)
{
	SpeexPreprocessState *st;
	int h;
	if (frameSize <= 0 || sampleRate <= 0)
		return 0;
	st = speex_preprocess_state_init(frameSize, sampleRate);
	h = put((void **)preps, st);
	if (!h)
		speex_preprocess_state_destroy(st);
	return h;
}

JNIEXPORT void JNICALL Java_cxm_lib_speex_Preprocessor_speexStateDestroy(JNIEnv *env, jobject obj, jint h)
{
	SpeexPreprocessState *st = get((void **)preps, h);
	if (st) {
		speex_preprocess_state_destroy(st);
		preps[h - 1] = NULL;
	}
}

/* value is an Integer: an echo handle, a float level for AGC_LEVEL, else an int. */
JNIEXPORT jint JNICALL Java_cxm_lib_speex_Preprocessor_speexControl(JNIEnv *env, jobject obj, jint h, jint request, jobject value)
{
	SpeexPreprocessState *st = get((void **)preps, h);
	jclass cls;
	spx_int32_t i;
	float f;

	if (!st || !value)
		return -1;
	cls = (*env)->GetObjectClass(env, value);
	i = (*env)->CallIntMethod(env, value, (*env)->GetMethodID(env, cls, "intValue", "()I"));
	if (request == SPEEX_PREPROCESS_SET_ECHO_STATE) {
		SpeexEchoState *es = get((void **)echoes, i);
		return es ? speex_preprocess_ctl(st, request, es) : -1;
	}
	if (request == SPEEX_PREPROCESS_SET_AGC_LEVEL) {
		f = i;
		return speex_preprocess_ctl(st, request, &f);
	}
	return speex_preprocess_ctl(st, request, &i);
}

/* Processes one frame in place; returns the voice activity flag. */
JNIEXPORT jint JNICALL Java_cxm_lib_speex_Preprocessor_speexRun(JNIEnv *env, jobject obj, jint h, jshortArray buffer)
{
	SpeexPreprocessState *st = get((void **)preps, h);
	jshort *buf;
	int ret;
	if (!st)
		return 0;
	buf = (*env)->GetShortArrayElements(env, buffer, NULL);
	ret = speex_preprocess_run(st, buf);
	(*env)->ReleaseShortArrayElements(env, buffer, buf, 0);
	return ret;
}
