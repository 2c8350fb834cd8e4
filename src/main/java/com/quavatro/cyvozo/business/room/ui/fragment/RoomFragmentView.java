package com.quavatro.cyvozo.business.room.ui.fragment;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.quavatro.cyvozo.business.room.adsvideo.entity.LiveAdsListEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * The room screen as seen by its controllers: content, live model, sharing, ads and gift
 * animation.
 */
public interface RoomFragmentView
{
    interface RecordListener
    {
        /**
         * Callbacks for the start, cancel and stop of a recording.
         */
        void onRecordStartListener();
        void onRecordCancelListener();
        void onRecordStopListener();
    }

    View getContentView();
    Activity getActivity2();
    boolean isCreator();
    LiveModel getLiveModel();
    String getTitleText();
    boolean isFullscreen();
    boolean isAdPlaying();
    void onPauseLive();
    void onExitRequested();
    void leaveRoom();
    /**
     * Takes a count already formatted for display at its text size.
     */
    void setChatterSize(int formatNumberByTextSize);
    void shareToQq(String userId);
    void shareToQzone(String userId);
    void shareToWeibo(String userId);
    void shareToWechat(String userId);
    void shareToWechatMoment(String userId);
    void onShareResult(String message);
    Handler getHandler();
    void resetGiftPanel();
    void openByType(int type);
    void hideAdsPanel();
    void onAdTask(LiveAdsListEntity.TasksBean bean);
    void stopGiftAnimation();
    void startGiftAnimation();

    /** Whether the room's video is playing; screens without a player answer false. */
    default boolean isPlaying() {
        return false;
    }

    /** Whether the screen's record panel is taking a video. */
    default boolean isRecording() {
        return false;
    }

    /** A screen recording ended; the screen leaves its record mode. */
    default void onRecordStop() {
    }

    /** A screen recording could not start; the screen resets its record UI. */
    default void onRecordReset() {
    }

    /** The chat target changed; the screen shows its chat input. */
    default void refreshChatState() {
    }
}
