/*
 * Shows a list of hourly rank entries that switches between the room ranking and the guest ranking
 * and can hide itself. setSocialHourListRank stores the rank data and the current live id, shows
 * the view and wires the switch view. refreshList then copies whichever list rankType selects into
 * RankItemAdapter, and RankItemViewHolder draws each row. The switch callback changes rankType and
 * rebuilds the list from the stored rank without new data. show, hide, reset and
 * dispatchTouchEvent share handler, touched and autoHideEnabled to run one five-second auto-hide
 * per reset cycle, and any touch cancels it.
 */
package com.quavatro.cyvozo.business.audio.hourlist.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.fight.util.ScoreFormatter;
import com.quavatro.cyvozo.business.audio.hourlist.entity.SocialHourListRank;
import com.quavatro.cyvozo.business.audio.hourlist.entity.SocialHourListRankItem;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动语音房-整点榜单列表View
 */

public class SocialHourListRankListView extends CustomBaseViewLinear implements View.OnClickListener {

    private RecyclerView recyclerView;

    private RankItemAdapter adapter;

    /**
     * Found in initViews. It only gets switchCallback when setSocialHourListRank runs, so tab taps
     * before the first data bind do not reach this view.
     */
    private SocialHourListRankSwitchView switchView;

    private RankListCallback callback;

    /**
     * Last rank data passed in, kept so a tab switch can rebuild the list. While it is null,
     * refreshList draws nothing.
     */
    private SocialHourListRank rank;

    /**
     * Live id of the room being viewed. Rows with the same live_id are highlighted, and tapping
     * them shows a toast instead of calling back.
     */
    private String liveId;

    /**
     * Holds the pending auto-hide runnable; hide and reset clear every message on it.
     */
    private Handler handler = new Handler();

    /**
     * True until the first show after construction or reset, and only that show schedules the
     * auto-hide.
     */
    private boolean autoHideEnabled = true;

    /**
     * Height cap in pixels, computed on the first measure; 0 means it has not been computed yet.
     */
    private int maxHeight = 0;

    /**
     * 0 selects room_rank (party tab) and 1 selects guest_rank (star tab). It starts at 0,
     * matching the switch view's initial party selection.
     */
    private int rankType = 0;

    /**
     * Set by any touch dispatched to this view. When it is set, the auto-hide runnable does not
     * hide.
     */
    private boolean touched = false;

    public void setCallback(RankListCallback callback) {

        this.callback = callback;
    }

    public SocialHourListRankListView(Context context) {

        super(context);
    }

    public SocialHourListRankListView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public SocialHourListRankListView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    /**
     * The view is shown before the data is stored, so onVisibilityChanged fires before the list
     * updates. rankType is not reset here, so new rank data keeps the tab chosen earlier.
     */
    public void setSocialHourListRank(SocialHourListRank rank, String liveId) {

        if (autoHideEnabled) {
            show();
        }

        if (switchView != null) {
            switchView.setCallback(switchCallback);
        }

        this.rank = rank;
        this.liveId = liveId;
        refreshList();
    }

    /**
     * Rebuilds the adapter contents from the stored rank and the current tab. It returns without
     * touching the adapter before initViews has created it or when no rank is set. A null or empty
     * selected list yields an empty list, which clears the rows.
     */
    private void refreshList() {

        List<SocialHourListRankItem> data = new ArrayList<>();

        if (this.recyclerView == null || this.adapter == null) {
            return;
        }

        if (this.rank == null) {
            return;
        }

        if (this.rankType == 0) {

            if (!CollectionUtils.isEmpty(this.rank.room_rank)) {
                data.addAll(this.rank.room_rank);
            }
        } else {

            if (!CollectionUtils.isEmpty(this.rank.guest_rank)) {
                data.addAll(this.rank.guest_rank);
            }
        }

        this.adapter.setData(data);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {

        // Tapping the bottom bar closes the list, and hide also drops any pending auto-hide.
        if (view.getId() == R.id.social_hour_list_bottom) {
            hide();
        }
    }

    @Override
    protected int getLayoutId() {

        return R.layout.layout_social_hour_list_rank_list_view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int realHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (maxHeight == 0) {
            maxHeight = getMaxHeight();
        }

        // The height is capped only when the offered size is at least the cap. For example, with a
        // 975px cap (325dp at density 3) and 1500px offered, the spec becomes AT_MOST 975, while
        // an offer of 800px passes through unchanged.
        if (maxHeight <= realHeight && maxHeight > -1) {

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                Float.valueOf(maxHeight).intValue(),
                MeasureSpec.AT_MOST
            );
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void initViews() {

        recyclerView = findViewById(R.id.social_hour_list_rlv);
        findViewById(R.id.social_hour_list_bottom).setOnClickListener(this);

        adapter = new RankItemAdapter(
            context,
            new RankItemViewHolder.ItemClickCallback() {
                @Override
                public void onItemClick(SocialHourListRankItem item) {

                    if (item == null) {
                        return;
                    }

                    // Tapping the row of the room already being viewed shows a toast and stops, so
                    // the callback only receives other rooms.
                    if (!TextUtils.isEmpty(liveId) && liveId.equals(item.live_id)) {
                        ToastUtils.show(getResources().getString(R.string.str_you_have_in_room));
                        return;
                    }

                    if (SocialHourListRankListView.this.callback != null) {
                        SocialHourListRankListView.this.callback.onRankItemClick(item);
                    }
                }

                @Override
                public String getLiveId() {
                    return SocialHourListRankListView.this.liveId;
                }
            }
        );
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        this.switchView = findViewById(R.id.social_hour_list_switch);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Marks the view as touched so the scheduled auto-hide does nothing. It also stops the
        // parent from intercepting, so the parent does not take over the gesture.
        touched = true;

        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    private int getMaxHeight() {

        // 325dp converted to pixels for the current screen density.
        return DensityUtils.dpToPx(context.getApplicationContext(), 325.0F);
    }

    public void show() {

        // Listeners hear about the change before the view becomes visible.
        if (callback != null) {
            callback.onVisibilityChanged(true);
        }

        setVisibility(View.VISIBLE);

        // Clearing the flag here stops later shows in the same cycle from stacking more timers.
        // The runnable runs about 5000 ms later and hides only if no touch arrived in the
        // meantime.
        if (autoHideEnabled) {

            autoHideEnabled = false;

            handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {

                        if (!touched) {
                            hide();
                        }
                    }
                }, 5000
            );
        }
    }

    public boolean isShowing() {

        return getVisibility() == View.VISIBLE;
    }

    public void hide() {

        setVisibility(View.GONE);

        if (callback != null) {
            callback.onVisibilityChanged(false);
        }

        // Removing all messages drops a pending auto-hide, so it cannot fire after the list has
        // already been hidden.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Starts a new auto-hide cycle: the next setSocialHourListRank shows the view and schedules a
     * fresh five-second hide. Any hide still pending is dropped.
     */
    public void reset() {

        touched = false;
        autoHideEnabled = true;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public interface RankListCallback {

        /**
         * 榜单item点击回调
         */
        void onRankItemClick(SocialHourListRankItem rankItem);

        /**
         * visibility改变回调
         */
        void onVisibilityChanged(boolean show);
    }

    // #######################
    // ###### RankItem Adapter
    // #######################

    private SocialHourListRankSwitchView.SwitchCallback switchCallback
        = new SocialHourListRankSwitchView.SwitchCallback() {

        @Override
        public void onPartySelected() {

            rankType = 0;

            refreshList();
        }

        @Override
        public void onStarSelected() {

            rankType = 1;

            refreshList();
        }
    };

    /**
     * Keeps its own copy of the rows in items. Every view type inflates the same row layout.
     */
    public static class RankItemAdapter extends BaseRecyclerAdapter {

        private List<SocialHourListRankItem> items = new ArrayList<>();

        private Context context;

        private RankItemViewHolder.ItemClickCallback callback;

        public RankItemAdapter(Context context, RankItemViewHolder.ItemClickCallback callback) {

            super(context);

            this.context = context;
            this.callback = callback;
        }

        @Override
        public void setData(List data) {

            // A null list is ignored and the current rows stay. Otherwise the contents are copied,
            // so later changes to the caller's list do not reach the adapter.
            if (data == null) {
                return;
            }
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public List<SocialHourListRankItem> getData() {

            return items;
        }

        @Override
        public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int type) {

            View view = LayoutInflater
                .from(context)
                .inflate(
                    R.layout.item_popupwindow_hour_list_rank,
                    parent,
                    false
                );

            return new RankItemViewHolder(context, view, callback);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindItemToHolder((ItemViewHolder) holder, position);
        }

        public void bindItemToHolder(ItemViewHolder holder, int position) {

            holder.bindData(getItemAt(position), position);
        }

        @Override
        public int getItemCount() {

            return items.size();
        }

        @Override
        public int getItemViewType(int position) {

            // The view type comes from each item's getType, and bindIcon switches on the same
            // value.
            return getItemAt(position).getType();
        }

        @Override
        public Object getItem(int position) {

            return getItemAt(position);
        }

        public SocialHourListRankItem getItemAt(int position) {

            List<SocialHourListRankItem> items = getData();
            // Returns null instead of throwing for an empty list or a position past the end.
            if (CollectionUtils.isEmpty(items) || position >= items.size()) {
                return null;
            }

            return items.get(position);
        }
    }

    /**
     * Fills the rank badge, name, icon, score, gap and live indicator from one item, and reports
     * taps through ItemClickCallback.
     */
    public static class RankItemViewHolder extends ItemViewHolder<SocialHourListRankItem> {

        private View rootView;

        private Context context;

        /**
         * The item bound last, read by the click listener so that a tap refers to the row's
         * current data.
         */
        private SocialHourListRankItem item;

        private SimpleDraweeView iconView;

        private TextView rankNumberView;

        private TextView nameView;

        private TextView scoreView;

        private TextView gapScoreView;

        private View gapInfoView;

        private View livingView;

        private ItemClickCallback callback;

        public RankItemViewHolder(Context context, View itemView, ItemClickCallback callback) {

            super(itemView);

            this.callback = callback;
            this.context = context;
            this.rootView = itemView;

            this.rankNumberView = itemView.findViewById(R.id.item_hour_list_rank_number);
            this.iconView = itemView.findViewById(R.id.item_hour_list_rank_icon);
            this.nameView = itemView.findViewById(R.id.item_hour_list_current_name);
            this.scoreView = itemView.findViewById(R.id.item_hour_list_current_score);
            this.gapScoreView = itemView.findViewById(R.id.item_hour_list_gap_score);
            this.gapInfoView = itemView.findViewById(R.id.item_hour_list_gap_info);
            this.livingView = itemView.findViewById(R.id.item_hour_list_rank_living);

            itemView.setOnClickListener(
                v -> {onItemClicked(v);}
            );
        }

        private void onItemClicked(View v) {

            if (callback == null) {
                return;
            }

            if (item == null) {
                return;
            }

            callback.onItemClick(item);
        }

        @Override
        public void bindData(SocialHourListRankItem item, int position) {

            // The item is stored before the null check. A null item therefore makes taps on this
            // row do nothing, while the previous contents stay on screen.
            this.item = item;

            if (this.item == null) {
                return;
            }

            bindRank(this.rankNumberView, item);

            this.nameView.setText(this.item.name);

            bindIcon(this.iconView, this.item);

            this.scoreView.setText(ScoreFormatter.formatCount(this.item.score));

            // The highlight applies only when the row's live_id matches the current live id. A
            // highlighted row below rank 1 shows the absolute gap_score, so -1200 and 1200 both
            // show as formatCount(1200). A highlighted rank 1 hides the gap info.
            if (this.callback != null
                && !TextUtils.isEmpty(this.item.live_id)
                && this.item.live_id.equals(this.callback.getLiveId())) {

                // 同房间，高亮

                if (this.item.rank > 1) {
                    this.gapScoreView.setText(ScoreFormatter.formatCount(Math.abs(this.item.gap_score)));
                    this.gapInfoView.setVisibility(View.VISIBLE);
                } else {
                    this.gapInfoView.setVisibility(View.GONE);
                }

                this.rootView.setBackgroundResource(R.drawable.social_hour_list_rank_list_item_selected_bg);

            } else {

                // 不同房间，不高亮

                this.rootView.setBackgroundResource(0);
                // The background and gap info are reset because holders are reused for other rows.
                this.gapInfoView.setVisibility(View.GONE);
            }

            // 状态
            if (this.item.live_state == 1) {
                // 直播中
                this.livingView.setVisibility(View.VISIBLE);
            } else {
                this.livingView.setVisibility(View.GONE);
            }
        }

        /**
         * Type 0 icons get a new hierarchy with 10px rounded corners, while other types switch the
         * existing hierarchy to a circle. The type is read from this.item, which bindData sets
         * before calling here.
         */
        public void bindIcon(SimpleDraweeView iconView, SocialHourListRankItem item) {

            if (this.item.getType() == 0) {

                RoundingParams params = new RoundingParams();
                params.setCornersRadius(10);

                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                    .build();
                hierarchy.setRoundingParams(params);
                iconView.setHierarchy(hierarchy);

            } else {

                // 设置为圆形
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
                roundingParams.setRoundAsCircle(true);
                iconView.getHierarchy().setRoundingParams(roundingParams);
            }

            ImageLoader2.loadImage(item.icon, iconView, R.drawable.icon_placeholder, 30, 30);
        }

        private void bindRank(TextView rankView, SocialHourListRankItem item) {

            if (rankView == null || this.context == null || item == null) {
                return;
            }

            // Text and background are cleared first so a reused row never keeps the medal or
            // number of its previous item. Ranks 1 to 3 get a medal drawable with no text, and any
            // other rank shows its number; rank 7, for example, shows "7".
            rankView.setText("");
            rankView.setBackground(null);

            if (item.rank == 1) {
                rankView.setBackgroundResource(R.drawable.social_hour_list_rank_no_one);
            } else if (item.rank == 2) {
                rankView.setBackgroundResource(R.drawable.social_hour_list_rank_no_two);
            } else if (item.rank == 3) {
                rankView.setBackgroundResource(R.drawable.social_hour_list_rank_no_three);
            } else {
                rankView.setText(String.valueOf(item.rank));
            }
        }

        /**
         * The adapter passes this to every holder. getLiveId is read at bind time, so the
         * highlight follows the current live id.
         */
        interface ItemClickCallback {

            void onItemClick(SocialHourListRankItem item);

            String getLiveId();
        }
    }
}
