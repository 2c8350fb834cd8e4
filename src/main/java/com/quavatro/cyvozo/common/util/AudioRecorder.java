package com.quavatro.cyvozo.common.util;

import android.media.MediaRecorder;
import android.os.Build;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.logger.IKLog;

import java.io.File;

/**
 * Records the microphone into an AAC file in the app's cache; pause and resume need Android 7
 * (API 24) and do nothing below it.
 */
public class AudioRecorder {

    private static final String TAG = "AudioRecorder";

    private MediaRecorder recorder;
    private String filePath;

    private long startTime;
    private long duration;

    /**
     * Opens the microphone once and lets it go, recording nothing: where the system asks for the
     * microphone on its first use, it asks now.
     */
    public void prepare() {
        MediaRecorder probe = new MediaRecorder();
        try {
            probe.setAudioSource(MediaRecorder.AudioSource.MIC);
            probe.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            probe.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            probe.setOutputFile(new File(AppContext.getContext().getCacheDir(), "voice_probe.m4a").getAbsolutePath());
            probe.prepare();
        } catch (Exception e) {
            IKLog.errorWithThrowable(e, TAG + " prepare");
        } finally {
            probe.release();
        }
    }

    public void start() {
        File file = new File(AppContext.getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a");
        filePath = file.getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            duration = 0;
        } catch (Exception e) {
            IKLog.errorWithThrowable(e, TAG + " start");
            recorder.release();
            recorder = null;
        }
    }

    public void pause() {
        if (recorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            recorder.pause();
        }
    }

    public void resume() {
        if (recorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            recorder.resume();
        }
    }

    public void stop() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop right after start, with nothing recorded, throws
            IKLog.errorWithThrowable(e, TAG + " stop");
        }
        recorder.release();
        recorder = null;
        duration = System.currentTimeMillis() - startTime;
    }

    /** How long the last recording ran, in milliseconds (0 until it has stopped). */
    public long getDuration() {
        return duration;
    }

    /** Deletes the recorded file. */
    public void deleteFile() {
        if (filePath != null) {
            new File(filePath).delete();
        }
    }

    public String getFilePath() {
        return filePath;
    }
}
