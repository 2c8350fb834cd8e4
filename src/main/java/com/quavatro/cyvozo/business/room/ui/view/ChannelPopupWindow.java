/*
 * Shows a drop-down list of live-stream channels in a RecyclerView and closes itself five seconds
 * after the last interaction, using a main-thread handler shared by all instances. Subclasses
 * supply the maximum height, redraw the rows and react to a chosen row. This class keeps the
 * selected flags on the channel list, sizes the window to the row count after showing, and
 * restarts or cancels the timer on selection and scrolling. Selecting by model runs selectModel,
 * then refreshItems, then selectChannel, which calls onItemSelected and restarts the timer.
 * Tracking events report which channels were on screen, both on demand and whenever a scroll
 * settles.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.game.live.channel.CenterLayoutManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.bean.LiveSelection;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveChannelShow;

import java.util.ArrayList;

public abstract class ChannelPopupWindow extends PopupWindow {
    /**
     * Static, so one handler on the main looper serves every popup; scheduleDismiss and
     * cancelDismiss act only on this instance's runnable.
     */
    protected static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read only by needsScroll; when false the list never counts as needing to scroll.
     */
    protected boolean enabled = true;
    /**
     * Set on every dismiss and cleared on each show that passes the activity checks; backs
     * isDismissing.
     */
    private boolean dismissed = false;
    protected Activity activity;
    protected RecyclerView recyclerView;
    protected View contentView;
    protected CenterLayoutManager layoutManager;
    /**
     * Closes the popup only while the activity is usable: either it is not finishing, or, on API
     * 17 and up, it is finishing but not yet destroyed. Below API 17 a finishing activity leaves
     * the popup open. Any throwable is logged, not rethrown, since this runs from the handler with
     * no caller to catch it.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (activity != null) {
                    if (!activity.isFinishing()) {
                        dismiss();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (!activity.isDestroyed()) {
                                dismiss();
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                IKLog.error(e.getMessage());
            }
        }
    };
    ArrayList<LiveSelection> channels;

    /**
     * The channels list is held by reference, so selection flags written by this class are visible
     * to anyone else holding the same list.
     */
    ChannelPopupWindow(Activity activity, ArrayList<LiveSelection> channels, boolean enabled) {
        super(activity);
        this.activity = activity;
        this.channels = channels;

        contentView = this.activity.getLayoutInflater().inflate(R.layout.channel_layout_new, null);
        recyclerView = contentView.findViewById(R.id.channel_recyclerview);
        layoutManager = new CenterLayoutManager(activity);
        // The argument is in dp, so the last row gets 24 dp of space below it.
        recyclerView.addItemDecoration(new SpaceItemDecoration(24));

        this.enabled = enabled;

    }


    /**
     * 是否需要滚动
     *
     * @return 是否需要滚动
     */
    protected boolean needsScroll() {
        if (CollectionUtils.isEmpty(channels)) {
            return false;
        }

        if (!enabled) {
            return false;
        }

        // Example: five or more channels with the popup enabled need scrolling; four do not.
        return channels.size() >= 5;
    }

    /**
     * 更新列表高度
     */
    private void updateHeight() {
        // The item height is truncated to whole pixels before multiplying, e.g. 57.5 dp at density
        // 3 gives 172 px, so four rows ask for 688 px.
        int itemHeight = (int) AndroidUnit.DP.toPx(57.5f);
        int updateHeight = channels.size() * itemHeight;
        // The target height is capped at getMaxHeight, and update runs only when the target
        // differs from the current height. The -2 width is the WRAP_CONTENT constant.
        if (updateHeight > getMaxHeight()) {
            if (getMaxHeight() != getHeight()) {
                update(-2, getMaxHeight());
            }
        } else if (updateHeight != getHeight()) {
            update(-2, updateHeight);
        }
        IKLog.info("ChannelPopupWindow-heght--%s--%s--%s--%s", itemHeight, updateHeight, getMaxHeight(), getHeight());
    }


    /**
     * 埋点上报
     */
    void trackChannelShow(LiveModel model, String channelKey) {
        if (CollectionUtils.isEmpty(channels)) {
            return;
        }
        // Reports at most the first five channels, numbered from 1; eight channels give positions
        // 1 to 5.
        int maxNum = channels.size() <= 5 ? channels.size() : 5;

        TrackLiveChannelShow track = new TrackLiveChannelShow();
        track.live_id = model.id;
        track.live_uid = String.valueOf(model.creator.id);
        track.channel_key = channelKey;
        ArrayList<TrackLiveChannelShow.Info> infos = new ArrayList<>();
        for (int i = 0; i < maxNum; i++) {
            TrackLiveChannelShow.Info info = new TrackLiveChannelShow.Info();
            info.pos = String.valueOf(i + 1);
            // Each entry needs a live model with a creator, or this line throws.
            info.rec_live_uid = String.valueOf(channels.get(i).live.creator.id);
            infos.add(info);
        }
        track.infos = infos;
        RoomTracker.track(track);
    }

    /**
     * 设置计时器
     */
    void setTimerEnabled(boolean enabled) {
        // True starts a fresh five-second countdown; false stops any pending one.
        if (enabled) {
            scheduleDismiss();
        } else {
            cancelDismiss();
        }
    }

    /**
     * 展示
     *
     * @param anchorView 锚点
     */
    @Override
    public void showAsDropDown(View anchorView) {
        // Showing is skipped for a finishing activity, and on API 17 and up for a destroyed one,
        // as a window can't be added to it.
        if (activity.isFinishing()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return;
            }
        }

        // Cleared before showing so isDismissing describes the new session.
        dismissed = false;
        showAsDropDown(anchorView, 0, 0);
        // Runs after showing because update resizes the window that is already displayed.
        updateHeight();
    }


    /**
     * 切换到频道
     *
     * @param position 频道位置
     */
    public void selectChannel(int position) {
        // Empty or single-channel lists skip onItemSelected, but the dismiss timer restarts in
        // every case.
        if (!CollectionUtils.isEmpty(channels) && channels.size() != 1) {
            onItemSelected(position);
        }

        scheduleDismiss();
    }

    /**
     * 计划下次计时器
     */
    private void scheduleDismiss() {
        // Cancelling first keeps at most one pending dismissal, so each call moves the deadline to
        // five seconds from now.
        cancelDismiss();
        handler.postDelayed(dismissRunnable, 5000);
    }

    /**
     * 取消关闭计时器
     */
    public void cancelDismiss() {
        // Errors from removal are logged and swallowed so callers such as the scroll listener keep
        // running.
        try {
            handler.removeCallbacks(dismissRunnable);
        } catch (Throwable e) {
            IKLog.error(e.getMessage());
        }
    }

    /** Whether the popup was dismissed since it was last shown. */
    public boolean isDismissing() {
        return dismissed;
    }

    @Override
    public void dismiss() {
        // Set before super.dismiss so anything run during dismissal already sees the popup as
        // dismissed.
        dismissed = true;
        super.dismiss();
        handler.removeCallbacks(null);
    }

    /**
     * 设置被选中的项
     */
    public void setSelectedIndex(int index) {
        // An index outside 0..size-1 clears every flag; e.g. -1 leaves no row selected. Rows are
        // redrawn either way.
        for (int k = 0; k < channels.size(); k++) {
            channels.get(k).selected = (index == k);
        }
        refreshItems();
    }

    /**
     * 色彩转化，对外透明的部分颜色不渲染
     *
     * @param rgb 色彩rgb值
     */
    int parseColor(String rgb) {
        // Null or empty input gives transparent.
        if (TextUtils.isEmpty(rgb)) {
            return Color.TRANSPARENT;
        }

        // Components left out default to 255: "255,0,0" gives opaque red, and "10" gives red 10
        // with green, blue and alpha at 255.
        int a = 255, r = 255, g = 255, b = 255;
        final String SPLIT_COMMA = ",";
        // A string of only commas splits to an empty array and also yields transparent.
        String[] values = rgb.split(SPLIT_COMMA);
        if (values.length == 0) {
            return Color.TRANSPARENT;
        }

        try {
            switch (values.length) {
                case 1:
                    r = Integer.parseInt(values[0]);
                    break;
                case 2:
                    r = Integer.parseInt(values[0]);
                    g = Integer.parseInt(values[1]);
                    break;
                case 3:
                    r = Integer.parseInt(values[0]);
                    g = Integer.parseInt(values[1]);
                    b = Integer.parseInt(values[2]);
                    break;
                case 4:
                // Five or more parts use the first four and ignore the rest; the fourth is alpha,
                // so "0,0,0,128" is half-transparent black.
                default:
                    r = Integer.parseInt(values[0]);
                    g = Integer.parseInt(values[1]);
                    b = Integer.parseInt(values[2]);
                    a = Integer.parseInt(values[3]);
                    break;
            }

            // Parsed values go to Color.argb as they are, without clamping to 0..255.
            return Color.argb(a, r, g, b);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Reached only when a part isn't an integer, e.g. "red" or " 12" with a leading space; -1
        // is the int 0xFFFFFFFF, opaque white.
        return -1;
    }

    // 获取更大高度的定义
    protected abstract int getMaxHeight();

    /**
     * 刷新频道
     */
    protected abstract void refreshItems();

    /**
     * 点击频道
     *
     * @param position 点击位置
     */
    protected abstract void onItemSelected(int position);


    /**
     * 选择查看的直播
     *
     * @param liveModel 被查看的直播
     */
    public void selectModel(LiveModel liveModel) {
        // A null model leaves the selection and the timer unchanged.
        if (liveModel == null) {
            return;
        }

        int selectedIndex = -1;
        int size = channels.size();
        for (int i = 0; i < size; i++) {
            channels.get(i).selected = false;
            // Matches with LiveModel.equals; every equal entry is flagged, and selectedIndex ends
            // on the last match.
            if (liveModel.equals(channels.get(i).live)) {
                channels.get(i).selected = true;
                selectedIndex = i;
            }
        }

        refreshItems();

        // With no match every flag is cleared and the rows redrawn, but the timer isn't restarted.
        if (selectedIndex != -1) {
            selectChannel(selectedIndex);
        }
    }

    /**
     * Pauses auto-dismiss while the list moves; once it settles, restarts the timer and reports
     * the visible channels.
     */
    protected class ChannelScrollListener extends RecyclerView.OnScrollListener {

        private final LiveModel model;
        private String channelKey;

        ChannelScrollListener(LiveModel model, String channelKey) {
            this.model = model;
            this.channelKey = channelKey;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Any state change, including the start of a drag, cancels the countdown, so the popup
            // stays open during scrolling.
            cancelDismiss();

            // Assumes the list uses CenterLayoutManager; any other layout manager makes this cast
            // throw ClassCastException.
            CenterLayoutManager layoutManager = (CenterLayoutManager) recyclerView.getLayoutManager();
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scheduleDismiss();

                int firstPos = layoutManager.findFirstVisibleItemPosition();
                int lastPos = layoutManager.findLastVisibleItemPosition();
                // -1 means no item is visible, e.g. an empty list, so nothing is reported.
                if (-1 == firstPos || -1 == lastPos) {
                    return;
                }

                TrackLiveChannelShow track = new TrackLiveChannelShow();
                track.live_id = model.id;
                track.live_uid = String.valueOf(model.creator.id);
                track.channel_key = channelKey;
                ArrayList<TrackLiveChannelShow.Info> infos = new ArrayList<>();
                // Reported positions count from 1 at the first visible item: firstPos 3 and
                // lastPos 6 report channels 3, 4 and 5 as positions 1 to 3. The size check stops
                // early if the list is shorter.
                for (int i = 0; i < lastPos - firstPos; i++) {
                    if (channels == null || (firstPos + i) >= channels.size()) {
                        break;
                    }
                    TrackLiveChannelShow.Info info = new TrackLiveChannelShow.Info();
                    info.pos = String.valueOf(i + 1);
                    info.rec_live_uid = String.valueOf(channels.get(firstPos + i).live.creator.id);
                    infos.add(info);
                }
                track.infos = infos;
                RoomTracker.track(track);

                IKLog.error("mytest", firstPos + " " + lastPos);
            }
        }
    }

    /**
     * 判断点击外部是否可以关闭
     *
     * @return true 关闭 false 不关闭
     */
    public boolean canDismiss() {
        // Always returns false in this class; subclasses can override it.
        return false;
    }

    protected class OutsideTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Consumes outside touches only when the popup isn't focusable; otherwise returns
            // false so default handling proceeds.
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE && !isFocusable()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Draws a thin translucent white line under each row, inset from both sides.
     */
    protected class DividerItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * The line is 0.5 dp tall and inset 5.5 dp on each side.
         */
        private float dividerHeight = AndroidUnit.DP.toPx(0.5f);
        private Drawable divider = new ColorDrawable(Color.parseColor("#33FFFFFF"));

        private float dividerInset = (int) AndroidUnit.DP.toPx(5.5F);

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.bottom = (int) dividerHeight;

            // The last item, counted through the outer layoutManager, gets no bottom offset, so no
            // gap is reserved after it.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.bottom = 0;
            }
        }

        // 在每项底部绘制分割线（最后一项除外）
        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int count = parent.getChildCount();
            for (int i = 0; i < count - 1; i++) {
                View view = parent.getChildAt(i);

                int left = (int) (view.getLeft() + dividerInset);
                int right = (int) (view.getRight() - dividerInset);
                int top = view.getBottom();
                // Reads back the bottom offset set in getItemOffsets, so the line fills exactly
                // that gap.
                int bottom = top + layoutManager.getBottomDecorationHeight(view);

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    /**
     * The space value is in dp and applies only below the last adapter item.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space = 0;

        SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Other rows keep their offsets unchanged; the adapter must be set before layout, or
            // getAdapter returns null here.
            if (position == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = (int) AndroidUnit.DP.toPx(space);
            }
        }
    }
}
