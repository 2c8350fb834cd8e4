/*
 * Drives iFlytek text-to-speech through one lazily created singleton. The constructor registers
 * the SDK utility once per process, then creates a synthesizer and loads default parameters. The
 * setters and speak() return the singleton so calls can be chained. speak() starts synthesis with
 * the shared synthListener, which logs progress and hands the completion result to whichever
 * SpeakCallback is registered at that moment. Every public method tolerates a null synthesizer,
 * which is what remains if the SDK fails to create one.
 */
package com.quavatro.cyvozo.business;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class XfTtsManager {

    /**
     * Shared across the process; compareAndSet flips it only once, so createUtility runs a single
     * time even if several threads call initUtility together.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static void initUtility(Application application) {
        if (initialized.compareAndSet(false, true)) {
            SpeechUtility.createUtility(application, "appid=" + application.getString(R.string.xf_app_id));
        }
    }

    /**
     * Null when SDK creation failed; every public method checks it before use.
     */
    private SpeechSynthesizer synthesizer;
    /**
     * Read only when synthesis completes, so the callback registered at that moment receives the
     * result, not the one present when speak() was called.
     */
    private SpeakCallback callback;

    /**
     * Only non-zero init codes are logged verbosely; success is visible only in the debug log.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int errorCode) {
            Log.d("XfApi", "InitListener init() code = " + errorCode);
            if (errorCode != 0) {
                XfTtsManager.this.logMessage("" + errorCode);
            }
        }
    };

    /**
     * Single listener reused for every speak() call; only onCompleted reaches outside code.
     */
    private SynthesizerListener synthListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            XfTtsManager.this.logMessage("");
        }

        @Override
        public void onSpeakPaused() {
            XfTtsManager.this.logMessage("");
        }

        @Override
        public void onSpeakResumed() {
            XfTtsManager.this.logMessage("");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
            IKLog.verbose("" + percent);
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
            IKLog.verbose("" + percent);
        }

        @Override
        public void onCompleted(SpeechError error) {
            if (error == null) {
                XfTtsManager.this.logMessage("");
            } else {
                XfTtsManager.this.logMessage(error.getPlainDescription(true));
            }
            // The error is null on success, so callbacks must treat a null argument as a normal
            // finish.
            if (null != callback)
                callback.onCompleted2(error);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle data) {
            // 20001: session id event
            if (20001 == eventType) {
                String sid = data.getString("session_id");
                XfTtsManager.this.logMessage("session id =" + sid);
            }
        }
    };


    /**
     * Holder idiom: the instance is built on the first getInstance() call, and JVM class
     * initialization makes that thread-safe.
     */
    private static final class InstanceHolder {
        private final static XfTtsManager instance = new XfTtsManager();
    }

    /**
     * 获取实例
     */
    public static XfTtsManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The utility must exist before createSynthesizer, so this order cannot be swapped.
     */
    private XfTtsManager() {
        initUtility(AppContext.getApplication());
        // During this call the holder is still initializing, so the getInstance() value that
        // applyDefaultParams returns here is null; the constructor ignores it.
        initSynthesizer();
    }

    public void setCallback(SpeakCallback callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        this.callback = null;
    }

    private void initSynthesizer() {
        this.synthesizer = SpeechSynthesizer.createSynthesizer(AppContext.getContext(), this.initListener);
        this.applyDefaultParams();
    }

    /**
     * Resets every setting, including any voice, speed or volume set earlier, so call it before
     * the setters rather than after.
     */
    public XfTtsManager applyDefaultParams() {
        this.checkSynthesizer();
        if (this.synthesizer != null) {
            // 清空参数
            this.synthesizer.setParameter("params", null);
            this.synthesizer.setParameter("engine_type", "cloud");
            this.synthesizer.setParameter("voice_name", "");
            this.synthesizer.setParameter("speed", "50");
            this.synthesizer.setParameter("pitch", "50");
            this.synthesizer.setParameter("volume", "50");
            this.synthesizer.setParameter("stream_type", "3");
            this.synthesizer.setParameter("request_audio_focus", "true");
            this.synthesizer.setParameter("audio_format", "wav");
            // Synthesized audio is also written as a WAV file in the record directory; each run
            // overwrites the same file.
            this.synthesizer.setParameter("tts_audio_path", StoragePaths.getRecordDir() + "xf_voice.wav");
        }
        return getInstance();
    }

    public XfTtsManager setVoice(boolean female) {
        this.checkSynthesizer();

        if (this.synthesizer != null) {
            // false sets the same voice_name value that applyDefaultParams uses.
            String voice = female ? "vinn" : "";
            this.synthesizer.setParameter("voice_name", voice);
        }
        return getInstance();
    }

    public XfTtsManager setSpeed(int speed) {
        this.checkSynthesizer();

        if (this.synthesizer != null) {
            // Out-of-range values are not clamped: 120 becomes "50", not "100".
            if (speed >= 0 && speed <= 100) {
                this.synthesizer.setParameter("speed", speed + "");
            } else {
                this.synthesizer.setParameter("speed", "50");
            }
        }
        return getInstance();
    }

    public XfTtsManager setVolume(int volume) {
        this.checkSynthesizer();

        if (this.synthesizer != null) {
            if (volume >= 0 && volume <= 100) {
                this.synthesizer.setParameter("volume", volume + "");
            } else {
                this.synthesizer.setParameter("volume", "50");
            }
        }
        return getInstance();
    }

    public XfTtsManager speak(String words) {
        this.checkSynthesizer();

        if (this.synthesizer != null) {
            // A non-zero return means synthesis did not start; it is only logged, so no callback
            // fires for that failure.
            int code = this.synthesizer.startSpeaking(words, this.synthListener);
            if (code != 0) {
                this.logMessage("" + code);
            }
        }
        return getInstance();
    }

    public boolean isSpeaking() {
        if (this.synthesizer != null)
            return this.synthesizer.isSpeaking();
        return false;
    }

    /**
     * Only logs; callers must still do their own null check.
     */
    private void checkSynthesizer() {
        if (this.synthesizer == null) {
            this.logMessage("创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // The field keeps the destroyed synthesizer and initSynthesizer runs only from the
        // constructor, so this singleton gets no new synthesizer after release.
        if (this.synthesizer != null) {
            this.synthesizer.stopSpeaking();
            // 退出时释放连接
            this.synthesizer.destroy();
        }
    }

    /**
     * 记录日志
     */
    private void logMessage(String message) {
        IKLog.verbose(message);
    }


    /**
     * Implemented by callers of setCallback to learn when a speak() request finishes.
     */
    public interface SpeakCallback {

        void onCompleted2(SpeechError error);
    }
}
