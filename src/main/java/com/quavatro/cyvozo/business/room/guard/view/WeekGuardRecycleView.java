/*
 * Shows the weekly guard gift cards in a horizontal list and acts when one is sent. setData stores
 * the source type and id and fills WeekGuardAdapter, and each WeekGuardViewHolder draws its card
 * in the light or gray state from the entity's status. A tap on an active card sets that entity's
 * status to 0 and calls onGiftAction on this view. onGiftAction rebinds the card in its gray state
 * and then acts by gift type: it either requests a skin purchase with the stored source values or
 * posts the gift model on the EventBus. setData must run before any tap, or the purchase request
 * goes out with type 0 and a null id.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.giftwall.factory.giftwall.event.WeekGuardGiftModelEntity;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.guard.domain.GuardNetManager;
import com.quavatro.cyvozo.business.room.ui.thirdScreen.bean.WeekGuardTaskInfoEntity;
import com.quavatro.cyvozo.business.room.ui.thirdScreen.event.WeekGuardGiftClickEvent;
import com.quavatro.cyvozo.common.util.DrawableUtil;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.businessspecific.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Objects;

public class WeekGuardRecycleView extends RecyclerView implements WeekGuardGiftListener {


    /**
     * Set by setData and read only when a type 1 card requests a skin purchase.
     */
    public int sourceType;
    public String sourceId;

    private WeekGuardAdapter adapter;

    public WeekGuardRecycleView(Context context) {
        super(context);
        initView();

    }

    public WeekGuardRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public WeekGuardRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Builds the horizontal layout and an adapter that reports taps back to this view, and adds a
     * 5.5 dp gap before every card except the first.
     */
    private void initView() {
        LinearLayoutManager linearLayoutManager = new SafeLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(linearLayoutManager);
        adapter = new WeekGuardAdapter(getContext(), this);
        setAdapter(adapter);
        addItemDecoration(new ItemSpaceDecoration(5.5f));
    }

    public void setData(ArrayList<WeekGuardTaskInfoEntity> data, int sourceType, String sourceId) {
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        // A null or empty list leaves the cards already shown in place instead of clearing them.
        if (adapter != null && !CollectionUtils.isEmpty(data)) {
            adapter.clear();
            adapter.addAll(data);
        } else {
            IKLog.verbose("WeekGuardRecycleView: mGroupGiftAdapter is null or list data is empty");
        }
    }

    @Override
    public void onGiftAction(int position, int giftType, WeekGuardGiftModelEntity giftModelEntity, String toast) {
        // Rebinds the tapped card. onSendClick has already set its status to 0, so the card now
        // draws gray and a second tap only shows the toast.
        Objects.requireNonNull(getAdapter()).notifyItemChanged(position);
        // Type 1 buys the skin over the network and type 0 hands the built gift model to EventBus
        // subscribers. Any other type only gets the click event posted below.
        if (giftType == 1) {
            GuardNetManager.buyWeekGuardSkin(sourceType, sourceId)
                    .subscribe(response -> {
                        showBuyResult(toast, response);
                    }, error -> {
                        logError(error);
                    });
        } else if (giftType == 0) {
            EventBus.getDefault().post(giftModelEntity);
        }
        // Posted for every action, whatever the gift type.
        EventBus.getDefault().post(new WeekGuardGiftClickEvent());
    }

    /**
     * A failure is a null response, a missing result entity or an unsuccessful result. Only then
     * is the card's toast text shown, and only when it is not empty; a success is just logged.
     */
    private static void showBuyResult(String toast, HttpResponse2 response) {
        if (response == null || response.getResultEntity() == null || !response.isSuccess()) {
            IKLog.verbose("WeekGuardRecycleViewweekGuardSkinBuy: failed");
            if (!TextUtils.isEmpty(toast)) {
                ToastUtils.show(toast);
            }
        } else {
            IKLog.verbose("WeekGuardRecycleViewweekGuardSkinBuy: success");
        }
    }

    /**
     * Network errors are only logged, so unlike a failed response they show no toast.
     */
    private static void logError(Throwable error) {
        IKLog.verbose("WeekGuardRecycleViewweekGuardSkinBuy: failed" + error.toString());
    }


    public static class WeekGuardViewHolder extends ItemViewHolder<WeekGuardTaskInfoEntity> {
        private View containerView;
        private SimpleDraweeView giftIcon;
        private SimpleDraweeView giftMatchIcon;
        private TextView valueText;
        private TextView sendButton;
        private TextView descText;
        private WeekGuardGiftListener listener;

        /**
         * Looks up the card's views by id and keeps the listener, which is the enclosing list
         * view.
         */
        WeekGuardViewHolder(View view, WeekGuardGiftListener targetView) {
            super(view);
            this.giftIcon = (SimpleDraweeView) view.findViewById(R.id.iv_gift);
            this.giftMatchIcon = (SimpleDraweeView) view.findViewById(R.id.iv_gift_match);
            this.valueText = (TextView) view.findViewById(R.id.txt_gift_value);
            this.sendButton = (TextView) view.findViewById(R.id.tv_gift_send);
            this.descText = (TextView) view.findViewById(R.id.tv_gift_desc);
            this.containerView = view.findViewById(R.id.gift_container);
            listener = targetView;

        }

        @Override
        public void bindData(WeekGuardTaskInfoEntity value, int position) {
            // The lambda captures the entity and position of this bind, so each rebind replaces
            // the listener with one for the item now shown.
            sendButton.setOnClickListener((v) -> {
                onSendClick(value, position, v);
            });
            String iconUrl;
            // Status 1 is the active state and uses the light icon URL; any other status uses
            // the gray URL. The button stays enabled in both states so a greyed card can still
            // show its toast.
            if (value.status == 1) {
                iconUrl = value.gift_url_light;
                sendButton.setBackgroundResource(R.drawable.guard_gift_btn);
                sendButton.setText(value.button_text_light);
                sendButton.setEnabled(true);
                sendButton.setTextColor(Color.parseColor("#FFFFFFFF"));
                containerView.setBackgroundResource(R.drawable.bg_guard_gift);

            } else {
                iconUrl = value.gift_url_gray;
                sendButton.setBackgroundResource(R.drawable.guard_gift_not_enable);
                sendButton.setText(value.button_text_gray);
                sendButton.setEnabled(true);
                sendButton.setTextColor(Color.parseColor("#FFAAAAAA"));
                containerView.setBackground(DrawableUtil.createRoundRectDrawable(DensityUtils.dpToPx(getContext(), 4.8f),
                        Color.parseColor("#33CCCCCC")));
            }
            // Gift type 1 loads into the larger match icon with size arguments 60 by 60 and uses
            // white value text. Any other type uses the small icon at 33 by 33 with dark text, and
            // only one of the two icons is visible at a time.
            if (value.gift_type == 1) {
                ImageLoader2.loadImage(iconUrl, giftMatchIcon, R.drawable.zz, 60, 60);
                valueText.setTextColor(Color.parseColor("#FFFFFFFF"));
                giftIcon.setVisibility(View.GONE);
                giftMatchIcon.setVisibility(View.VISIBLE);

            } else {
                ImageLoader2.loadImage(iconUrl, giftIcon, R.drawable.zz, 33, 33);
                valueText.setTextColor(Color.parseColor("#FF333333"));
                giftIcon.setVisibility(View.VISIBLE);
                giftMatchIcon.setVisibility(View.GONE);
            }

            // Concatenating with an empty string turns the gold amount into text for setText.
            valueText.setText(value.gold + "");
            // The description row is hidden when its text is null or empty.
            if (!TextUtils.isEmpty(value.gift_desc)) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(value.gift_desc);
            } else {
                descText.setVisibility(View.GONE);
            }

        }

        /**
         * Only status 0 blocks the action: the toast is shown if there is one, and nothing else
         * happens.
         */
        private void onSendClick(WeekGuardTaskInfoEntity value, int index, View v) {
            if (value.status == 0) {//置灰时显示toast
                if (!TextUtils.isEmpty(value.toast)) {
                    ToastUtils.show(value.toast);
                }
                return;
            }

            // Setting status to 0 before the callback makes the rebind triggered in onGiftAction
            // draw the gray state. Later taps on this card then stop at the check above.
            value.status = 0;//置灰
            // The model carries only the gift id and gold. The listener receives it together with
            // the gift type and the toast text.
            WeekGuardGiftModelEntity guardGiftModelEntity = new WeekGuardGiftModelEntity();
            guardGiftModelEntity.id = value.gift_id;
            guardGiftModelEntity.gold = value.gold;

            listener.onGiftAction(index, value.gift_type, guardGiftModelEntity, value.toast);
        }


    }

    /**
     * Creates WeekGuardViewHolder rows from item_group_gift and passes each one the listener given
     * at construction.
     */
    public static class WeekGuardAdapter extends BaseRecyclerAdapter<WeekGuardTaskInfoEntity> {
        private WeekGuardGiftListener listener;

        WeekGuardAdapter(Context context, WeekGuardGiftListener targetView) {
            super(context);
            listener = targetView;
        }

        @Override
        public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            return new WeekGuardViewHolder(mInflater.inflate(R.layout.item_group_gift, parent, false), listener);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            bindItem(holder, position);
        }

        /**
         * Returns without binding for a position outside the data or for a null entry, so that
         * holder keeps what it showed before.
         */
        public void bindItem(ItemViewHolder baseViewHolder, int position) {

            if (data == null || position >= data.size() || position < 0) {
                return;
            }
            WeekGuardTaskInfoEntity value = data.get(position);
            if (value == null) {
                return;
            }
            baseViewHolder.bindData(value, position);
        }

    }


    /**
     * Adds a left gap before each card after the first. The first card, and any view whose adapter
     * position is not found, get no offset.
     */
    public static class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        ItemSpaceDecoration(float space) {
            // Converts the dp value once, at construction, through the application context. At a
            // density of 2, 5.5 dp gives about 11 px.
            this.spacing = DensityUtils.dpToPx(AppContext.getContext(), space);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getAdapter() == null) return;
            int position = parent.getChildAdapterPosition(view);
            if (position <= 0 || position >= parent.getAdapter().getItemCount()) {
                return;
            }
            outRect.left = spacing;
        }
    }
}
