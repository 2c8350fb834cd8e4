/*
 * Implements the BaseLiveImpl contract with every method body left empty, so room login, join-live
 * requests, publishing, playback, volume, SDK setup, cancel and release calls on this class all
 * return without doing anything.
 */
package com.quavatro.meelivevideo.zego;

import android.content.Context;

public class AVLiveImpl extends BaseLiveImpl {

    /**
     * Package-private, so only code in this package can construct it.
     */
    AVLiveImpl() {
    }

    @Override
    public void loginRoom(String roomId, String self_id, int liveType) {

    }

    @Override
    public void doRealLogin(String roomId, String self_id, int liveType) {}

    @Override
    public void loginToLongTimeRoom(String deviceId, String self_id, int liveType) {}

    @Override
    public void requestJoinLive() {

    }

    @Override
    public void acceptJoinLive(final int countDownSedond, final String streamId, String roomId, String userId) {

    }

    @Override
    public void stopLinkPlay() {

    }

    @Override
    public void startPublish(String mStreamID) {

    }

    @Override
    public void stopPublish() {

    }

    @Override
    public void setVolume(String streamID, int val) {

    }

    @Override
    public void startPlay(String streamID) {

    }

    @Override
    public void stopPlay(String streamID) {

    }

    @Override
    public void release() {

    }

    @Override
    public void initSDK(Context context, int liveContentType) {

    }

    @Override
    public void cancelJoinLive(int joinId, String streamId, String selfId, String livingId) {

    }
}
