/*
 * Shows the progress of an issue upload as a bar, a percent label and a cover thumbnail of the
 * first local media item. While the view is attached, ProgressHandler polls IssueManager every 100
 * ms and passes the value to setProgress, which animates the bar toward it on a 0–10000 scale.
 * When IssueManager reports it is no longer issuing, or the shown percent reaches 100,
 * setProgressImmediately jumps to the final value, cancels polling and posts a TimedCount(1)
 * event. Detaching stops the animator and polling, resets a full bar to zero and unsubscribes any
 * pending video-thumbnail load.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;
import com.quavatro.cyvozo.dynamiccomponent.event.TimedCount;
import com.quavatro.cyvozo.dynamiccomponent.entity.LocalFeed;
import com.quavatro.cyvozo.dynamiccomponent.manager.IssueManager;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.business.shortvideo.util.VideoThumbnails;

import java.lang.ref.WeakReference;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Subscription;

public class IssueProgressView extends CustomBaseViewLinear {
    private SimpleDraweeView coverImage;

    private ImageView playIcon;
    public TextView progressText;
    public ProgressBar progressBar;
    /**
     * Public and shared with ProgressHandler, which reschedules itself through this field; a null
     * handler skips both starting the polling and the stop-and-event step in
     * setProgressImmediately.
     */
    public ProgressHandler handler;

    /**
     * Current bar animation; each new target cancels it and removes its listeners, so an old
     * animation cannot overwrite a newer value.
     */
    private ValueAnimator progressAnimator;

    /**
     * Subscription returned by VideoThumbnails for a video cover, kept so resetProgress can
     * unsubscribe it when the view detaches.
     */
    private Subscription uploadSubscription;
    /**
     * Cover decode size: 40 dp converted to pixels once per instance and used for both width and
     * height.
     */
    private final int coverSize = DensityUtils.dpToPx(AppContext.getContext(), 40f);

    public IssueProgressView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.component_layout_issue_progress;
    }

    @Override
    protected void initViews() {
        coverImage = (SimpleDraweeView) findViewById(R.id.image);
        playIcon = (ImageView) findViewById(R.id.iv_play);
        progressText = (TextView) findViewById(R.id.tv_issuing);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The handler holds only a weak reference, so queued poll messages do not keep a detached
        // view reachable.
        handler = new ProgressHandler(new WeakReference<IssueProgressView>(this));
    }

    public void setProgress(int progress) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("issue---progress---%s", progress);
        }
        // Clamps to the bar's 0–10000 scale, e.g. -5 becomes 0 and 12000 becomes 10000.
        final int targetProgress = Math.min(10000, Math.max(0, progress));
        // When no upload is running the value is final, so it is shown without animation and
        // polling stops.
        if (!IssueManager.getInstance().isIssuing()) {
            setProgressImmediately(targetProgress);
            return;
        }
        if (progressBar == null) {
            return;
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
        }
        int currentProgress = progressBar.getProgress();
        // A lower target means a new upload has started, so the animation starts from 0 instead of
        // running the bar backwards.
        if (currentProgress > targetProgress) {
            currentProgress = 0;
        }
        // An unchanged value needs no animation, but the label and the 100% check still run.
        if (currentProgress == targetProgress) {
            updateProgressUi(targetProgress);
            return;
        }

        progressAnimator = ObjectAnimator.ofInt(currentProgress, targetProgress);
        // The 110 ms linear run overlaps the 100 ms poll, so a new target usually arrives before
        // it ends and the next animation continues from the bar's current value.
        progressAnimator.setDuration(110);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (progressBar == null) {
                    return;
                }
                final int val = (int) animation.getAnimatedValue();
                updateProgressUi(val);
            }
        });
        progressAnimator.start();
    }

    private void updateProgressUi(int progress) {
        progressBar.setProgress(progress);

        // Converts the 0–10000 value to a rounded percent: 4567 gives 46, and anything from 9950
        // up rounds to 100.
        int mProgress = Math.round(progress * 1.0f / 100);
        if (progressText != null) {
            progressText.setText(AppContext.getString(R.string.issue_progress, mProgress) + "%");
        }
        // Reaching 100 finishes the display: the bar jumps to 10000, and the animator and polling
        // are cancelled and the TimedCount event is posted.
        if (mProgress == 100) {
            setProgressImmediately(10000);
        }
    }

    private void setProgressImmediately(int progress) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
        }
        if (progressText != null) {
            int mProgress = Math.round(progress * 1.0f / 100);
            progressText.setText(AppContext.getString(R.string.issue_progress, mProgress) + "%");
        }
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (handler != null) {
            // Clearing all messages ends the polling loop; the event is posted whenever progress
            // is forced final, including on an attach while no upload runs.
            handler.removeCallbacksAndMessages(null);
            EventBus.getDefault().post(new TimedCount(1));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("issue---progress---%s", "onAttachedToWindow");
        }
        if (handler != null) {
            // Starts the poll loop; the first message runs at once, and each message schedules the
            // next one before it reads the progress.
            handler.sendEmptyMessage(1);
        }
        // The cover is rebuilt on every attach from IssueManager's current local feed.
        refreshCover();
        super.onAttachedToWindow();
    }

    private void refreshCover() {
        // Hidden first, so only video covers end up showing the play icon.
        playIcon.setVisibility(GONE);
        final LocalFeed lastFeed = IssueManager.getInstance().getLocalFeed();
        // Without a local feed, a default placeholder is shown and tagged "default".
        if (lastFeed == null) {
            ImageLoader2.loadImage("", coverImage, R.drawable.default_head2, 40, 40);
            coverImage.setTag("default");
            return;
        }
        final List<IssueMediaItem> items = lastFeed.items;
        // An empty media list or a null first item leaves whatever cover was already shown.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        final IssueMediaItem item = items.get(0);
        if (item == null) {
            return;
        }
        // Cover by media type: 1 loads the local picture file, 2 and 4 decode the first video
        // frame and show the play icon, 3 shows a voice placeholder, and other types leave the
        // cover unchanged.
        if (item.type == 1) {
            ImageLoader2.loadImage(coverImage, "file://" + item.picUrl, coverSize, coverSize, ImageRequest.CacheChoice.SMALL);
        } else if (item.type == 2 || item.type == 4) {
            playIcon.setVisibility(VISIBLE);
            uploadSubscription = VideoThumbnails.displayFirstFrame(coverImage, coverSize, coverSize, null, item.localVideo);
        } else if (item.type == 3) {
            ImageLoader2.loadImage("", coverImage, R.drawable.issue_voice_default_upload_img, 40, 40);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("issue---progress---%s", "onDetachedFromWindow");
        }
        resetProgress();
    }

    private void resetProgress() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // A bar left at its maximum is reset to 0, so the next attach does not start by
            // showing a finished upload; partial progress is kept.
            if (progressText != null && progressBar != null && progressBar.getProgress() == progressBar.getMax()) {
                progressBar.setProgress(0);
                progressText.setText(AppContext.getString(R.string.issue_progress, 0) + "%");
            }
        }
        if (uploadSubscription != null) {
            uploadSubscription.unsubscribe();
            uploadSubscription = null;
        }
    }

    /**
     * Polling handler. Message 1 schedules itself again after 100 ms and then pushes the current
     * upload progress into the view. It stops when the view has been collected or when
     * setProgressImmediately clears its queue.
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<IssueProgressView> viewRef;

        protected ProgressHandler(WeakReference<IssueProgressView> viewRef) {
            this.viewRef = viewRef;
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef == null) {
                return;
            }
            final IssueProgressView view = viewRef.get();
            if (view == null) {
                return;
            }
            if (msg.what == 1) {
                // Scheduling comes before setProgress on purpose: if setProgress finalizes and
                // clears the queue, the message just sent is removed as well, which ends the loop.
                view.handler.sendEmptyMessageDelayed(1, 100);
                view.setProgress(IssueManager.getInstance().getUploadProgress());
            }
        }
    }
}
