package com.quavatro.meelivevideo;

/**
 * The process-wide microphone capture that the native audio senders share. The capture itself
 * lives in the native sender (AudioSender), so the Java side holds nothing to free.
 */
public class AudioRecorder {

    /** Frees the shared capture after the last sender is released. */
    public static synchronized void finalRelease() {
    }
}
