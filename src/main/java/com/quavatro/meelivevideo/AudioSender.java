/*
 * Java-side handle to a native audio capture, effect and sending engine: the static block loads
 * the engine libraries and runs native_init once per class load, the constructor calls
 * native_setup with a weak reference to the VideoEngine, and almost every operation is a native
 * method. Native code reaches back through postEventFromNative, which forwards audio power to a
 * registered listener. release() and finalize() end in separate native teardown calls.
 */
package com.quavatro.meelivevideo;

import java.lang.ref.WeakReference;

public class AudioSender {
	public static final String TAG = "AudioSender-java";
	/**
	 * Java code in this class never writes this field; it is only read through getmNativeContext,
	 * so whatever value it holds is set from native code.
	 */
	private long mNativeContext;
	public static final int env_none = 0;
	public static final int env_pop = 8;
	public static final int env_low = 5;
	public static final int env_round = 6;
	public static final int env_high = 7;
	public static final int env_holl = 9;
	public static final int env_vacant = 10;

    //song tone
    public static final int tone_lower_four = 0;   //low
    public static final int tone_lower_three = 1;
    public static final int tone_lower_two = 2;
    public static final int tone_lower_one = 3;
    /**
     * Tone steps run 0 to 8 with tone_no = 4 as the midpoint, each one apart, so tone_higher_one
     * is 4 + 1 = 5 and tone_lower_one is 4 - 1 = 3.
     */
    public static final int tone_no = 4;
    public static final int tone_higher_one = 5;
    public static final int tone_higher_two = 6;
    public static final int tone_higer_three = 7;
    public static final int tone_higer_four = 8;   //higher

	static {
		// Libraries must be loaded before native_init, since a native method can't be bound until
		// its library is in the process.
		VideoEngine.loadLibraries();
		native_init();
	}

	private static native void native_init();

	private RecordAudioManager.SpectrumListenr mLister;
	public void setSpectrumLister( RecordAudioManager.SpectrumListenr lister ){
		mLister = lister;
	}
	/**
	 * Not called from Java in this class; it passes power and sampleDate to the listener and drops
	 * samplesAdd, and with no listener set the event is ignored.
	 */
	private void postEventFromNative(int power, long sampleDate, long samplesAdd) {
		if(mLister != null) {
			mLister.AudioPower(power, sampleDate);
		}
	}
	
	public AudioSender(VideoEngine engin)
	{      
		// The WeakReference means the reference handed to native_setup doesn't by itself keep the
		// engine reachable.
		native_setup(new WeakReference<VideoEngine>(engin));  
	}
	
    public long getmNativeContext() {
        return mNativeContext;
    }

	@Override
	protected void finalize() throws Throwable {
        android.util.Log.e("ljc", "as finalize call!!!!!!");
		// super.finalize() runs before native_finalize(), while release() goes through the
		// separate _release() call, so explicit release and collection take different native
		// paths.
		super.finalize();
    	native_finalize();
	}

    public void release() {
        android.util.Log.e("ljc", "as release call!!!!!!");
        _release();
    }
	
    public void setAudioParams(int sampleRate, int channels, int encodebitrate, int encodetype) {
    	// The four-argument form fixes frameSamples at 1024 and calls the native five-argument
    	// overload.
    	setAudioParams(sampleRate, channels, encodebitrate, 1024, encodetype);
    }
    public native void resetPublishParams();
    public native void setEncodeType(int encodetype);
	public native void setAudioSpeed(float speed);
    public native void setCaptureAudioLevel(int level);
    public native void setAudioMute(boolean mute);
    private native void native_setup(Object engin_this);
    private native void _release();
	private native void native_finalize();
	public native void setAudioParams(int sampleRate, int channels, 
    		int encodebitrate, int frameSamples, int encodetype);
    public native void setWaveFilePath(String raw, int flags);
    public native void setM4aFilePath(String mp4, int flags);
    public native void setAECEnable(boolean flags);
    public native void collectPublishInfo();
    public native void playMusic(String filename, long pos);
    public native void stopMusic();
    public native void setMusicGain(float leftVolume);
    public native void setVoiceGain(float rightVolume);
    public native long getMusicPos();
    public native int getMusicTime();
    public native void pauseRecordWaveFile(boolean flags);
    public native void startChorus(boolean flags);
    public native void stopChorus();
    public native void setHeadphone(boolean flags);
    public native void setEnableDrc(boolean flags);
    public native int getVoicePower();
    public native void setAudioEffectParams(String file);
    public native int getPlayTime();
    public native void startSend(int serverIp, int serverPort, int userId);
    public native void stopSend();
    public native Object getRecorderObj();
	public native void setEnvironment(int env);
	public native void setMusicTone(int tone);
	public native void enableVoiceEchoType(int speech);
    public native void setSendMP4();
    public native String getMusicPath();
    public native void setSendLink(int flag);
    public native void setEnableSpeechEngine(boolean enable);
	public native void enableVAD(boolean bIsEnable);
}
