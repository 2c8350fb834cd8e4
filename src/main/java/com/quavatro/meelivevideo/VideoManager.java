package com.quavatro.meelivevideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.quavatro.cyvozo.business.room.helper.ServiceInfoHelper;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.device_adapt.AdaptReqCallback;
import com.quavatro.meelivevideo.zego.ZegoFactory;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;

import sensetime.ControlInterface;
import sensetime.SenseTimeImpl;
import torviNor.beauty.BeautyManager;

/**
 * The live sender's front: camera preview, stream sending, background music, the beauty and
 * face-reshape settings (handed to the SenseTime frame processor) and the media file tools. Its
 * events reach the listener set with setEventListener on the main thread.
 */
public class VideoManager {
    /** Where the native SDK writes its log; VideoPlayer's global init reads it. */
    public static String mLogPath = "";

    /** SenseTime beautify slots (SenseTimeImpl): 0 redden, 1 smooth, 2 whiten, 3 enlarge eye, 4 shrink face, 5 shrink jaw. */
    private static final int ST_REDDEN = 0;
    private static final int ST_SMOOTH = 1;
    private static final int ST_WHITEN = 2;
    private static final int ST_ENLARGE_EYE = 3;
    private static final int ST_SHRINK_FACE = 4;
    private static final int ST_SHRINK_JAW = 5;

    private static boolean sdkLogOn;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private VideoEvent.EventListener mEventListener;
    private SenseTimeImpl mSenseTime;
    private BeautyManager mBeautyManager;
    private IZegoSaber mZegoSender;
    private VideoPlayer mMusicPlayer;
    private Camera mCamera;

    /** setParamBeauty types: 0 filter strength, 1 smoothing, 2 whitening. */
    private final float[] mBeautyParams = new float[3];
    /** setParamFaceReshape types 0 thin face, 1 big eye, 3 nose, 4 mouth, 5 small face, 6 chin, 7 narrow face. */
    private final float[] mFaceReshapeParams = new float[8];
    private int mBeautyMode;
    private boolean mBeautyOn;
    private boolean mStickerOn;
    private String mSticker;
    private String mFilterPath;
    private float mNvsEffectIntensity;
    private final java.util.List<String> mNvsEffects = new java.util.ArrayList<>();

    private String mSendUrl;
    private boolean mSending;
    private boolean mScreenSending;
    private boolean mScreenWaterMark;
    private boolean mKrnsAudioOnly;
    private boolean mLinkMode;
    private boolean mAudioMute;
    private boolean mHeadphone;
    private boolean mBeautySurfaceEncode;
    private boolean mPreviewSelfScale;
    private boolean mSendPicture;
    private String mSendPictureStream;
    private String mSendPictureUrl;
    private int mAudioSource;
    private int mAudioEncodeType;
    private int mVoiceEnvironment;
    private int mMusicGain = 100;
    private int mVoiceGain = 100;
    private int mMusicTone;
    private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private String mAudioEffectParams;
    private String mMusicPath;
    private int mAudioRecordSid;

    public VideoManager(Context context) {
        mContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    // ---- SDK log ----

    public static void startSDKLog() {
        sdkLogOn = true;
    }

    public static void stopSDKLog() {
        sdkLogOn = false;
    }

    public static boolean isSupportSTBeautyForLiving(Context context) {
        return AdaptConfigMgr.getInstance().getSupportCameraEffect();
    }

    /** The Zego audio wrapper's communication mode, for every room that uses it. */
    public static void SetZegoCommunicationMode(int mode) {
        IZegoSaber saber = ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE);
        if (saber != null) {
            saber.setCommunicationMode(mode);
        }
    }

    public static int createGifFromMp4(String mp4Name, String mp3Name, String saveName, float duration, int height, int width) {
        return VideoEffect.createGifFromMp4(mp4Name, mp3Name, saveName, duration, height, width);
    }

    public int obtainVideoFirstFrame(String videoName, String bitmapName) {
        return VideoEffect.obtainVideoFirstFrame(videoName, bitmapName);
    }

    public boolean synthetizeAudioVideoFile(String videoName, String audioName, String saveName) {
        return VideoEffect.synthetizeAudioVideoFile(audioName, videoName, saveName) == 0;
    }

    public boolean createVideoWithMaskImage(String videoIn, String maskImage, String videoOut) {
        return VideoEffect.createVideoWithMaskImage(videoIn, videoOut, maskImage) == 0;
    }

    public void initAdapt(AdaptReqCallback callback) {
        // The device settings are asked at the host table's SDK_INFO address.
        String host = ServiceInfoHelper.getServiceInfo("SDK_INFO");
        if (!TextUtils.isEmpty(host)) {
            AdaptConfigMgr.getInstance().setUrlHost(host);
        }
        AdaptConfigMgr.getInstance().initCache(callback, mContext);
    }

    // ---- events ----

    public void setEventListener(VideoEvent.EventListener listener) {
        mEventListener = listener;
        if (mMusicPlayer != null) {
            mMusicPlayer.setEventListener(listener);
        }
    }

    private void postEvent(final int event) {
        final VideoEvent.EventListener l = mEventListener;
        if (l != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onVideoEvent(event);
                }
            });
        }
    }

    // ---- beauty ----

    /** The frame processor that the camera frames pass through; made with its beautify stage on first use. */
    private SenseTimeImpl senseTime() {
        if (mSenseTime == null) {
            mSenseTime = new SenseTimeImpl(mContext);
            mSenseTime.initResources(8 | 4);
            if (mZegoSender != null) {
                mZegoSender.setSenseTime(mSenseTime);
            }
        }
        return mSenseTime;
    }

    public ControlInterface getSenseTimeHandler() {
        return senseTime().getControl();
    }

    public SenseTimeImpl getSenseTime() {
        return senseTime();
    }

    public BeautyManager getBeautyManager() {
        if (mBeautyManager == null) {
            mBeautyManager = new BeautyManager(mContext, this);
        }
        return mBeautyManager;
    }

    public void enableBeauty(boolean enable) {
        mBeautyOn = enable;
        if (mZegoSender != null) {
            mZegoSender.enableBeauty(enable);
        }
        ControlInterface control = getSenseTimeHandler();
        if (enable) {
            control.setBeautifyParam(ST_SMOOTH, mBeautyParams[1]);
            control.setBeautifyParam(ST_WHITEN, mBeautyParams[2]);
        } else {
            control.setBeautifyParam(ST_SMOOTH, 0f);
            control.setBeautifyParam(ST_WHITEN, 0f);
        }
    }

    public boolean isBeautyOn() {
        return mBeautyOn;
    }

    /** 0 basic beauty, 1 beauty with face reshaping. */
    public void setBeautyMode(int mode) {
        mBeautyMode = mode;
        if (mode == 0) {
            ControlInterface control = getSenseTimeHandler();
            control.setBeautifyParam(ST_ENLARGE_EYE, 0f);
            control.setBeautifyParam(ST_SHRINK_FACE, 0f);
            control.setBeautifyParam(ST_SHRINK_JAW, 0f);
        } else {
            applyFaceReshape();
        }
    }

    public int getBeautyMode() {
        return mBeautyMode;
    }

    public void setParamBeauty(int type, int value) {
        setParamBeauty(type, (float) value);
    }

    /** type 0 filter strength, 1 smoothing, 2 whitening; values 0..1. */
    public void setParamBeauty(int type, float value) {
        if (type < 0 || type >= mBeautyParams.length) {
            return;
        }
        mBeautyParams[type] = value;
        ControlInterface control = getSenseTimeHandler();
        if (type == 1) {
            control.setBeautifyParam(ST_SMOOTH, value);
        } else if (type == 2) {
            control.setBeautifyParam(ST_WHITEN, value);
        }
    }

    public float getParamBeauty(int type) {
        return mBeautyParams[type];
    }

    public void setParamFaceReshape(int type, int value) {
        setParamFaceReshape(type, (float) value);
    }

    /** type 0 thin face, 1 big eye, 3 nose, 4 mouth, 5 small face, 6 chin, 7 narrow face; values 0..1. */
    public void setParamFaceReshape(int type, float value) {
        if (type < 0 || type >= mFaceReshapeParams.length) {
            return;
        }
        mFaceReshapeParams[type] = value;
        if (mBeautyMode != 0 || type == 0 || type == 1) {
            applyFaceReshape();
        }
    }

    public float getParamFaceReshape(int type) {
        return mFaceReshapeParams[type];
    }

    private void applyFaceReshape() {
        ControlInterface control = getSenseTimeHandler();
        control.setBeautifyParam(ST_SHRINK_FACE, mFaceReshapeParams[0]);
        control.setBeautifyParam(ST_ENLARGE_EYE, mFaceReshapeParams[1]);
        control.setBeautifyParam(ST_SHRINK_JAW, mFaceReshapeParams[6]);
    }

    /** The Zego sender's four beauty values, 0..100 each. */
    public void setBeautyParam(int smoothing, int ruddy, int whitening, int sharpening) {
        mBeautyParams[1] = smoothing / 100f;
        mBeautyParams[2] = whitening / 100f;
        if (mZegoSender != null) {
            mZegoSender.setBeautyParams(smoothing / 100f, whitening / 100f, ruddy / 100f);
        } else {
            ControlInterface control = getSenseTimeHandler();
            control.setBeautifyParam(ST_SMOOTH, smoothing / 100f);
            control.setBeautifyParam(ST_WHITEN, whitening / 100f);
            control.setBeautifyParam(ST_REDDEN, ruddy / 100f);
        }
    }

    public void setSTBeauty(float enlargeEye, float shrinkFace, float shrinkJaw) {
        mFaceReshapeParams[1] = enlargeEye;
        mFaceReshapeParams[0] = shrinkFace;
        mFaceReshapeParams[6] = shrinkJaw;
        if (mZegoSender != null) {
            mZegoSender.setFaceParams(shrinkJaw, shrinkFace, enlargeEye);
        } else {
            applyFaceReshape();
        }
    }

    public void setSTBeauty(float enlargeEye, float shrinkFace, int shrinkJaw) {
        setSTBeauty(enlargeEye, shrinkFace, (float) shrinkJaw);
    }

    /** type 3: a filter pack's directory. */
    public void loadResourcePath(int type, String path) {
        if (type == 3) {
            mFilterPath = path;
        }
    }

    public String getFilterPath() {
        return mFilterPath;
    }

    public void setSticker(String sticker) {
        mSticker = sticker;
        getSenseTimeHandler().selectFaceSticker(sticker);
    }

    public void enableSticker(boolean enable) {
        mStickerOn = enable;
        getSenseTimeHandler().setRenderEnabled(enable);
    }

    public void enableFaceEffect(String path, boolean enable) {
        getSenseTimeHandler().selectFaceSticker(enable ? path : null);
    }

    public void enableEyeEffect(String path, boolean enable) {
        getSenseTimeHandler().selectFaceSticker(enable ? path : null);
    }

    public void addNvsEffectItem(String path) {
        if (path != null && !mNvsEffects.contains(path)) {
            mNvsEffects.add(path);
        }
    }

    public void removeNvsEffectItem(String path) {
        mNvsEffects.remove(path);
    }

    public void setNvsEffectIntensity(float intensity) {
        mNvsEffectIntensity = intensity;
    }

    // ---- camera ----

    /** The open preview camera, or null when none is open. */
    public Camera getCamera() {
        return mCamera;
    }

    public int getCameraFacing() {
        return mCameraFacing;
    }

    public void switchCameraFacing() {
        mCameraFacing = mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (mZegoSender != null) {
            mZegoSender.switchCamera();
        }
        if (mSenseTime != null) {
            mSenseTime.setMirror(mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        if (mBeautyManager != null) {
            mBeautyManager.onCameraSwitched(mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : 0);
        }
    }

    /** The preview's {width, height} from the device config's encoder settings (0 show, 1 short video). */
    public int[] getPreviewWH(int type) {
        com.quavatro.meelivevideo.device_adapt.Keys.ENC_PARAM_TYPE_[] types =
                com.quavatro.meelivevideo.device_adapt.Keys.ENC_PARAM_TYPE_.values();
        if (type < 0 || type >= types.length) {
            return null;
        }
        com.quavatro.meelivevideo.device_adapt.VideoEncParams p = AdaptConfigMgr.getInstance().getVideoEncParam(types[type]);
        return p == null ? null : new int[]{p.mWidth, p.mHeight};
    }

    public void initZoom(ViewGroup view, int screenX, int screenY) {
    }

    public void refreshSurface() {
    }

    public void previewUseSelfScale(boolean enable) {
        mPreviewSelfScale = enable;
    }

    public void setBeautySurfaceEncode(boolean enable) {
        mBeautySurfaceEncode = enable;
    }

    // ---- sending ----

    public void startSend(String url, boolean enableCBR) {
        if (url == null || url.isEmpty()) {
            return;
        }
        mSendUrl = url;
        mSending = true;
        if (mZegoSender != null) {
            mZegoSender.startPublish(url);
        }
        postEvent(VideoEvent.NETWORK_PREPARING);
    }

    public void stopSend() {
        if (mZegoSender != null) {
            mZegoSender.stopPublish();
        }
        mSending = false;
        mSendUrl = null;
    }

    public boolean isSending() {
        return mSending || mScreenSending;
    }

    /** Sending through a Zego wrapper rather than the SDK's own sender. */
    public boolean isZegoSending() {
        return mSending && mZegoSender != null;
    }

    /** Link mode: the sender goes through the Zego audio wrapper. */
    public void enableLinkMode(boolean enable, boolean audioOnly) {
        mLinkMode = enable;
        if (enable) {
            mZegoSender = ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE);
            if (mZegoSender != null && mSenseTime != null) {
                mZegoSender.setSenseTime(mSenseTime);
            }
        } else {
            if (mZegoSender != null) {
                mZegoSender.stopPublish();
                mZegoSender.stopPlayBgMusic();
                mSending = false;
            }
            mZegoSender = null;
        }
    }

    public void setKrnsUseAudioOnly(boolean audioOnly) {
        mKrnsAudioOnly = audioOnly;
    }

    public void setAudioSource(int source) {
        mAudioSource = source;
    }

    public void setAudioEncodeType(int type) {
        mAudioEncodeType = type;
    }

    public int getAudioRecordSid() {
        return mAudioRecordSid;
    }

    public void setAudioMute(boolean mute) {
        mAudioMute = mute;
        if (mZegoSender != null) {
            mZegoSender.setPublishMute(mute);
        }
    }

    public void setHeadphone(boolean headphone) {
        mHeadphone = headphone;
    }

    public void setVoiceEnvironment(int environment) {
        mVoiceEnvironment = environment;
    }

    public void setAudioEffectParams(String params) {
        mAudioEffectParams = params;
        if (mZegoSender != null) {
            mZegoSender.setAudioEffectParams(params);
        }
    }

    public void setVoiceGain(int gain) {
        mVoiceGain = gain;
        if (mZegoSender != null) {
            mZegoSender.setVoiceGain(gain);
        }
    }

    /** The captured voice level; 0 while nothing is captured. */
    public int getVoicePower() {
        if (mZegoSender != null) {
            return mZegoSender.getCaptureSoundLevel();
        }
        return mMusicPlayer != null ? mMusicPlayer.getVoicePower() : 0;
    }

    public void setSendPicture(boolean send, String streamId, String url) {
        mSendPicture = send;
        mSendPictureStream = streamId;
        mSendPictureUrl = url;
        if (mZegoSender != null) {
            mZegoSender.setSendPicture(send, streamId, url);
        }
    }

    public void initScreenLive(MediaProjection projection, int dpi, Object reserved, float x, float y, float w, float h,
                               Object reserved2, Bitmap waterMark, float markX, float markY, long uid) {
    }

    public void startSendScreenLive(String url, boolean landscape, boolean audio) {
        mSendUrl = url;
        mScreenSending = true;
    }

    public void stopSendScreenLive() {
        mScreenSending = false;
    }

    public void setShowScreenLiveWaterMark(boolean show) {
        mScreenWaterMark = show;
    }

    // ---- background music ----

    private VideoPlayer musicPlayer() {
        if (mMusicPlayer == null) {
            mMusicPlayer = new VideoPlayer(mContext);
            mMusicPlayer.setEventListener(mEventListener);
        }
        return mMusicPlayer;
    }

    public void playMusic(String path) {
        playMusic(path, 0);
    }

    public void playMusic(String path, long pos) {
        mMusicPath = path;
        if (mZegoSender != null) {
            mZegoSender.startPlayBgMusic(path, false, pos);
        } else {
            musicPlayer().playMusic(path, pos);
        }
        postEvent(VideoEvent.MUSIC_PLAY_START);
    }

    public void stopMusic() {
        mMusicPath = null;
        if (mZegoSender != null) {
            mZegoSender.stopPlayBgMusic();
        }
        if (mMusicPlayer != null) {
            mMusicPlayer.stop();
        }
    }

    public void pauseMusic() {
        if (mZegoSender != null) {
            mZegoSender.pauseBgMusic();
        } else if (mMusicPlayer != null) {
            mMusicPlayer.pause();
        }
    }

    public void resumeMusic(String path) {
        if (mZegoSender != null) {
            mZegoSender.resumeBgMusic();
        } else if (mMusicPlayer != null) {
            mMusicPlayer.playMusic(path, mMusicPlayer.getCurrentPosition());
        }
    }

    public long getMusicPos() {
        if (mZegoSender != null) {
            return mZegoSender.getMusicPos();
        }
        return mMusicPlayer != null ? mMusicPlayer.getCurrentPosition() : 0;
    }

    /** The background music's play time in ms. */
    public int getMusicTime() {
        return (int) getMusicPos();
    }

    public void setMusicGain(int gain) {
        mMusicGain = gain;
        if (mZegoSender != null) {
            mZegoSender.setMusicGain(gain);
        }
        if (mMusicPlayer != null) {
            mMusicPlayer.setVolume(gain / 100f);
        }
    }

    public void setMusicTone(int tone) {
        mMusicTone = tone;
    }

    public boolean isSupport(int feature) {
        return false;
    }

    // ---- release ----

    public void release() {
        stopSend();
        stopSendScreenLive();
        stopMusic();
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    public void finalRelease() {
        if (mMusicPlayer != null) {
            mMusicPlayer.release();
            mMusicPlayer = null;
        }
        if (mSenseTime != null) {
            mSenseTime.release();
            mSenseTime = null;
        }
        mEventListener = null;
    }
}
