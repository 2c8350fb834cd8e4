package com.quavatro.meelivevideo.zego;

import android.content.Context;
import android.view.Surface;

import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.util.HashMap;
import java.util.Map;

import sensetime.SenseTimeImpl;

/**
 * The Zego wrapper's shared body: keeps the settings handed to it and runs login, play and publish
 * on one ZegoLiveRoom. AVLiveImpl and AudioLiveImpl build on it.
 */
public abstract class BaseLiveImpl implements IZegoSaber {
    protected final ZegoLiveRoom mZegoLiveRoom = new ZegoLiveRoom();
    protected Context mContext;
    protected int mLiveContentType;
    protected long mAppId;
    protected byte[] mSignKey;
    protected VideoEvent.EventListener mVideoEventListener;
    protected VideoEvent.EventListener mPublisherEventListener;
    protected final Map<String, VideoEvent.EventListener> mPlayerEventListeners = new HashMap<>();
    protected final Map<String, Surface> mPlayViews = new HashMap<>();
    protected SenseTimeImpl mSenseTime;
    /** The camera frames' filter: hands each frame to SenseTime before Zego sends it. */
    protected VideoFilterFactoryDemo mFilterFactory;
    protected String mOriginUrl;
    protected String mForwardUrl;
    protected String mMixBGImg;
    protected String mCurBGMusic;
    protected String mPublishStreamId;
    protected boolean mFastPull;
    protected boolean mMeetStream;
    protected boolean mPublishMute;
    protected boolean mBeauty;
    protected float mAlScale = 1f;
    protected int mMusicGain = 100;
    protected int mVoiceGain = 100;

    @Override
    public void initSDK(Context context, int liveContentType) {
        mContext = context;
        mLiveContentType = liveContentType;
        mZegoLiveRoom.initSDK(mAppId, mSignKey);
    }

    @Override
    public void setSDKInfo(int type, long appId, byte[] signKey) {
        setSDKInfo(appId, signKey);
    }

    @Override
    public void setSDKInfo(long appId, byte[] signKey) {
        mAppId = appId;
        mSignKey = signKey;
    }

    @Override
    public void release() {
        if (mFilterFactory != null) {
            ZegoLiveRoom.setVideoFilterFactory(null);
            mFilterFactory = null;
        }
        mZegoLiveRoom.unInitSDK();
        mPlayerEventListeners.clear();
        mPlayViews.clear();
    }

    /** The filter factory, installed on the engine on first use. */
    protected VideoFilterFactoryDemo filterFactory() {
        if (mFilterFactory == null) {
            mFilterFactory = new VideoFilterFactoryDemo();
            mFilterFactory.setZegoLiveRoom(mZegoLiveRoom);
            ZegoLiveRoom.setVideoFilterFactory(mFilterFactory);
        }
        return mFilterFactory;
    }

    @Override public void setFaceParams(float thinChinParam, float thinFaceParam, float enlargeEyesParam) {
        filterFactory().setFaceParams(enlargeEyesParam, thinFaceParam, thinChinParam);
    }

    @Override public void setBeautyParams(float smoothingParam, float whiteningParam, float rosyParam) {
        filterFactory().setBeautyParams(rosyParam, smoothingParam, whiteningParam);
    }

    @Override public void setVideoEventListener(VideoEvent.EventListener eventListener) { mVideoEventListener = eventListener; }
    @Override public void setPlayerEventCallback(VideoEvent.EventListener l, String streamID) { mPlayerEventListeners.put(streamID, l); }
    @Override public void setPublisherEventCallback(VideoEvent.EventListener l) { mPublisherEventListener = l; }
    @Override public void enableTorch(boolean b) { }
    @Override public void startPlayBgMusic(String path, boolean repeat, long offset) { mCurBGMusic = path; }
    @Override public void stopPlayBgMusic() { mCurBGMusic = null; }
    @Override public void pauseBgMusic() { }
    @Override public void resumeBgMusic() { }
    @Override public long getMusicPos() { return 0; }
    @Override public void setPublishMute(boolean audio) { mPublishMute = audio; }
    @Override public void setIsFastPull(boolean fastPull) { mFastPull = fastPull; }
    @Override public void setMeetStream(boolean stream) { mMeetStream = stream; }
    @Override public void enableVAD(boolean stream) { }
    @Override public void setMusicGain(int gain) { mMusicGain = gain; }
    @Override public void setVoiceGain(int gain) { mVoiceGain = gain; }
    @Override public void setAudioEffectParams(String url) { }
    @Override public void enableBeauty(boolean enable) {
        mBeauty = enable;
        filterFactory().enableBeauty(enable);
    }
    @Override public void acceptJoinLive(int result, String zegoStreamID, String fromUserID, String mixStreamID) { }
    @Override public void cancelJoinLive(int result, String zegoStreamID, String fromUserID, String mixStreamID) { }
    @Override public void requestJoinLive() { }
    @Override public void setMixBGImg(String pullUrl) { mMixBGImg = pullUrl; }
    @Override public String getCurBGMusic() { return mCurBGMusic; }
    @Override public void setFourVideo(boolean openFour) { }
    @Override public void setAlScale(float s) { mAlScale = s; }
    @Override public int getNetWorkStateValue() { return 0; }
    @Override public void stopLinkPlay() {
        for (String stream : mPlayViews.keySet().toArray(new String[0])) {
            stopPlay(stream);
        }
    }
    @Override public void switchCamera() { }
    @Override public int getSoundLevelOfStream(String streamID) { return mZegoLiveRoom.getSoundLevelOfStream(streamID); }
    @Override public int getCaptureSoundLevel() { return mZegoLiveRoom.getCaptureSoundLevel(); }
    @Override public void setSendPicture(boolean isSendPicture, String streamID, String url) { }
    @Override public void setVideoParam(int hasDynamicPic, int map_id, int timeStamp, int reserve) { }
    @Override public void startRecordAudio(String addr, int duration, boolean isSend) { }
    @Override public void stopRecordAudio() { }
    @Override public void setOriginUrl(String pullUrl) { mOriginUrl = pullUrl; }
    @Override public void setForwardUrl(String pullUrl) { mForwardUrl = pullUrl; }
    @Override public void enableSendMirror(boolean stream) { }
    @Override public void setPlayViewFor(Surface view, String streamID, String uid) { mPlayViews.put(uid, view); }
    @Override public void setPreviewView(Surface view) { }
    @Override public void setCaptureParams(int width, int height, int fps, int colorFormat, int bitRate) { }
    @Override public void startPreview() { }
    @Override public void addPlayStreamReporter(String stream) { }
    @Override public void setVolume(String streamID, int v) { mZegoLiveRoom.setPlayVolume(v, streamID); }
    @Override public void setUseSpeaker(boolean stream) { }
    @Override public void setCommunicationMode(int mode) { }
    @Override public void setTestEnv(boolean test) { ZegoLiveRoom.setTestEnv(test); }
    @Override public void setAACType(int type) { }
    @Override public void setAACBitrate(int bitrate) { }
    @Override public void setSenseTime(SenseTimeImpl st) {
        mSenseTime = st;
        filterFactory().setSenseTime(st);
    }

    @Override
    public void startPublish(String stream) {
        if (mZegoLiveRoom.startPublishing(stream)) {
            mPublishStreamId = stream;
        }
    }

    @Override
    public void stopPublish() {
        mZegoLiveRoom.stopPublishing();
        mPublishStreamId = null;
    }

    @Override
    public void startPlay(String stream) {
        mZegoLiveRoom.startPlayingStream(stream, mPlayViews.get(stream));
    }

    @Override
    public void stopPlay(String stream) {
        mZegoLiveRoom.stopPlayingStream(stream);
    }

    @Override public void loginRoom(String roomId, String selfId, int liveType) { doRealLogin(roomId, selfId, liveType); }
    @Override public void loginToLongTimeRoom(String roomId, String selfId, int liveType) { doRealLogin(roomId, selfId, liveType); }
    @Override public void doRealLogin(String roomId, String selfId, int liveType) { mZegoLiveRoom.loginRoom(roomId); }
    @Override public void logoutRoom() { mZegoLiveRoom.logoutRoom(); }
    @Override public boolean isPublishingStream() { return mZegoLiveRoom.isPublishing(); }
    @Override public boolean isPlayingStream(String stream) { return mZegoLiveRoom.isPlayingStream(stream); }
    @Override public int getFPS() { return 0; }
    @Override public String getUID() { return mZegoLiveRoom.getRoomId(); }
}
