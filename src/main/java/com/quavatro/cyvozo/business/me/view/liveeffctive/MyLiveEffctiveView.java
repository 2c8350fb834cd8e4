/*
 * Shows a list of past live sessions plus an overlay details page, and serves as the view side of
 * the contract for a presenter. initView inflates the layout, wires the title's touch handler and
 * attaches an adapter whose row clicks hand the row's entity to the presenter, which then drives
 * showHistory, showError, setupTitlte, showDetails and hideDetails. The details page is built
 * lazily on the first showDetails and reused afterwards. One shared ValueAnimator fades it and the
 * title in or out, and the showingDetails flag tells the per-frame handler which direction is
 * running. setPresenter and setActivity must be called before any row click or title tap, since
 * those paths use both fields without a null check.
 */
package com.quavatro.cyvozo.business.me.view.liveeffctive;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.business.me.activity.LiveEffctiveActivity;
import com.quavatro.cyvozo.business.me.entity.LiveEffctiveEntity;
import com.quavatro.cyvozo.business.me.presenter.LiveEffctiveHistoryPresenter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

import java.util.List;

/**
 * 直播效果view。
 * 包含历史直播列表，以及按需创建的直播详情页。
 */
public class MyLiveEffctiveView extends CyvoZoBaseView implements LiveEffctiveContract.LiveEffctiveView {

    /**
     * 直播效果历史数据列表的适配器。
     */
    private LiveHistoryListAdapter adapter;
    /**
     * 历史直播信息列表。
     */
    private RecyclerView historyList;
    /**
     * 标题视图。
     */
    private TextView titleView;
    /**
     * 直播详情页。
     */
    private LiveEffctiveDetailsView detailsView;
    /**
     * 直播效果view承载的Activity。
     */
    private LiveEffctiveActivity activity;
    /**
     * p层引用。
     */
    private LiveEffctiveHistoryPresenter presenter;

    /* ------------------ 第二部分：视图初始化 ------------------ */

    public MyLiveEffctiveView(Context context, AttributeSet attrs) {
        // initView runs inside the constructor, so presenter and activity are still null here; the
        // handlers it installs only read them later, on user input.
        super(context, attrs);
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        super.initView();

        setContentView(R.layout.uisegment_stubview_liveeffctive);

        titleView = (TextView) this.findViewById(R.id.tv_liveeffctive_title);
        // Only an ACTION_UP within the leftmost 50dp counts, roughly the back-icon area: a release
        // at 30dp acts, one at 80dp is ignored. Returning true consumes every event, so the title
        // never gets ordinary click handling.
        titleView.setOnTouchListener((v, event) -> {
            // 标题点击后，如果直播详情已经显示，则隐藏直播详情，否则关闭窗口。
            if (event.getAction() == MotionEvent.ACTION_UP && event.getX() < DensityUtils.dpToPx(getContext(), 50)) {
                if (detailsView != null && detailsView.getVisibility() == View.VISIBLE) {
                    // A visible details page means showDetails has already run, so alphaAnimator
                    // exists at this point.
                    animateDetails(1, 0);
                    // Puts the title back to the list-page text and back icon, black on white.
                    setupTitlte("直播效果", R.drawable.activity_back_icon, Color.BLACK, Color.WHITE);
                } else {
                    // Closes the page through the hosting activity when no details page is
                    // showing.
                    activity.onBackPressed();
                }
            }
            return true;
        });

        // RecyclerView视图初始化，绑定数据，绑定点击事件。
        historyList = (RecyclerView) this.findViewById(R.id.rv_liveeffctive_history);
        adapter = new LiveHistoryListAdapter(getContext());
        historyList.setAdapter(adapter);
        // Row clicks from the adapter are forwarded to onItemClick with the clicked position.
        adapter.setOnItemClick((v, holder, position) -> onItemClick(v, holder, position));

    }

    /**
     * 设置P层引用。
     *
     * @param presenter 设置P层。
     */
    public void setPresenter(LiveEffctiveHistoryPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 设置直播效果view承载的Activity。
     *
     * @param activity 直播效果view承载的Activity
     */
    public void setActivity(LiveEffctiveActivity activity) {
        this.activity = activity;
    }

    /* ------------------ 第三部分：用户交互 ------------------ */

    /**
     * 列表item点击处理，将直播数据交给P层。
     */
    private void onItemClick(View v, ItemViewHolder holder, int position) {
        // Looks up the row's wrapper and forwards it only when its payload is an InnerData; rows
        // carrying any other payload do nothing.
        ItemData data = (ItemData) adapter.getData().get(position);
        Object object = data.getData();
        if (object instanceof LiveEffctiveEntity.InnerData) {
            LiveEffctiveEntity.InnerData entity = (LiveEffctiveEntity.InnerData) object;
            presenter.onItemClick(getContext(), entity);
        }
    }

    /* ------------------ 第四部分：响应UI变更接口 ------------------ */

    @Override
    public void showHistory(List<ItemData> list) {
        // 数据为空时，显示缺省页。
        if (list.size() == 0) {
            // The placeholder and the list share the screen: an empty result shows the "no data"
            // message, but addAll still runs with the empty list.
            findViewById(R.id.ll_liveeffctive_empty).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_liveeffctive_emptymsg)).setText("暂无数据");
        } else {
            // 有数据时，隐藏缺省页。
            findViewById(R.id.ll_liveeffctive_empty).setVisibility(View.GONE);
        }
        adapter.addAll(list);
    }

    @Override
    public void showError(String err) {
        // Reuses the empty-state placeholder with an error message; the list contents are left as
        // they are.
        findViewById(R.id.ll_liveeffctive_empty).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_liveeffctive_emptymsg)).setText("获取数据异常");
    }

    @Override
    public void setupTitlte(String title, int drawableId, int textColor, int backgroundColor) {
        titleView.setText(title);
        // Only the left slot gets the drawable; 0 clears the top, right and bottom slots.
        titleView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        titleView.setTextColor(textColor);
        titleView.setBackgroundColor(backgroundColor);
    }

    @Override
    public void showDetails(LiveEffctiveEntity.InnerData data) {
        // Created once and kept. It is added to the content frame at full width and height
        // (FILL_PARENT equals MATCH_PARENT), so it covers the history list.
        if (detailsView == null) {
            detailsView = new LiveEffctiveDetailsView(getContext());
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            ((ViewGroup) findViewById(R.id.fl_liveeffctive_content)).addView(detailsView, param);
        }
        // Rebinds on every call, so opening a different row reuses the same details page with new
        // data.
        detailsView.bindDetails(this, data, getHandler());
        detailsView.setVisibility(View.VISIBLE);

        // The animator is built once with a 100 ms single run. Its start and end values are
        // supplied on each run by animateDetails.
        if (alphaAnimator == null) {
            alphaAnimator = new ValueAnimator();
            alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            alphaAnimator.setDuration(100);
            alphaAnimator.setRepeatCount(0);
            alphaAnimator.addUpdateListener(animation -> onAnimationUpdate(animation));
        }
        // Fades the details page and the title in from transparent to opaque.
        animateDetails(0, 1);
    }

    /**
     * 动画引擎。
     */
    private ValueAnimator alphaAnimator;

    /**
     * 标记当前是否处于杜直播详情的动画效果中，从start=0变化到end=1。
     */
    private boolean showingDetails;

    /**
     * 透明度动画按帧处理。
     * 动画从0到1的时候，说明是显示详情页。
     * 当动画从1到0的时候，说明是隐藏详情页。
     *
     * @param animation 透明度动画。
     */
    private void onAnimationUpdate(ValueAnimator animation) {
        // Applies each frame's value to both the details page and the title. At the end of a hide
        // run, the final frame is exactly 0 while showingDetails is false, so the page is removed
        // from layout and the title snaps back to full opacity. During a show run, alpha starts at
        // 0 with showingDetails true, so it is not hidden.
        if (detailsView != null) {
            float alpha = (Float) animation.getAnimatedValue();
            detailsView.setAlpha(alpha);
            titleView.setAlpha(alpha);
            // 动画结束后，如果发现是需要隐藏详情页的状态，则隐藏详情页。
            if (alpha == 0 && showingDetails == false) {
                detailsView.setVisibility(View.GONE);
                titleView.setAlpha(1);
            }
        }
    }

    @Override
    public void hideDetails() {
        // Only releases resources; it does not change visibility. It does nothing if the details
        // page was never created.
        if (detailsView != null) {
            detailsView.release();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back while details are visible closes the details page instead of the screen and
        // consumes the key. Otherwise the base class handles the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // now details is showing
            if (detailsView != null && detailsView.getVisibility() == View.VISIBLE) {
                setupTitlte("直播效果", R.drawable.activity_back_icon, Color.BLACK, Color.WHITE);
                animateDetails(1, 0);
                return true;
            } else {
                return super.onKeyUp(keyCode, event);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 执行直播详情的动画效果。
     *
     * @param start 动画起始透明度。
     * @param end   动画结束透明度。
     */
    private void animateDetails(float start, float end) {
        // The direction decides the end-of-run behaviour in onAnimationUpdate: (0,1) sets the flag
        // true and (1,0) sets it false. Starting the shared animator again restarts it with the
        // new values.
        showingDetails = start < end;
        alphaAnimator.setFloatValues(start, end);
        alphaAnimator.start();
    }

    public static class LiveHistoryListAdapter extends InkeBaseRecyclerAdapter {
        public LiveHistoryListAdapter(Context context) {
            super(context);
        }

        @Override
        public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            // Each row inflates the history item layout and is wrapped in a
            // LiveEffctiveViewHolder.
            View view = mInflater.inflate(R.layout.adapter_livehistory_item, parent, false);
            return LiveEffctiveViewHolder.create(view);
        }
    }

    public static class LiveEffctiveViewHolder extends ItemViewHolder {
        /**
         * 封面。
         */
        private SimpleDraweeView avatarView;
        /**
         * 直播日期。
         */
        private TextView dateView;

        /**
         * 直播时间。
         */
        private TextView timeView;
        /**
         * 观看人数。
         */
        private TextView audienceView;
        /**
         * 直播收入。
         */
        private TextView incomeView;
        /**
         * 直播详情按钮。
         */
        private TextView detailsButton;

        /**
         * Looks up the row's child views and gives the number typeface to audience, income and
         * time; the date keeps the layout's font.
         */
        public LiveEffctiveViewHolder(View itemView) {
            super(itemView);

            avatarView = (SimpleDraweeView) this.findView(R.id.sdv_liveeffctive_bg);
            dateView = (TextView) this.findView(R.id.tv_liveeffctive_date);
            timeView = (TextView) this.findView(R.id.tv_liveeffctive_time);
            audienceView = (TextView) this.findView(R.id.tv_liveeffctive_audience);
            incomeView = (TextView) this.findView(R.id.tv_liveeffctive_income);
            detailsButton = (TextView) this.findView(R.id.tv_liveeffctive_showdetails);

            // set number font face
            Typeface typeface = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
            audienceView.setTypeface(typeface);
            incomeView.setTypeface(typeface);
            timeView.setTypeface(typeface);
        }

        public static ItemViewHolder create(View v) {
            return new LiveEffctiveViewHolder(v);
        }

        @Override
        public void bindData(Object object, int position) {
            // Expects the bound object to be an InnerData; the cast throws a ClassCastException
            // for anything else.
            LiveEffctiveEntity.InnerData entity = (LiveEffctiveEntity.InnerData) object;

            ImageLoader2.loadImage(avatarView, entity.avatar, ImageRequest.CacheChoice.DEFAULT);
            dateView.setText(entity.getDate());
            timeView.setText(entity.getTime());
            audienceView.setText(entity.getViewd_num());
            incomeView.setText(entity.getGold_num());
        }

        /**
         * Time of the last accepted click, in milliseconds; it starts at 0, so the first click
         * always passes.
         */
        private long lastClickTime2;

        @Override
        public ItemViewHolder setItemClickListener(OnItemClickListener listener) {
            itemView.setOnClickListener(v -> onItemClicked(listener, v));
            return this;
        }

        private void onItemClicked(OnItemClickListener listener, View v) {
            long clickTime = System.currentTimeMillis();
            // Drops clicks within 500 ms of the last accepted one. With an accepted click at 1000,
            // a click at 1300 is dropped and one at 1600 passes. Dropped clicks do not move the
            // reference time.
            if (clickTime - lastClickTime2 > 500) {
                listener.onItemClick(v, this, this.getAdapterPosition());
                lastClickTime2 = clickTime;
            }
        }
    }
}
