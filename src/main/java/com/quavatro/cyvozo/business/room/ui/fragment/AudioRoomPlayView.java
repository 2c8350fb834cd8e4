package com.quavatro.cyvozo.business.room.ui.fragment;

import android.app.Activity;
import android.view.View;

import com.quavatro.cyvozo.business.room.adsvideo.entity.LiveAdsListEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * The play view of an audio room (FM and Eden). An audio room has no video player, ads or record
 * share, so these answers do nothing; the room bases keep the answers that differ.
 */
public interface AudioRoomPlayView extends RoomPlayView
{
    @Override
    default void resetPlayer() {
    }

    @Override
    default int getPlayState() {
        return 0;
    }

    @Override
    default boolean isPlaying() {
        return false;
    }

    @Override
    default void setScreenState(int state, boolean animation) {
    }

    @Override
    default boolean isFullscreenMode() {
        return false;
    }

    @Override
    default void setFullscreen(boolean fullscreen) {
    }

    @Override
    default void setControlsEnabled(boolean enabled) {
    }

    @Override
    default void reset() {
    }

    @Override
    default void destroy() {
    }

    @Override
    default void setMuted(boolean muted) {
    }

    @Override
    default void setPlayerVisible(boolean b) {
    }

    @Override
    default void release() {
    }

    @Override
    default boolean isPaused() {
        return false;
    }

    @Override
    default View getContentView() {
        return getRootView();
    }

    @Override
    default Activity getActivity2() {
        return getHostActivity();
    }

    @Override
    default String getTitleText() {
        LiveModel live = getLiveModel();
        return live == null ? "" : live.name;
    }

    @Override
    default boolean isFullscreen() {
        return false;
    }

    @Override
    default boolean isAdPlaying() {
        return false;
    }

    @Override
    default void setChatterSize(int formatNumberByTextSize) {
    }

    @Override
    default void shareToQq(String userId) {
    }

    @Override
    default void shareToQzone(String userId) {
    }

    @Override
    default void shareToWeibo(String userId) {
    }

    @Override
    default void shareToWechat(String userId) {
    }

    @Override
    default void shareToWechatMoment(String userId) {
    }

    @Override
    default void onShareResult(String message) {
    }

    @Override
    default void resetGiftPanel() {
    }

    @Override
    default void openByType(int type) {
    }

    @Override
    default void hideAdsPanel() {
    }

    @Override
    default void onAdTask(LiveAdsListEntity.TasksBean bean) {
    }

    @Override
    default void stopGiftAnimation() {
    }

    @Override
    default void startGiftAnimation() {
    }

    @Override
    default void onLayoutComplete(int layoutWidth, int layoutHeight, int offsetX, int offsetY, int videoHeight) {
    }
}
