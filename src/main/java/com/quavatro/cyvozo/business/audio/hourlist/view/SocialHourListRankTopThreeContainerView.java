/*
 * Shows a vertically paging banner with the top-three icons of the room ranking and of the guest
 * ranking for a limited time. bindRankTop fills the adapter with two banner items and starts a
 * countdown that scrolls every five seconds. When the countdown ends, the view hides itself and
 * resets. bannerShown stops later bindRankTop calls from rebuilding the banner until reset runs.
 */
package com.quavatro.cyvozo.business.audio.hourlist.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.audio.hourlist.adapter.SocialHourListTopBannerAdapter;
import com.quavatro.cyvozo.business.audio.hourlist.adapter.VerticalBannerLinearLayoutManager;
import com.quavatro.cyvozo.business.audio.hourlist.entity.SocialHourListBannerItem;
import com.quavatro.cyvozo.business.audio.hourlist.entity.SocialHourListRankTop;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动语音房-整点榜单前三头像滚动条view
 */

public class SocialHourListRankTopThreeContainerView extends CustomBaseViewFrameLayout {

    private RecyclerView recyclerView;

    private SocialHourListTopBannerAdapter adapter;

    private VerticalBannerLinearLayoutManager layoutManager;

    private CountDownTimer timer;

    /**
     * Set on the first bind. While it is true, new rank data is ignored, so the banner content
     * does not change during a run.
     */
    private boolean bannerShown = false;

    private Handler handler = new Handler();

    public SocialHourListRankTopThreeContainerView(Context context) {

        super(context);
    }

    public SocialHourListRankTopThreeContainerView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_social_hour_list_rank_top_three_container_view;
    }

    @Override
    protected void initViews() {

        recyclerView = findViewById(R.id.rlv);
        adapter = new SocialHourListTopBannerAdapter(getContext());
        layoutManager = new VerticalBannerLinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Snaps each scroll to a single item, so the banner moves one page at a time.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * rankTop must be non-null once the guard passes. Item type 0 carries the room rank icons and
     * type 1 the guest rank icons, the same 0/1 split the list view uses for its tabs.
     */
    public void bindRankTop(SocialHourListRankTop rankTop) {

        if (this.adapter == null || this.bannerShown) {
            return;
        }

        // banner显示
        this.bannerShown = true;

        List<SocialHourListBannerItem> items = new ArrayList<>();
        SocialHourListBannerItem roomItem = new SocialHourListBannerItem();
        roomItem.icons = rankTop.room_rank_icons;
        roomItem.type = 0;

        SocialHourListBannerItem guestItem = new SocialHourListBannerItem();
        guestItem.icons = rankTop.guest_rank_icons;
        guestItem.type = 1;

        items.add(roomItem);
        items.add(guestItem);

        adapter.setData(items);
        adapter.notifyDataSetChanged();

        startTimer(30);
    }

    private void cancelTimer() {

        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    /**
     * Any running timer is cancelled first, so only one countdown drives the banner. With
     * second=30, the timer lasts 30000 ms and ticks every 5000 ms.
     */
    private void startTimer(long second) {

        if (this.timer != null) {
            this.timer.cancel();
        }

        this.timer = new CountDownTimer(second * 1000, 5 * 1000) {
            @Override
            public void onTick(long l) {

                if (recyclerView != null && layoutManager != null) {
                    // Each tick asks for the item after the first visible one, for example moving
                    // from position 0 to 1.
                    recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() + 1);
                }
            }

            @Override
            public void onFinish() {

                // Once the time runs out, the banner hides, and reset clears bannerShown so the
                // next bindRankTop accepts data again.
                setVisibility(GONE);
                reset();
            }
        };

        timer.start();
    }

    /**
     * Cancels the countdown and clears bannerShown, so the next bindRankTop rebuilds the items and
     * restarts the timer.
     */
    public void reset() {

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        cancelTimer();

        this.bannerShown = false;
    }
}
