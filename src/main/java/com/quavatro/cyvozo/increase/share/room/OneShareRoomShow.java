/*
 * Cycles the live-room share entry icon. A timer ticks every 15 seconds, and each tick, posted to
 * the view's UI thread, advances a frame counter through 0 to 7. Frame 0 shows the icon of the
 * most recent share channel and frame 1 restores the default. With the first tick at 15 s, the
 * channel icon appears at 15 s, the default at 30 s and the channel icon again at 135 s. reset
 * stops the timer and restores the default icon; release stops it and drops the view.
 */
package com.quavatro.cyvozo.increase.share.room;

import android.widget.ImageView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;

/**
 * 引流和微信好友分享轮询展示
 */
public class OneShareRoomShow implements RoomShareShow {

    /**
     * Indexed by getRecentShareType results 0 to 5; index 1 is also used when there is no recent
     * share.
     */
    private static final int[] SHARE_IMAGES = new int[]{
            R.drawable.room_oper_share_bg,
            R.drawable.share_red_packet,
            R.drawable.share_wx_friends_circle,
            R.drawable.feed_browse_share_weibo,
            R.drawable.share_qq_friends,
            R.drawable.share_qq_friends
    };

    private DelayedTaskScheduler timer;
    /**
     * Starts at -1 so the first tick lands on frame 0.
     */
    private int frameIndex = -1;
    public ImageView imageView;

    /**
     * @param imageView 直播间分享入口
     */
    public OneShareRoomShow(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * 开启定时器：用于定时调整分享入口的图片
     */
    @Override
    public void start() {

        if (this.imageView == null) {
            return;
        }

        // Cancels any earlier timer so two schedules never run at once; imageView is kept.
        reset();

        if (timer == null) {
            timer = new DelayedTaskScheduler();
        }

        ScheduledTask task = new ScheduledTask() {
            @Override
            public void run() {

                if (imageView != null) {
                    // frameIndex is changed only inside this posted runnable, so it changes on the
                    // UI thread.
                    imageView.post(() -> {
                        // 8帧一轮：第0帧显示最近分享渠道图标，第1帧恢复默认图标
                        frameIndex++;
                        if (frameIndex == 8) {
                            frameIndex = 0;
                        }
                        if (frameIndex == 0) {
                            updateImage();
                        } else if (frameIndex == 1) {
                            showDefaultImage();
                        }
                    });
                } else {
                    timer.cancel();
                }

            }
        };
        timer.schedule(task, 15000, 15000);
    }

    private void updateImage() {

        if (imageView == null) {
            return;
        }

        int shareType = ShareRoomDelegate.getRecentShareType(ServiceLocator.getInstance().getService(LoginService.class).getUid());
        if (shareType >= 0) {
            // Example: a WEIBO share within the last seven days yields 3, which selects the fourth
            // image.
            imageView.setImageResource(SHARE_IMAGES[shareType]);
        } else {
            imageView.setImageResource(SHARE_IMAGES[1]);
        }

    }

    private void showDefaultImage() {
        if (imageView == null) {
            return;
        }
        imageView.setImageResource(R.drawable.room_oper_share_bg);
    }

    @Override
    public void reset() {

        // After release clears imageView, reset does nothing.
        if (imageView == null) {
            return;
        }

        frameIndex = -1;
        imageView.setImageResource(R.drawable.room_oper_share_bg);

        // Only the timer is stopped here; imageView is kept so start can run again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void release() {
        // Acts only while a timer exists. After release, start, reset and the frame updates return
        // early because imageView is null.
        if (timer == null) {
            return;
        }
        try {
            timer.cancel();
            imageView = null;
        } catch (Throwable e) {
            IKLog.error("OneShareRoomShow", "", e);
        }
    }

}
