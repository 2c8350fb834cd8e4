/*
 * One page of the packer wall: a FrameLayout wrapping a RecyclerView laid out by a wrapping,
 * left-aligned flexbox row and filled by PackersWallAdapter. Item clicks split by kind: an item
 * with an entrance record posts an EntranceJumpEvent on the default EventBus, and any other item
 * goes to the PackerSelectionCallback. Detaching the page cancels the adapter's gift_item
 * countdown.
 */
package com.cyvozo.gift.giftwall.factory.packerwall.ui.slider;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.cyvozo.gift.giftwall.factory.giftwall.support.GiftWallSettings;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackersModel;
import com.cyvozo.gift.giftwall.factory.packerwall.event.EntranceJumpEvent;
import com.cyvozo.gift.giftwall.factory.packerwall.ui.slider.callback.PackerSelectionCallback;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PackersWallPageView extends FrameLayout {
    private Context context;
    private RecyclerView recyclerView;
    private PackersWallAdapter adapter;
    private PackerSelectionCallback clickListener;
    private GiftWallSettings sizeConfig;

    /**
     * Builds no RecyclerView or adapter. Only the three-argument constructor sets them up, and
     * setData and onDetachedFromWindow rely on them.
     */
    public PackersWallPageView(Context context) {
        super(context);
    }

    public PackersWallPageView(final Context context1, GiftWallSettings sizeConfig, PackerSelectionCallback clickListener) {
        super(context1);
        this.context = context1;
        this.sizeConfig = sizeConfig;
        this.clickListener = clickListener;
        // The RecyclerView must exist before setupRecyclerView configures it and attaches the
        // adapter.
        createRecyclerView();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        // Items flow left to right and wrap to a new line, so rows form from the sizes computed
        // per cell.
        flexboxLayoutManager.setFlexWrap(com.google.android.flexbox.FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(com.google.android.flexbox.FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(com.google.android.flexbox.JustifyContent.FLEX_START);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(flexboxLayoutManager);

        adapter = new PackersWallAdapter(context, sizeConfig);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClick((view, viewHolder, position) -> {
            onItemClick(view, viewHolder, position);
        });
    }

    /**
     * Ignores clicks when no callback is set, when there is no data, or when the position is past
     * the end of the list. A null entry skips the entrance branch and reaches the callback as
     * null.
     */
    private void onItemClick(View view, ItemViewHolder viewHolder, int position) {
        if (clickListener == null || CollectionUtils.isEmpty(adapter.getData())) {
            return;
        }
        if (position >= adapter.getData().size()) {
            return;
        }
        PackersModel model = (PackersModel) adapter.getData().get(position);
        if (null != model && null != model.getEntranceModel()) {
            EntranceJumpEvent event = new EntranceJumpEvent();
            event.jumpUrl = model.getEntranceModel().jump_url;
            EventBus.getDefault().post(event);
        } else {
            clickListener.onPackerSelected(model);
        }
    }

    private void createRecyclerView() {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        addView(recyclerView);

        disableItemAnimator();
    }

    /**
     * A null or empty list is ignored and the page keeps showing its previous items.
     */
    public void setData(List<PackersModel> list) {
        if (list == null || list.size()==0) {
            return;
        }
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns off change animations, so items refreshed by notifyDataSetChanged redraw in place
     * without a crossfade.
     */
    private void disableItemAnimator() {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) animator;
            simpleItemAnimator.setSupportsChangeAnimations(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        adapter.reportItemShow();
    }
}
