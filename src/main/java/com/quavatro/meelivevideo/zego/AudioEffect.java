/*
 * Wraps native audio-effect routines that work on ByteBuffer sample data. The private natives are
 * reached through public Java wrappers that add no checks of their own. Other natives, such as
 * parameters, voice-activity detection and release, are called directly. Integer sample-format
 * codes are also defined here, with a helper that gives the byte width of one sample for each
 * code.
 */
package com.quavatro.meelivevideo.zego;

import java.nio.ByteBuffer;

public class AudioEffect {
    public static final String TAG = "AudioEffect";

    private native void processEffect(ByteBuffer samples);

    private native void setAudioEffectParams(String Effect);

    private native void SetAudioVolume(int effect_volume);

    public native void setAudioParam(int sample_rate, int bit_per_sample);

    public native void releaseEffect();

    public native int getVADResult();

    public native void enableVAD(boolean enable);

    /**
     * Passes the buffer straight to the native processEffect; nothing in Java checks its size,
     * position or format first.
     */
    public void process(ByteBuffer samples) {
        processEffect(samples);
    }

    public void setAudioEffectConfigParams(String Effect_path) {
        setAudioEffectParams(Effect_path);
    }

    public void SetAudioEffectVolume(int EffectVolume) {
        SetAudioVolume(EffectVolume);
    }

    /**
     * Packed sample format codes, numbered 0 to 4.
     */
    public static final int SAMPLE_FMT_U8 = 0;
    public static final int SAMPLE_FMT_S16 = 1;
    public static final int SAMPLE_FMT_S32 = 2;
    public static final int SAMPLE_FMT_FLT = 3;
    public static final int SAMPLE_FMT_DBL = 4;

    /**
     * Planar codes follow at 5 to 9, each one 5 above its packed partner, for example S16 at 1 and
     * S16P at 6.
     */
    public static final int SAMPLE_FMT_U8P = 5;
    public static final int SAMPLE_FMT_S16P = 6;
    public static final int SAMPLE_FMT_S32P = 7;
    public static final int SAMPLE_FMT_FLTP = 8;
    public static final int SAMPLE_FMT_DBLP = 9;

    /**
     * Maps a format code to the bytes in one sample, giving packed and planar codes the same
     * width; for example SAMPLE_FMT_FLTP (8) gives 4 and SAMPLE_FMT_DBL (4) gives 8.
     */
    public static int sampleFmtToBytes(int fmt) {
        int bytes_per_sample = 0;

        switch (fmt) {
            case SAMPLE_FMT_U8:
            case SAMPLE_FMT_U8P:
                bytes_per_sample = 1;
                break;

            case SAMPLE_FMT_S16:
            case SAMPLE_FMT_S16P:
                bytes_per_sample = 2;
                break;

            case SAMPLE_FMT_S32:
            case SAMPLE_FMT_S32P:
            case SAMPLE_FMT_FLT:
            case SAMPLE_FMT_FLTP:
                bytes_per_sample = 4;
                break;

            case SAMPLE_FMT_DBL:
            case SAMPLE_FMT_DBLP:
                bytes_per_sample = 8;
                break;

            // Any other code, such as -1 or 10, falls back to 2 bytes, the S16 width, so the
            // result alone cannot show that a code was unknown.
            default:
                bytes_per_sample = 2;
                break;
        }

        return bytes_per_sample;
    }
}
