/*
 * Java side of a native video sender. Static initialization loads the native libraries and runs
 * native_init once. Each instance then hands native code a WeakReference to itself, so native
 * callbacks can reach it without keeping it alive. Preview frames are copied into a direct buffer
 * sized by setPreviewParams, and the native previewFrame reads from that buffer. Native events
 * come back through postEventFromNative, are queued on a main-thread handler and forwarded to the
 * listener. In the same way, chorus code pulls a remote music timestamp through a static callback.
 */
package com.quavatro.meelivevideo;

import com.quavatro.meelivevideo.quality.QualityAssurance;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class VideoSender implements VideoEvent.EventListener {
	static {
		VideoEngine.loadLibraries();
        native_init();
	}
	
	public VideoSender() {
        native_setup(new WeakReference<VideoSender>(this));
        // Applies log type 256 to QualityAssurance each time a sender is constructed.
        QualityAssurance.changeLogType(256);
    }
	
	
	public void setEventListener(VideoEvent.EventListener listener) {
        mEventListener = listener;
    }

    private ByteBuffer mByteBuffer;
    private int mCapLevel = 0;

    private static String TAG = "VideoSender-java";
    
    /**
     * Does nothing until setPreviewParams has allocated the buffer. Rewinding makes every frame
     * write from index 0, and with cap level 0 the byte array is copied in. An array longer than
     * the buffer makes put throw BufferOverflowException.
     */
    public void previewFrame(byte[] byteData) {
        if (mByteBuffer != null) {
        	mByteBuffer.rewind();
            if (mCapLevel == 0) {
            	mByteBuffer.put(byteData, 0, byteData.length);
            }
            previewFrame();
        } 
    }
    
    /**
     * Removes pending handler messages first, so no queued event reaches the listener after
     * release. Clearing the buffer afterwards turns later previewFrame calls into no-ops.
     */
    public void release() {
        if (mEventHandler != null)
            mEventHandler.removeCallbacksAndMessages(null);
        _release();
        mByteBuffer = null;
    }
	
	/**
	 * Buffer size depends on the cap level: level 0 allocates width*height*3/2 bytes (640x480
	 * gives 460800), and any other level allocates 4 bytes per pixel (640x480 gives 1228800). The
	 * values are then passed on to native code.
	 */
	public void setPreviewParams(int width, int height,
			int encoderType, int fps, int interval, int maxBitrate, int capLevel, boolean isGetOutputFrame, boolean isQavInit) {
		mCapLevel = capLevel;
		if (mCapLevel == 0) {
			mByteBuffer = ByteBuffer.allocateDirect(width * height * 3 / 2);
		} else {
			mByteBuffer = ByteBuffer.allocateDirect(width * height * 4);
		}
		
		_setPreviewParams(width, height, encoderType, fps, interval, maxBitrate, mCapLevel, isGetOutputFrame, isQavInit);
	}
	
	/**
	 * Native resources are finalized when the object is garbage collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		native_finalize();
	}
    
    private native void _release();

    // 获取预览回来的数据，给底层处理.
    private native void previewFrame();


    public native void _setPreviewParams(int width, int height,
                                         int encoderType, int fps, int interval, int maxBitrate, int capLevel, boolean isGetOutputFrame, boolean isQavInit);

    public native	void setOptInfo(String	optName,	String optValue,	boolean	isInt);

    public native	void setServerUrl(String url,	boolean	option);

    public native boolean isSending();

    public native Object getHWEncoder();

    public native void startSend(boolean enableCBR);

    public native void stopSend();

    public native void setBitrate(int maxBitrate, int intialBitrate);
    
    public native void setFrameRate(int increaseFactor, int decreaseFactor);
    
    public native int getNetWorkChangeValue();
    
    public native void setNetworkClass(int wwanType);

    public native void setInitBandWitdh(int wifi, int _2G, int _3G, int _4G);
    
    public native void setBweControlParm(int type, int min, int max);
    
    public native void setLinkType(int type);

    public native void setFrontMirror(boolean selfIsFront);
    
    public native void setVideoSpeed(float speed);

    public native void setFlip(boolean flip);

    public native void setFollowSingRole(boolean enable);

    public native void enableClsSecondOpen();

    public native void startChorus(boolean framePipe, boolean isSingRole, String bgmPath);

    public native void stopChorus(String outputPath);

    public native int sendSeiExtMsg(String extValue, String extkey, boolean sendDirect);

    public native int postEventAI(int eventType, String param, int retransTimes, long timestampMs);

    public native int setKronosInfo(String kronos_info, int kronos_ver, long kronos_delta, long kronos_quality, int reserved);

    public native void enableShortVideoSetting(boolean enableShortVideoSetting);

    public native void senderH264Data(int width, int height);

    public native void resetVideoCodec(int width, int height);

    public native void setNativeAudioCtx(long handle);

    private native void native_finalize();

    private static native void native_init();
    
    private native void native_setup(Object camera_this);

    /**
     * Read and written by the native side, so the field name and type must stay as they are.
     */
    private long mNativeContext; // accessed by native methods


    // Estab an event handler
    private VideoEvent.EventHandler mEventHandler = VideoEvent.EventHandler.getEventHandler(this);

    /**
     * Static entry point for native events, called with the weak reference given to native_setup.
     * If the instance has been collected the event is dropped. Otherwise it is posted as msg.what
     * to the main-thread handler, which calls onVideoEvent.
     */
    private static void postEventFromNative(Object VideoSender_ref,
            int event) {
        VideoSender mp = (VideoSender) ((WeakReference) VideoSender_ref)
                .get();
        if (mp == null) {
            return;
        }
        if (mp.mEventHandler != null) {
            mp.mEventHandler.sendEmptyMessage(event);
        }
    }

    private VideoEvent.EventListener mEventListener;

    /**
     * Lets Java code put an event code through the same main-thread path that native events use.
     */
    public void sendEvent(int event) {
    	if (mEventHandler != null) {
    		mEventHandler.sendEmptyMessage(event);
    	}
    }
    
    /**
     * Called on the main thread by EventHandler, which forwards msg.what unchanged.
     */
    @Override
    public void onVideoEvent(int event) {
    	if (mEventListener != null) {
    		mEventListener.onVideoEvent(event);
    	}
    }
    
    public static native void NV21_YUV420P(byte[] input, byte[] output, int w, int h);
    public static native void YV12_YUV420P(byte[] yv12bytes, byte[] i420bytes, int w, int h);
	
    public static native void beginQualityAssurance();
    public static native void	submitQualityInfo(boolean isMp4File);

    /*
        chorus callback
    */
    private VideoEvent.OnChorusGetRemoteMusicTs mChorusListener;

    /**
     * Returns 0 when the sender has been collected or no chorus listener is set; otherwise it
     * returns the listener's value to the native caller.
     */
    private static int postEventFromChorusGetRemoteMtsNative(Object VideoSender_ref) {
        VideoSender mp = (VideoSender) ((WeakReference) VideoSender_ref)
                .get();

        if (mp == null) {
            return 0;
        }

        if (mp != null && mp.mChorusListener != null) {
            return mp.mChorusListener.onGetRemteMusicTs();
        }

        return 0;
    }

    public void setChorusGetRemoteMusicTs(VideoEvent.OnChorusGetRemoteMusicTs listener) {
        mChorusListener = listener;
    }
}
