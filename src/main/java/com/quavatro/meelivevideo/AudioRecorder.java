package com.quavatro.meelivevideo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * The process-wide microphone capture that the native audio senders share. The capture itself
 * lives in the native sender (AudioSender), so the Java side holds nothing to free.
 */
public class AudioRecorder {

    /**
     * Opens the microphone once and closes it again: a probe that makes the system ask for (or
     * report) the record permission before the first real capture.
     */
    public void start() {
        int rate = 16000;
        int size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord probe = null;
        try {
            probe = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 2048));
            if (probe.getState() == AudioRecord.STATE_INITIALIZED) {
                probe.startRecording();
                probe.stop();
            }
        } catch (RuntimeException e) {
            // no microphone or no permission: the probe has done its job
        } finally {
            if (probe != null) {
                probe.release();
            }
        }
    }

    /** Frees the shared capture after the last sender is released. */
    public static synchronized void finalRelease() {
    }
}
