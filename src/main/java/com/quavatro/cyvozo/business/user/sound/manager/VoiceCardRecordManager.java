/*
 * Implements VoiceRecordControl on top of a single AudioRecorder. Starting stops and replaces any
 * existing recorder. Pause and continue act only when a recorder exists. Cancel stops recording,
 * and endRecord stops it and returns the recorder's file path.
 */
package com.quavatro.cyvozo.business.user.sound.manager;

import com.quavatro.cyvozo.common.util.AudioRecorder;
import com.quavatro.cyvozo.logger.IKLog;

public class VoiceCardRecordManager implements VoiceRecordControl {

    /**
     * Null until the first startRecord; all other methods check for null before using it.
     */
    private AudioRecorder recorder;

    @Override
    public void startRecord() {
        IKLog.info("VoiceCardRecordManager", "startRecord: ");
        // The previous recorder is stopped first so two recorders never run at once.
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
        recorder = new AudioRecorder();
        recorder.start();
    }

    @Override
    public void pauseRecord() {
        IKLog.info("VoiceCardRecordManager", "pauseRecord: ");
        if (recorder != null) {
            recorder.pause();
        }
    }

    @Override
    public void continueRecord() {
        IKLog.info("VoiceCardRecordManager", "continueRecord:");
        if (recorder != null) {
            recorder.resume();
        }
    }

    @Override
    public void cancelRecord() {
        // Cancelling keeps the recorder reference; only startRecord replaces it.
        if (recorder != null) {
            recorder.stop();
        }
    }

    @Override
    public String endRecord() {
        IKLog.info("VoiceCardRecordManager", "endRecord:");
        // Returns "" if recording was never started.
        String path = "";
        if (recorder != null) {
            recorder.stop();
            path = recorder.getFilePath();
        }
        return path;
    }


}
