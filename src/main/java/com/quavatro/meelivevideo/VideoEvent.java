/*
 * Defines the integer event codes and listener interfaces used across the video classes, plus two
 * Handler subclasses bound to the main looper that turn queued Message codes into listener
 * callbacks. EventHandler passes msg.what through unchanged, so the int a listener receives is one
 * of the constants below. EffectEventHandler instead maps codes 1 to 11 onto the separate
 * EffectEventListener methods. A single human-action listener is held in a static field and shared
 * by every caller in the process.
 */
package com.quavatro.meelivevideo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sensetime.stmobile.model.STHumanAction;

import java.nio.ByteBuffer;

public class VideoEvent {

    /**
     * Delivers effect callbacks on the main thread by switching on msg.what; a null listener means
     * messages are logged and then dropped.
     */
    static class EffectEventHandler extends Handler {

        private EffectEventListener mEventListener;

        /**
         * Returns null if Looper.getMainLooper() gives null, so callers must check the result
         * before sending messages.
         */
        public static EffectEventHandler getEventHandler(EffectEventListener effectEventListener) {
            Looper looper = Looper.getMainLooper();
            if (looper != null)
                return new EffectEventHandler(looper, effectEventListener);

            return null;
        }

        protected EffectEventHandler(Looper looper, EffectEventListener effectEventListener ) {
            super(looper);
            mEventListener = effectEventListener;

        }

        @Override
        public void handleMessage(Message msg) {
            // Logs every incoming message at error level, even when no listener is set.
            android.util.Log.e("EffectEvent", "mEventListener:" + mEventListener + " msg.what:" + msg.what);
            if (mEventListener != null) {
                // Codes 1, 8 and 9 read msg.obj; for code 1 it must be a String or the cast throws
                // ClassCastException. The pairs 4/5 and 6/7 become true/false for the same method,
                // so code 5 calls onMouthIsOpen(false). Any code outside 1 to 11 is ignored.
                switch (msg.what) {
                    case 1:
                        mEventListener.onVideoEffectEvent((String)msg.obj);
                        break;
                    case 2:
                        mEventListener.onVideoEffectEventFinish();
                        break;
                    case 3:
                        mEventListener.onVideoEffectEventError();
                        break;
                    case 4:
                        mEventListener.onMouthIsOpen(true);
                        break;
                    case 5:
                        mEventListener.onMouthIsOpen(false);
                        break;
                    case 6:
                        mEventListener.onEyeIsBlink(true);
                        break;
                    case 7:
                        mEventListener.onEyeIsBlink(false);
                        break;
                    case 8:
                        mEventListener.onAnimationEffectComplete(msg.obj);
                        break;
                    case 9:
                        mEventListener.onAnimationEffectBoutComplete(msg.obj);
                        break;
                    case 10:
                        mEventListener.onFaceDetect();
                        break;
                    case 11:
                        mEventListener.onNoFaceDetect();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Forwards msg.what as the event code, so a sender only needs sendEmptyMessage(code); for
     * example VideoSender posts native events this way and they arrive on the main thread.
     */
    static class EventHandler extends Handler {

        private EventListener mEventListener;

        public static EventHandler getEventHandler(EventListener eventListener) {
            Looper looper = Looper.getMainLooper();
            if (looper != null)
                return new EventHandler(looper, eventListener);

            return null;
        }

        protected EventHandler(Looper looper, EventListener eventListener) {
            super(looper);
            mEventListener = eventListener;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mEventListener != null) {
                mEventListener.onVideoEvent(msg.what);
            }
        }
    }

    /**
     * Receives the raw event code; compare it against the constants declared in this class.
     */
    public interface EventListener {
        void onVideoEvent(int event);
    }

    /**
     * Each method matches one or two EffectEventHandler message codes; the Object arguments are
     * whatever the sender placed in msg.obj.
     */
    public static interface EffectEventListener {
        void onVideoEffectEvent(String effectType);
        void onVideoEffectEventFinish();
        void onVideoEffectEventError();
        void onMouthIsOpen(boolean isOpen);
        void onEyeIsBlink(boolean isBlink);
        void onAnimationEffectComplete(Object context);
        void onAnimationEffectBoutComplete(Object context);
        void onFaceDetect();
        void onNoFaceDetect();

    }

    /**
     * Download progress callback reporting the progress value, the total size and the URL it
     * belongs to.
     */
    public static interface CacheDownloadProEventListener {
        void onCacheVideoDownloadEvent(int pro, int totalSize, String url);
    }

    public static interface CacheDownloadErrorCodeEventListener {
        void onCacheVideoDownloadErrorCodeEvent(int who, int errorCode, String url);
    }

    public static interface CacheDownloadInfoEventListener {
        void OnCacheDownloadInfoEventListener(String jsonString, String srcUrl);
    }

    /**
     * Reports the new rotation as an angle in degrees.
     */
    public static interface VideoRotationChangedEventListener {
        void OnVideoRotationChangedDegree(int degreee);
    }

    public static interface VideoSizeChangedListener {
        void OnVideoSizeChanged(int width, int height);
    }

    /**
     * Carries a payload buffer together with the version and length values that accompany it.
     */
    public static interface VideoPlayerSeiInfoEventListener {
        void onSeiInfo(int ver, int len, ByteBuffer buf);
    }

    public static interface RenderVideoDataListener {
        void OnRenderVideoDataBuffer(ByteBuffer buf);
    }

    /**
     * Polled synchronously for a timestamp; VideoSender returns 0 to its native caller whenever no
     * listener is set.
     */
    public static interface OnChorusGetRemoteMusicTs {
        int onGetRemteMusicTs();
    }


    /**
     * The values from here down are event codes delivered as msg.what through EventHandler to
     * EventListener.onVideoEvent.
     */
    public static final int RTMP_STREAM_KEEP_ALIVE = 0x1000;


    /**
     * Connection and stream lifecycle codes sit in the low range, 1 to 19.
     */
    public static final int NETWORK_PREPARING = 1;      //start networking
    public static final int NETWORK_PREPARED = 2;        // network opened
    public static final int NETWORK_ERROR = 3;            // network error, not opened or lost connection
    public static final int STREAM_PAUSED = 4;            // stream paused
    public static final int STREAM_BUFFERING = 5;            // buffer lost, buffering
    public static final int STREAM_CONTINUE = 6;          // buffer restore, continue
    public static final int STREAM_ENDED = 9;

    public static final int MUSIC_PLAY_COMPLETE = 10;

    public static final int MUSIC_PLAY_START = 11;

    public static final int COULD_PUSH_TO_HOT = 12;

    public static final int COULD_NOT_PUSH_TO_HOT = 13;

    public static final int CAMERA_CAN_NOT_OPEN = 14;

    public static final int CACHE_PLAY_PRO = 15;

    public static final int PLAYER_LOOP_REPEATE = 16;

    public static final int SEEK_FINISH = 17;
    public static final int PLAY_FINISH = 18;



    /**
     * Network and bitrate control codes use the 100 to 126 range, with 200 for a long network
     * outage.
     */
    public static final int LOW_BANDWIDTH = 101;

    public static final int BAD_BANDWIDTH = 102;

    public static final int NETWORK_UNREACH = 100;

    public static final int INC_BITRATE = 105;

    public static final int DEC_BITRATE = 106;

    public static final int BITERATE_FLOOR_LEVEL = 107;
    public static final int SWITCH_UP_STREAM_URL = 108;

    public static final int STREAM_NO_DATA = 110;

    public static final int KRONOS_SEND_KEY_FRAME = 112;

    public static final int NETWORK_CHECK_POINT = 103;

    public static final int NETWORK_OPTIMIZE_NO_EFFECT = 113;

    public static final int STREAM_COMPLETE = 19;

    public static final int RESET_SENDER = 104;

    public static final int RECONNECT_VIDEO = 121;

    public static final int RECONNECT_ALL = 122;

    public static final int MATCH_AUDIO_TS_OK = 123;

    public static final int MATCH_AUDIO_TS_FAIL = 124;

    public static final int AUDIO_CAP_NEED_AUTH = 125;

    public static final int MP4_RECORD_START = 126;

    public static final int KRONOS_NEED_REDISPATCH = 110;

    public static final int NETWORK_LONG_TIME_DISABLE = 200;

    /*chorus*/
    public static final int CHORUS_CREATE_EVNET = 0x9000;
    /**
     * Chorus events use the consecutive range starting at 0x9000, well apart from the decimal
     * codes.
     */
    public static final int CHORUS_JOIN_EVNET = 0x9001;
    public static final int CHORUS_END_EVNET = 0x9002;
    public static final int CHORUS_IS_FOLLOW_MODE_EVNET = 0x9003;
    public static final int CHORUS_IS_CHORUS_MODE_EVNET = 0x9004;
    public static final int CHORUS_DELAY_NOT_OK = 0x9005;
    public static final int CHORUS_DELAY_OK = 0x9006;
    public static final int CHORUS_JOIN_HALFWAY_EVENT = 0x9007;
    public static final int CHORUS_JOIN_HALFWAY_SUCCESS_EVENT = 0x9008;


    /*player begin*/
    public static final int PLAYER_CUR_BITRATE_UPDATE = 501;
    public static final int PLYAER_SWITCH_URL_EVENT = 502;

    public static final int VIDEO_FIRST_RENDERING    = 602;
    public static final int PLAY_PREPARED    = 603;
    public static final int MP_STOPED = 601;
    public static final int PLAYER_AUDIO_LINK_OPEN = 604;


    /**
     * Codes for publishing being stopped after a timeout.
     */
    public static final int STOP_PUBLISH_BACKGROUND_TIMEOUT = 210;
    public static final int STOP_PUBLISH_UPLOAD_TIMEOUT = 220;

    /**
     * Replaces the single process-wide listener; passing null clears it. The field has no
     * synchronization, so threads that set and read it are not ordered against each other.
     */
    public static void setHumanActionDataListener(humanActionDataListener humanActionDataListener) {
        mHumanActionDataListener = humanActionDataListener;
    }

    public static humanActionDataListener getHumanActionDataListener() {
        return mHumanActionDataListener;
    }

    private static humanActionDataListener mHumanActionDataListener;
    public interface humanActionDataListener {
        void onGetHumanActionData(STHumanAction humanAction);
    }
}
