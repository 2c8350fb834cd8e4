/*
 * Java side of a native audio engine. The static block loads the libraries and runs native_init
 * once per class load, the constructor runs native_setup, and most controls are native methods.
 * Audio data placed in two direct 16 KB buffers is copied by the private sendData methods into
 * fresh arrays and handed to the shared LowLatencyStreamSender as two separate channels. Events
 * reach audioEngineEvent, which forwards them to the listener. release frees native resources
 * explicitly; finalize calls native_finalize when the object is collected.
 */
package com.quavatro.meelivevideo;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 低延时混音引擎
 */
public class LowLatencyAudioEngine {
    public static final String TAG = "LowLatencyAudioEngine-java";
    // 底层数据指针
    private long mNativeContext;
    // 用于传输音频数据
    private ByteBuffer mInputBuffer = ByteBuffer.allocateDirect(16384);
    private ByteBuffer mInputBuffer2 = ByteBuffer.allocateDirect(16384);
    // 传输工具
    private static WeakReference<LowLatencyStreamSender> mLLSender;
    // 事件回调
    private AudioEngineEventListener mEventListener = null;

    static {
        VideoEngine.loadLibraries();
        native_init();
    }

    public LowLatencyAudioEngine() {
        native_setup();
    }

    public void setLLsender(LowLatencyStreamSender sender) {
        mLLSender = new WeakReference<>(sender);
    }

    public void setEventListener(AudioEngineEventListener listener) {
        mEventListener = listener;
    }

    /**
     * The listener must be set before any event arrives, since it is called without a null check.
     */
    private void audioEngineEvent(int event) {
        mEventListener.onEvent(event);
    }

    private void sendDataFirstChannel(int length, long timeStamp) {
        // Data is copied only when the sender reports itself initialised; otherwise the block is
        // dropped. rewind sets the position to 0 so the first length bytes are read; a length
        // above 16384 would throw BufferUnderflowException.
        if (mLLSender.get().isSenderInited()) {
            ((Buffer) mInputBuffer).rewind();
            byte[] data = new byte[length];
            mInputBuffer.get(data);
            mLLSender.get().inputAudioDataFirstChannel(data, timeStamp);
        }
    }

    /**
     * Same as the first channel but reads mInputBuffer2 and passes fillLenMs through unchanged.
     */
    private void sendDataSecondChannel(int length, long timeStamp, long fillLenMs) {
        if (mLLSender.get().isSenderInited()) {
            ((Buffer) mInputBuffer2).rewind();
            byte[] data = new byte[length];
            mInputBuffer2.get(data);
            mLLSender.get().inputAudioDataSecondChannel(data, timeStamp, fillLenMs);
        }
    }

    public long getmNativeContext(){return this.mNativeContext;}

    /**
     * super.finalize runs first, then the native side is finalized.
     */
    protected void finalize() throws Throwable {
        android.util.Log.e("ljc", "LowLatencyAudioEngine finalize call!!!!!!");
        super.finalize();
        native_finalize();
    }

    public void release() {
        android.util.Log.e("ljc", "LowLatencyAudioEngine release call!!!!!!");
        _release();
    }

    // Interface
    private native void _release();

    private native void native_finalize();

    private static native void native_init();

    private native void native_setup();

    public native void setAudioParams(int bitrate, int sampleRate, int channelCount, int codec, int sendFlag);

    public native void setAudioEffectParams(String params);

    public native void setEnvironment(int nEnv);

    public native void setVoiceGain(int nCaptureGain);

    public native int getVoicePower();

    public native void playMusic(String fileName, long nBeginTime);

    public native void stopMusic();

    public native int getPlayTime();

    public native int getMusicTime();

    public native long getMusicPos();

    public native void setMusicTone(int nTone);

    public native void setMusicScaleTempo(float fTempo);

    public native void setMusicGain(int nMusicGain);

    public native void setHeadphone(boolean bHeadphone);

    public native void setAudioMute(boolean mute);

    public native void enableVoiceEchoType(int enable_echo_type);

    public native void setCaptureAudioLevel(int iLevel);

    public native String getMusicPath();

    public native void playMusicRightNow(boolean rightNow);

    public native void startSend(int serverType, int ip, int port);

    public native void stopSend();

    public interface AudioEngineEventListener {
        boolean onEvent(int what);
    }
}
