/*
 * Declares the operations of a live-video wrapper: SDK setup, face and beauty parameters, capture
 * and preview, publishing and playing streams, background music and audio recording, joining live
 * sessions and room login. ZegoKeeper reaches an implementation through ZegoFactory and calls only
 * the setSDKInfo overloads and setTestEnv. The state classes each hold one instance through
 * IMachineState.Stub. Setters return nothing, so the outcome of publishing, playing or login
 * reaches callers only through the VideoEvent listeners or the query methods at the end.
 */
package com.quavatro.meelivevideo.zego.interfaces;

import android.content.Context;
import android.view.Surface;

import com.quavatro.meelivevideo.VideoEvent;

import sensetime.SenseTimeImpl;

public interface IZegoSaber {

    public void initSDK(Context context, int cameraFacing);
    /**
     * ZegoKeeper's two setZegoAppInfo overloads forward their arguments unchanged to these two
     * overloads, with and without the leading type.
     */
    public void setSDKInfo(int type, long appId, byte[] signKey);
    public void setSDKInfo(long appId, byte[] signKey);
    public void release();
    public void setFaceParams(float thinChinParam, float thinFaceParam, float enlargeEyesParam);
    public void setBeautyParams(float smoothingParam, float whiteningParam, float rosyParam);
    /**
     * setPlayerEventCallback binds a listener to one stream id, while setPublisherEventCallback
     * and setVideoEventListener take a listener without an id.
     */
    public void setVideoEventListener(VideoEvent.EventListener eventListener);
    public void setPlayerEventCallback(VideoEvent.EventListener directPlayEventListner, String streamID);
    public void setPublisherEventCallback(VideoEvent.EventListener videoEventListner);
    public void enableTorch(boolean b);
    public void startPlayBgMusic(String path, boolean repeat, long  offset);
    public void stopPlayBgMusic();
    public void pauseBgMusic();
    public void resumeBgMusic();
    public long getMusicPos();
    public void setPublishMute(boolean audio);
    public void setIsFastPull(boolean fastPull);
    public void setMeetStream(boolean stream);
    public void enableVAD(boolean stream);
    public void setMusicGain(int stream);
    public void setVoiceGain(int stream);
    public void setAudioEffectParams(String url);
    public void enableBeauty(boolean stream);
    public void acceptJoinLive(int result, String zegoStreamID, String fromUserID, String mixStreamID);
    public void cancelJoinLive(int result, String zegoStreamID, String fromUserID, String mixStreamID);
    public void requestJoinLive();
    public void setMixBGImg(String pullUrl);
    public String getCurBGMusic();
    public void setFourVideo(boolean openFour);
    public void setAlScale(float s);
    public int getNetWorkStateValue();
    public void stopLinkPlay();
    public void switchCamera();
    public int getSoundLevelOfStream(String streamID);
    public int getCaptureSoundLevel();
    public void setSendPicture(boolean isSendPicture, String streamID, String url);
    public void setVideoParam(int hasDynamicPic , int map_id, int timeStamp, int reserve) ;
    public void startRecordAudio(String addr, int duration, boolean isSend);
    public void stopRecordAudio();
    public void setOriginUrl(String pullUrl);
    public void setForwardUrl(String pullUrl);
    public void enableSendMirror(boolean stream);
    public void setPlayViewFor(Surface view, String streamID, String uid);
    public void setPreviewView(Surface view);
    public void setCaptureParams(int width, int height, int fps, int colorFormat, int bitRate);
    public void startPreview();
    public void addPlayStreamReporter(String stream);
    public void setVolume(String streamID, int v);
    public void setUseSpeaker(boolean stream);
    public void setCommunicationMode(int mode);
    /**
     * ZegoKeeper.setZegoTestEnv passes its flag straight through to this method.
     */
    public void setTestEnv(boolean test);
    public void setAACType(int type);
    public void setAACBitrate(int bitrate);
    public void setSenseTime(SenseTimeImpl st);
    public void startPublish(String stream);
    public void stopPublish();
    public void startPlay(String stream);
    public void stopPlay(String stream);
    /**
     * All three login variants take the same uid, user name and int token.
     */
    public void loginRoom(String uid, String uname, int token);
    public void loginToLongTimeRoom(String uid, String uname, int token);
    public void doRealLogin(String uid, String uname, int token);
    public void logoutRoom();

    /**
     * Queries return state directly instead of reporting through a listener.
     */
    public boolean isPublishingStream();
    public boolean isPlayingStream(String stream);
    public int getFPS();
    public String getUID();

}
