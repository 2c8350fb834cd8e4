/*
 * Content of the channel popup: a title row, a vertical list of live rooms and a footer with the
 * online count and a link to the full channel. setChannelData turns the channel's cards into
 * GameChannelLiveModel rows and hands them to the adapter. setSelect then marks one row as hit,
 * scrolls to it and moves the highlight icon on the visible holders. A five-second CountDownTimer
 * closes the owning GameChannelPopupWindow, which restarts or cancels the timer around touches,
 * shows and hides; tapping another row posts a LiveModelEvent on the default EventBus.
 */
package com.quavatro.cyvozo.business.game.live.channel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.game.live.RoomPlayerActivity;
import com.quavatro.cyvozo.business.game.live.event.LiveModelEvent;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverElement;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecChannel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.RecExtra;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGameChannelAll;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class RoomPopChannelView extends RelativeLayout implements OnItemClickListener {

    private SimpleDraweeView iconView;
    private TextView titleView;
    private ViewGroup titleContainer;
    private SimpleDraweeView bgHeadView;
    private RecyclerView channelList;
    private TextView userNumView;
    private FrameLayout moreButton;
    private LinearLayout moreContainer;
    /**
     * True when the channel has more than one card. When it is false, show collapses the view and
     * starts no timer.
     */
    private boolean hasMore = true;
    /**
     * True from five cards upward; it decides whether the jump-to-more button is shown.
     */
    private boolean hasManyChannels = true;
    /**
     * Adapter position whose hit icon highlightRunnable is currently showing, or -1 when none is
     * shown, as after hide.
     */
    private int hitIndex = -1;
    /**
     * Position last chosen through setSelect; selectIndex normalises it into the list range.
     */
    private int selectedIndex = 0;
    /**
     * Background URL that was last loaded, so a repeated channel with the same image does not
     * reload it.
     */
    private String bgUrl = null;

    /**
     * Used both as the divider's side inset and as the per-gap spacing in getFlatHeight.
     */
    private int itemSpacingDp = 15;

    private List<GameChannelLiveModel> liveModels;

    private GameChannelPopupWindow popupWindow;
    private GameChannelAdapter channelAdapter;
    private CenterLayoutManager layoutManager;

    /**
     * Target of the jump-to-more button; only a non-empty channel link replaces it.
     */
    private String link = null;

    public RoomPopChannelView(Context context) {
        super(context);
        initViews();
    }

    public RoomPopChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoomPopChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.game_room_pop_channel_view, this);
        iconView = (SimpleDraweeView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        bgHeadView = (SimpleDraweeView) findViewById(R.id.iv_bg_head);
        titleContainer = (ViewGroup) findViewById(R.id.ll_title_container);
        // Tapping the title row closes the owning popup, if one has been attached.
        titleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        moreContainer = (LinearLayout) findViewById(R.id.ll_more_container);
        userNumView = (TextView) findViewById(R.id.tv_channel_user_num);
        moreButton = (FrameLayout) findViewById(R.id.fl_jump_more);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToMore();
            }
        });
        channelList = (RecyclerView) findViewById(R.id.rv_channel_list);
        // A vertical CenterLayoutManager, so smooth scrolls land the target row in the middle of
        // the list.
        layoutManager = new CenterLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        channelList.setLayoutManager(layoutManager);
        channelAdapter = new GameChannelAdapter();
        channelList.setAdapter(channelAdapter);
        channelAdapter.setOnItemClickListener(this);

        // Rows are spaced half a dp apart, and the dividers are drawn inside that gap.
        channelList.addItemDecoration(new ItemSpacingDecoration(DensityUtils.dpToPx(getContext(), 0.5f)));
    }

    /**
     * Resets the timer, so the popup stays open for another full five seconds after each
     * selection.
     */
    public void setSelect(int position) {
        selectIndex(position);
        restartAutoDismiss();
    }

    /**
     * Records the click with the current link, opens the link through the RouterApi service when
     * one is available, and leaves the room when the host is a RoomPlayerActivity.
     */
    private void jumpToMore() {
        TrackGameChannelAll trackGameChannelAll  = new TrackGameChannelAll();
        trackGameChannelAll.target = link;
        RoomTracker.track(trackGameChannelAll);
        RouterApi router = ServiceLocator.getInstance().getService(RouterApi.class);
        if (router != null) {
             router.open(getContext(), link,"");
        }
        if (getContext() instanceof RoomPlayerActivity) {
            ((RoomPlayerActivity) getContext()).leaveRoom();
        }

    }

    /**
     * Adds a thin gap under each row and paints a divider into it, inset on both sides by
     * itemSpacingDp.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;
        private Drawable divider = new ColorDrawable(Color.parseColor("#33FFFFFF"));
        /**
         * Resolved once per decoration from the outer view's context: 15dp on each side.
         */
        int inset = DensityUtils.dpToPx(getContext(), itemSpacingDp);

        ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
            // The last adapter item gets no gap, so nothing trails the list.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.bottom = 0;
            }
        }

        // Draws a divider below every child except the last one
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Iterates the attached children rather than adapter positions and skips the last
            // child. Each divider fills exactly the bottom decoration height that the layout
            // manager reports for that child.
            for (int i = 0; i < parent.getChildCount() - 1; i++) {
                View child = parent.getChildAt(i);

                final int left = child.getLeft() + inset;
                final int right = child.getRight() - inset;
                final int top = child.getBottom();
                final int bottom = top + layoutManager.getBottomDecorationHeight(child);
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    public void setChannelData(HomeRecChannel channel, RecExtra extra) {
        if (channel == null) {
            return;
        }

        // With 3 cards, hasMore is true and hasManyChannels is false, so the list shows but the
        // more button is gone. With 1 card, show will collapse the view.
        hasMore = channel.cards.size() > 1;
        hasManyChannels = channel.cards.size() >= 5;
        moreButton.setVisibility(hasManyChannels ? VISIBLE : GONE);

        if (!CollectionUtils.isEmpty(channel.cards)) {
            // The count taken from the cards is a fallback; a non-empty extra.num below overrides
            // it.
            this.userNumView.setText(channel.cards.size() + getContext().getString(R.string.online_text));
        }

        //更新频道背景颜色和人数
        if (extra != null) {
            try {
                // A non-gradient background or a malformed colour only prints the stack trace and
                // leaves the footer colour as it was.
                if (!TextUtils.isEmpty(extra.color)) {
                    ((GradientDrawable) this.moreContainer.getBackground().getCurrent()).setColor(Color.parseColor(extra.color));
                }
            } catch (IllegalArgumentException | ClassCastException ex) {
                ex.printStackTrace();
            }
            if (!TextUtils.isEmpty(extra.num)) {
                this.userNumView.setText(extra.num + getContext().getString(R.string.online_text));
            }
        }

        // The result is null for an empty card list, and that null goes to the adapter unchanged.
        liveModels = buildLiveModels(channel.cards, extra);

        if (extra != null) {
            // Without extra, the adapter receives a null channel type.
            channelAdapter.setData(liveModels, String.valueOf(extra.channel_type));
        } else {
            channelAdapter.setData(liveModels, null);
        }

        if (!CollectionUtils.isEmpty(channel.resource)) {
            // Only the first resource entry drives the header icon, background and title; an empty
            // title keeps the previous one.
            CoverElement res = channel.resource.get(0);
            ImageLoader2.loadImage(CollectionUtils.isEmpty(res.icon) ? null : res.icon.get(0),
                    iconView, 0, 16, 16);
            // Skips the reload when the URL matches the last background that was loaded.
            if (!TextUtils.equals(bgUrl, res.bg_image)) {
                ImageLoader2.loadImage(res.bg_image, bgHeadView, 0, 145, 35);
                bgUrl = res.bg_image;
            }
            if (!TextUtils.isEmpty(res.text)) {
                titleView.setText(res.text);
            }
        }

        if (!TextUtils.isEmpty(channel.link)) {
            link = channel.link;
        }
    }

    /**
     * Besides returning the new rows, it also stores them in the liveModels field.
     */
    private List<GameChannelLiveModel> buildLiveModels(ArrayList<LiveModel> list, RecExtra extra) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        // Rows use this default ring colour unless extra supplies a non-empty one.
        String color = "#E9486E";
        if (extra != null && !TextUtils.isEmpty(extra.color)) {
            color = extra.color;
        }
        liveModels = new ArrayList<>();
        for (LiveModel live : list) {
            GameChannelLiveModel model = new GameChannelLiveModel();
            model.mLiveModel = live;
            model.isHit = false;
            model.hitColor = color;
            liveModels.add(model);
        }
        // Carries the current selection over only when it lies strictly between the first and last
        // rows. With 5 rows, selectedIndex 2 is marked, but 0 and 4 are not.
        if (selectedIndex > 0 && selectedIndex < liveModels.size() - 1) {
            liveModels.get(selectedIndex).isHit = true;
        }
        return liveModels;
    }

    public void show() {
        // Only the visible case starts the auto-dismiss countdown.
        if (!hasMore) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            restartAutoDismiss();
        }
    }

    public void hide() {
        this.setVisibility(INVISIBLE);
        cancelAutoDismiss();
        // Forgetting hitIndex and rebinding every row lets bindData redraw the icons from the
        // isHit flags.
        hitIndex = -1;
        if (channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, ItemViewHolder holder, int position) {

        if (CollectionUtils.isEmpty(liveModels)) {
            return;
        }

        // Tapping the row that is already selected posts nothing.
        if (position != selectedIndex) {
            EventBus.getDefault().post(new LiveModelEvent(liveModels.get(position).mLiveModel, position));
        }
    }

    /**
     * Hides the icon on the previously highlighted holder and shows it on the selected one.
     * Holders that are not currently laid out are skipped, and their icon comes from isHit when
     * they are next bound.
     */
    private Runnable highlightRunnable = new Runnable() {
        @Override
        public void run() {
            GameChannelViewHolder holder = (GameChannelViewHolder) channelList.findViewHolderForAdapterPosition(selectedIndex);
            GameChannelViewHolder hitHolder = null;
            if (hitIndex != -1) {
                hitHolder = (GameChannelViewHolder) channelList.findViewHolderForAdapterPosition(hitIndex);
            }

            if (hitHolder != null && hitHolder.hitIcon != null) {
                hitHolder.hitIcon.setVisibility(GONE);
            }
            if (holder != null && holder.hitIcon != null) {
                holder.hitIcon.setVisibility(VISIBLE);
            }
            hitIndex = selectedIndex;
        }
    };

    private void selectIndex(int index) {
        if (CollectionUtils.isEmpty(liveModels)) {
            return;
        }
        while (index < 0) {
            index += liveModels.size();
        }
        // Negative indexes wrap by adding the size, and larger ones wrap by modulo: with 4 rows,
        // -1 becomes 3 and 6 becomes 2.
        selectedIndex = index > liveModels.size() - 1 ? index % liveModels.size() : index;
        // Clearing first leaves exactly one model with isHit set, so rebinding shows a single
        // highlighted row.
        clearHits();
        liveModels.get(selectedIndex).isHit = true;
        channelList.scrollToPosition(selectedIndex);
        // Runs synchronously, right after the scroll request, against whichever holders are
        // attached at that moment.
        highlightRunnable.run();
    }

    private void clearHits() {
        if (CollectionUtils.isEmpty(liveModels)) {
            return;
        }
        for (GameChannelLiveModel live : liveModels) {
            live.isHit = false;
        }
    }

    public void setOnDismissListener(GameChannelPopupWindow onDismissListener) {
        this.popupWindow = onDismissListener;

    }

    /**
     * Five seconds in total. The one-second ticks do nothing; only onFinish dismisses the popup.
     */
    private CountDownTimer autoDismissTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };

    public void restartAutoDismiss() {
        if (autoDismissTimer != null) {
            // Cancelling first clears any pending countdown before a fresh five-second run starts.
            autoDismissTimer.cancel();
            autoDismissTimer.start();
        }
    }

    public void cancelAutoDismiss() {
        if (autoDismissTimer != null) {
            autoDismissTimer.cancel();
        }
    }

    public boolean hasChannels() {
        // True when the adapter reports at least one item.
        return channelAdapter.getItemCount() == 0 ? false : true;
    }

    /**
     * Estimates the content height without laying it out. A freshly created row of view type 0,
     * the title and the footer are measured unconstrained with measure spec 0. Their heights are
     * then summed with one row height per item and one 15dp gap between items.
     */
    public float getFlatHeight() {
        int childCount = channelAdapter.getItemCount();
        RecyclerView.ViewHolder holder = channelAdapter.createViewHolder(RoomPopChannelView.this, 0);
        holder.itemView.measure(0, 0);
        titleContainer.measure(0, 0);
        moreContainer.measure(0, 0);
        // For example, a 40px title, a 30px footer, 60px rows, 5 items and a 30px gap give 40 + 30
        // + 300 + 30 × 4 = 490.
        return titleContainer.getMeasuredHeight() + moreContainer.getMeasuredHeight() + holder.itemView.getMeasuredHeight() * childCount + DensityUtils.dpToPx(getContext(), itemSpacingDp) * (childCount - 1);
    }

}
