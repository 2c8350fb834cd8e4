/*
 * Manages a single AudioSender built on VideoEngine's instance. startRecordAudio and
 * openAudioRecorder each tear down any current sender, build a new one with the stored record
 * source and spectrum listener, and start sending; startRecordAudio also writes a wave file from
 * the outset. While a sender exists, the other methods switch wave or m4a output and effect
 * settings; without one they do nothing. stopRecordAudio and closeAudioRecorder end sending and
 * release the sender.
 */
package com.quavatro.meelivevideo;

import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;

import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;

/**
 * describe: 录音Manager
 */

public class RecordAudioManager {
    private AudioSender mAudioSender;
    /**
     * A listener stored here is attached only when a sender is created, so it must be set before
     * starting if it is to receive power callbacks.
     */
    private SpectrumListenr mLister;
    private boolean useAecRec = false;
    /**
     * This is the record source passed to the next sender that gets built; calling setAudioParams
     * changes nothing for a sender already running.
     */
    private int mAudioRecordSource = MediaRecorder.AudioSource.DEFAULT;

    public void setAudioParams(int source) {
        this.mAudioRecordSource = source;
    }


    public void startRecordAudio(String wavFile, int wavMaxDurationMs) {
        Log.e("ljc", "WavPath:" + wavFile);
        // Stopping first releases any previous sender, so only one sender captures at a time.
        stopRecordAudio();
        mAudioSender = new AudioSender(VideoEngine.getInst());
        if (mLister != null) {
            mAudioSender.setSpectrumLister(mLister);
        }

        // Device configuration picks the capture path: only a value of 1 selects it, and the flag
        // reaches startSend as 1 or 0.
        useAecRec = AdaptConfigMgr.getInstance().getDeviceUseJavaRecord() == 1 ? true : false;
        int useJavaRecord = useAecRec ? 1 : 0;
        Log.e("ljc", "useAec:" + useAecRec);
        mAudioSender.setAudioParams(16, 2, 44100, mAudioRecordSource);

        /** 录制wav音频 */
        mAudioSender.setWaveFilePath(wavFile, wavMaxDurationMs);//start record wav file
        /*
         * @useAecRecord:是否使用AecRecord采集,1,是
         */
        mAudioSender.startSend(2, useJavaRecord, 32000);
    }

    public void setSpectrumLister(SpectrumListenr lister) {
        this.mLister = lister;
    }

    /**
     * 声音特效
     *
     * @param audioType     声音类型
     * @param dynamicpswpcm 音乐Pcm地址
     */
    public void setVoiceEnvironment(int audioType, String dynamicpswpcm) {
        if (mAudioSender == null) return;
        // Each preset sends the same query-style string and differs only in the reverb number (6,
        // 0, 1, 3, 5, 1), with type 5 also lowering reverbvalue from 50 to 1; any other type sends
        // nothing.
        switch (audioType) {
            case 0:
                // 基础音
                mAudioSender.setAudioEffectParams("denoise=true&reverb=" + 6 + "&reverbvalue=" + 50 + "&MicBass=" + 1 + "&bright=" + 45 + "&pcmpath=" + dynamicpswpcm);
                Log.e("=====", "基础音");
                break;
            case 1:
                // 脱口秀
                mAudioSender.setAudioEffectParams("denoise=true&reverb=" + 0 + "&reverbvalue=" + 50 + "&MicBass=" + 1 + "&bright=" + 45 + "&pcmpath=" + dynamicpswpcm);
                Log.e("=====", "脱口秀");
                break;
            case 2:
                // 自由弹唱
                mAudioSender.setAudioEffectParams("denoise=true&reverb=" + 1 + "&reverbvalue=" + 50 + "&MicBass=" + 1 + "&bright=" + 45 + "&pcmpath=" + dynamicpswpcm);
                Log.e("=====", "自由弹唱");
                break;
            case 3:
                // 靓丽演唱
                mAudioSender.setAudioEffectParams("denoise=true&reverb=" + 3 + "&reverbvalue=" + 50 + "&MicBass=" + 1 + "&bright=" + 45 + "&pcmpath=" + dynamicpswpcm);
                Log.e("=====", "靓丽演唱");
                break;
            case 4:
                // 空灵演唱
                mAudioSender.setAudioEffectParams("denoise=true&reverb=" + 5 + "&reverbvalue=" + 50 + "&MicBass=" + 1 + "&bright=" + 45 + "&pcmpath=" + dynamicpswpcm);
                Log.e("=====", "空灵演唱");
                break;
            case 5:
                // 麦萌领唱
                mAudioSender.setAudioEffectParams("denoise=true&reverb=" + 1 + "&reverbvalue=" + 1 + "&MicBass=" + 1 + "&bright=" + 45 + "&pcmpath=" + dynamicpswpcm);
                Log.e("=====", "麦萌领唱");
                break;
        }
    }

    public void pauseRecordAudio(boolean bPause) {
        if (mAudioSender != null) {
            mAudioSender.pauseRecordWaveFile(bPause);
        }
    }

    public void stopRecordAudio() {
        if (mAudioSender != null) {

            /** 停止录制流程 **/
            mAudioSender.stopSend();
            // A null path with zero duration is how these methods end file output; here it comes
            // after sending has stopped and before the sender is released.
            mAudioSender.setWaveFilePath(null, 0);//stop record wave file
            mAudioSender.release();
            mAudioSender = null;
        }
    }

    public void openAudioRecorder() {
        if (mAudioSender != null) {
            stopRecordAudio();
        }
        // The setup matches startRecordAudio, but no wave file is opened, so files are started
        // later through startAudioRecorder or startM4aRecorder, and startSend gets mode 4 instead
        // of 2.
        mAudioSender = new AudioSender(VideoEngine.getInst());
        if (mLister != null) {
            mAudioSender.setSpectrumLister(mLister);
        }

        useAecRec = AdaptConfigMgr.getInstance().getDeviceUseJavaRecord() == 1 ? true : false;
        int useJavaRecord = useAecRec ? 1 : 0;
        Log.e("ljc", "useAec:" + useAecRec);
        mAudioSender.setAudioParams(16, 2, 44100, mAudioRecordSource);
        /*
         * @useAecRecord:是否使用AecRecord采集,1,是
         */
        mAudioSender.startSend(4, useJavaRecord, 32000);
    }

    /**
     * 边录边编码保存Wav文件
     */
    public void startAudioRecorder(String filePath, int duration) {
        // The request is dropped when the path is all digits, when the duration is not positive,
        // or when no sender is open, so openAudioRecorder must run first.
        if (TextUtils.isDigitsOnly(filePath)) return;
        if (duration <= 0) return;
        if (mAudioSender != null) {
            mAudioSender.setWaveFilePath(filePath, duration);
        }
    }

    /**
     * 停止保存Wav文件
     */
    public void stopAudioRecorder() {
        if (mAudioSender != null) {
            mAudioSender.setWaveFilePath(null, 0);
        }
    }

    /**
     * 边录边保存m4a文件
     */
    public void startM4aRecorder(String filePath, int duration) {
        if (TextUtils.isDigitsOnly(filePath)) return;
        if (duration <= 0) return;
        if (mAudioSender != null) {
            mAudioSender.setM4aFilePath(filePath, duration);
        }
    }

    public void stopM4aRecorder() {
        if (mAudioSender != null) {
            mAudioSender.setM4aFilePath(null, 0);
        }
    }

    public void closeAudioRecorder() {
        if (mAudioSender != null) {
            mAudioSender.stopSend();
            mAudioSender.setWaveFilePath(null, 0);//stop record wave file
            mAudioSender.release();
            mAudioSender = null;
        }
        // This runs even when no sender exists, unlike the rest of the teardown.
        AudioRecorder.finalRelease();
    }

    /**
     * 录音音量监听接口
     */
    public interface SpectrumListenr {
        /**
         * Called with a channel and its power level once the listener is registered on a sender
         * through setSpectrumLister.
         */
        void AudioPower(int channel, long power);
    }
}
