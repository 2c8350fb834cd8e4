/*
 * Shows room notices as a marquee. showNotice takes the isBusy lock, builds the styled text,
 * background and head icon, measures the views, then plays slide-in, text scroll and slide-out one
 * after another. When the set ends, the weak listener calls hideView, which hides the banner,
 * clears the lock and posts the message that loads the next queued notice. The widths stored by
 * measureContainer set the scroll distance and the exit distance.
 */
package com.quavatro.cyvozo.business.room.broadcast;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.entity.RoomLiveNotice;
import com.quavatro.cyvozo.business.room.noticehelper.NoticeLayoutHelper;
import com.quavatro.cyvozo.business.room.noticehelper.NoticeTrackHelper;
import com.quavatro.cyvozo.business.room.ui.fragment.CreateRoomFragment;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.model.NoticeItem;
import com.quavatro.cyvozo.user.label.style.LabelStyleHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RoomBroadCastView extends BaseBroadCastView {
    private static final String TAG3 = "RoomBroadCastView";

    private View topHolder;
    /**
     * Widths measured for the current notice in measureContainer; the animators built right after
     * read them.
     */
    private int textWidth;
    private int noticeLayoutWidth;
    private int iconWidth;
    /**
     * Holds the last full-screen flag seen; it decides the text size and what isLandscape reports
     * to number spans.
     */
    private boolean fullScreen = false;

    public RoomBroadCastView(Context context) {
        this(context, null);
    }

    public RoomBroadCastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_broadcast_room;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initChildViews() {
        topHolder = findViewById(R.id.room_top_holder);
    }

    private void playNotice(NoticeItem tag, String noticeString) {
        setVisibility(VISIBLE);
        liveNotice = null;

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator slideIn = createSlideInAnimator();
        ObjectAnimator scroll = createTextScrollAnimator(tag, noticeString);
        ObjectAnimator slideOut = createSlideOutAnimator();
        // Each animator waits for the one before it: 1 s in, a 500 ms delay plus the scroll time,
        // then a 1.5 s delay plus 1 s out.
        animatorSet.playSequentially(slideIn, scroll, slideOut);
        animatorSet.addListener(new WeakAnimatorListener(this));
        animatorSet.start();
    }

    private ObjectAnimator createSlideInAnimator() {
        // Clears the leftward shift left by the previous notice's scroll.
        noticeText.setTranslationX(0);
        return createEnterAnimator(this, containerWidth - PADDING);
    }

    private ObjectAnimator createSlideOutAnimator() {
        final int startX = containerWidth - PADDING * 2;
        final int startDelay = 1500;
        // With containerWidth 1080 and PADDING 30, startX is 1020; a 600 px text layout exits by
        // 630, and a 1500 px one is capped at 1050.
        final int translationX = Math.min(startX, noticeLayoutWidth) + PADDING;
        return createExitAnimator(this, translationX, startDelay);
    }

    /**
     * 文字滚动动画
     * 集成动画具体可查看BaseBroadcastView对应动画处理
     * @param tag
     * @param noticeString
     * @return
     */
    private ObjectAnimator createTextScrollAnimator(NoticeItem tag, String noticeString) {
        final int textScreenWidth = NoticeLayoutHelper.availableWidthNoAvatar(containerWidth, PADDING, iconWidth);
        // The distance is how far the text overflows its visible area, plus 5 px. For textWidth
        // 900 and 700 available it gives 205. Text that fits gives 0 and stays still.
        final int dx = Math.max(textWidth - textScreenWidth + 5, 0);
        // noticeString comes from the builder's characters, so each gift icon counts as one
        // character in the timing.
        final long duration = calcDuration(noticeString, textScreenWidth, dx);
        return createScrollAnimator(noticeText, dx, 500, duration);
    }

    @Override
    protected void showNotice(NoticeItem tag) {
        if (isBusy) {
            return;
        }
        isBusy = true;

        // Text size changes only when the flag flips, and this runs before buildNoticeText, so
        // number spans see the current isLandscape.
        if (CreateRoomFragment.isFullScreen != fullScreen) {
            fullScreen = CreateRoomFragment.isFullScreen;
            setLargeText(fullScreen);
        }

        RoomLiveNotice notice = tag.notice;
        if (notice == null) {
            // Both early returns go through scheduleNext, which frees the lock taken above and
            // posts the next load.
            scheduleNext();
            return;
        }

        SpannableStringBuilder builder = buildNoticeText(notice);
        if (builder == null) {
            IKLog.verbose("lhz", "realLoadData room text null");
            scheduleNext();
            return;
        }

        // Background, head icon and text are set before measureContainer so the measured widths
        // belong to this notice.
        applyLabels(noticeTextLayout, notice.bgColors, 25);
        updateHeadIcon(notice);
        noticeText.setText(builder);
        noticeContainer.setClickable(false);
        noticeText.setClickable(false);

        NoticeTrackHelper.trackShow(notice);

        measureContainer();

        playNotice(tag, builder.toString());
    }

    private void applyLabels(View targetView, ArrayList<String> labels, int radius) {
        // With no colours the layout keeps whatever background it already had.
        if (labels == null || labels.size() == 0) {
            return;
        }

        //设置渐变背景
        LabelStyleHelper.setGradientBackground(targetView, labels, radius, null, 1, 178);
    }

    /**
     * 对所有子项的宽度进行测量存储
     */
    @Override
    protected void measureContainer() {
        super.measureContainer();

        textWidth = noticeText.getMeasuredWidth();

        noticeLayoutWidth = noticeTextLayout.getMeasuredWidth();

        // An INVISIBLE small icon (head icon types 2 and 3) still counts, since it keeps its
        // layout space.
        iconWidth = leftSmallIcon.getVisibility() != View.GONE ? leftSmallIcon.getMeasuredWidth() : 0;
    }

    @Override
    protected void handleCustomMessage(BaseBroadCastView parent, Message msg) {
    }

    @Override
    protected void loadLeftSmallIcon(String iconUrl, SimpleDraweeView draweeView) {
        int iconSize = DensityUtils.dpToPx(AppContext.getContext(), 15);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftSmallIcon.getLayoutParams();
        // The new width takes effect on the next measure, which showNotice runs after
        // updateHeadIcon.
        layoutParams.width = iconSize;

        ImageLoader2.loadImage(iconUrl, draweeView, -1, iconSize, iconSize);
    }

    @Override
    protected void loadConvexIcon(String iconUrl, SimpleDraweeView draweeView) {
        int iconSize = DensityUtils.dpToPx(AppContext.getContext(), 35);
        // The invisible small icon gets the same 35dp width as the convex icon, reserving that
        // space in the row.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) leftSmallIcon.getLayoutParams();
        layoutParams1.width = iconSize;
        ViewGroup.LayoutParams layoutParams2 = leftConvexIcon.getLayoutParams();
        layoutParams2.width = iconSize;
        ImageLoader2.loadImage(iconUrl, draweeView, -1, iconSize, iconSize);
    }

    @Override
    protected void loadLargeConvexIcon(String iconUrl, SimpleDraweeView draweeView) {
        // The large convex icon is 60dp wide and 35dp high, and the small icon's width follows it.
        int iconWidth = DensityUtils.dpToPx(AppContext.getContext(), 60);
        int iconHeight = DensityUtils.dpToPx(AppContext.getContext(), 35);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) leftSmallIcon.getLayoutParams();
        layoutParams1.width = iconWidth;
        ViewGroup.LayoutParams layoutParams2 = leftConvexIcon.getLayoutParams();
        layoutParams2.width = iconWidth;
        ImageLoader2.loadImage(iconUrl, draweeView, -1, iconWidth, iconHeight);
    }

    @Override
    protected boolean isLandscape() {
        return fullScreen;
    }

    private static class WeakAnimatorListener implements Animator.AnimatorListener {
        private WeakReference<RoomBroadCastView> viewRef;

        WeakAnimatorListener(RoomBroadCastView parent) {
            viewRef = new WeakReference<>(parent);
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            RoomBroadCastView view = viewRef.get();
            if (view == null) {
                return;
            }

            view.hideView();
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }
}
