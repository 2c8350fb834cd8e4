/*
 * Shows a share icon on an ImageView and, 30 seconds after binding, swaps it for an icon chosen
 * from the current user's most recent share. bindIcon shows the default icon at index 0 and
 * registers an IconRefreshTask under the given id. When the task's timer fires, it posts to the
 * view, reads the user's last share type and time from PreferenceStore and sets the matching icon.
 * unbindIcon cancels the timer for a matching view and restores the default icon. Tasks hold the
 * view weakly, so a view that has been collected is skipped.
 */
package com.quavatro.cyvozo.dynamiccomponent.share;

import android.widget.ImageView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.dynamiccomponent.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 带定时器的分享加载管理器
 */
public class ShareIconLoader {
    /**
     * Index 0 is the default icon; getIconIndex returns indexes into this array.
     */
    private final static int[] shareIcons = {R.drawable.dynamic_share,
            R.drawable.feed_browse_share_weixi, R.drawable.feed_browse_share_circle,
            R.drawable.feed_browse_share_weibo, R.drawable.feed_browse_share_qzone,
            R.drawable.feed_browse_share_qq};

    private static ShareIconLoader instance = new ShareIconLoader();

    public static ShareIconLoader getInstance() {
        return instance;
    }


    /**
     * Maps a caller-chosen id to its latest refresh task. An entry is replaced on rebinding and is
     * not removed on unbinding.
     */
    private Map<String, IconRefreshTask> iconTasks = new HashMap<>();


    class IconRefreshTask {
        private final WeakReference<ImageView> viewRef;
        private DelayedTaskScheduler task;
        IconRefreshTask(ImageView imageView) {
            this.viewRef = new WeakReference<>(imageView);

            scheduleRefresh();
        }

        private void scheduleRefresh() {
            // Cancels any timer this task already holds before creating the next one.
            Optional.ofNullable(this.task).ifPresent(DelayedTaskScheduler::cancel);

            this.task = new DelayedTaskScheduler();

            // The delay is 5 × 6 × 1000 = 30,000 ms, so the icon changes 30 seconds after binding.
            this.task.schedule(new ScheduledTask() {
                private static void postUpdate(final ImageView imageView) {
                    // The timer callback hands the icon change to the view's message queue with
                    // post, so setImageResource runs on the thread that owns the view.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            applyIcon(imageView);
                        }
                    });
                }

                @Override
                public void run() {
                    Optional.ofNullable(viewRef.get()).ifPresent(view -> postUpdate(view));
                }

                private static void applyIcon(ImageView imageView) {
                    int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                    int index = ShareIconLoader.getIconIndex(uid);
                    imageView.setImageResource(shareIcons[index]);
                }
            }, 5L * 6 * 1000);
        }

        private void cancelRefresh() {
            Optional.ofNullable(this.task).ifPresent(DelayedTaskScheduler::cancel);
        }

        /**
         * Compares by identity. A collected view makes get return null, which matches no live
         * view.
         */
        private boolean isBoundTo(ImageView imageView) {
            return this.viewRef.get() == imageView;
        }
    }


    public void bindIcon(String id, ImageView imageView) {
        if (imageView == null) {
            return;
        }

        // 设置默认的图片
        imageView.setImageResource(shareIcons[0]);


        // 取消之前的定时器
        IconRefreshTask task = iconTasks.get(id);

        // A task for this id is cancelled only when it is bound to the same view; the new task
        // then takes its place in the map.
        if (task != null && task.isBoundTo(imageView)) {
            task.cancelRefresh();
        }

        // 设置定时器以及显示默认图片
        imageView.setImageResource(shareIcons[0]);  // 默认第一个

        task = new IconRefreshTask(imageView);

        iconTasks.put(id, task);
    }

    public void unbindIcon(String id, ImageView imageView) {
        if (imageView == null) {
            return;
        }

        IconRefreshTask task = iconTasks.get(id);

        if (task != null && task.isBoundTo(imageView)) {
            task.cancelRefresh();
        }

        imageView.setImageResource(shareIcons[0]);
    }


    private static int getIconIndex(int uid) {
        // Both keys are prefixed with the uid, so each user keeps a separate last share type and
        // time. The defaults are type 3 and time 0.
        PreferenceStore.IntPreference lastShareType = PreferenceStore.of(uid + "LAST_SHARE_TYPE_INT", 3);
        long lastShareTime = PreferenceStore.of(uid + "LAST_SHARE_TIME", 0L).get();
        // 7 × 24 × 3600 × 1000 = 604,800,000 ms, seven days, which still fits in an int. With the
        // default time of 0 the share counts as out of date and index 1 is used.
        boolean outOfDate = System.currentTimeMillis() - lastShareTime > 7 * 24 * 3600 * 1000;
        if (outOfDate) {
            return 1;
        } else {
            // Maps the stored type to an icon index; for example, type 4 shared two days ago gives
            // index 2. Types outside 1 to 5 fall back to the default icon at 0.
            switch (lastShareType.get()) {
                case 1:
                    return 5;
                case 2:
                    return 4;
                case 3:
                    return 1;
                case 4:
                    return 2;
                case 5:
                    return 3;
                default:
                    return 0;
            }
        }
    }
}
