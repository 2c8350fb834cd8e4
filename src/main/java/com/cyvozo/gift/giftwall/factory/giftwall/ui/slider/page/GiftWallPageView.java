/*
 * Shows one pager page of gifts as a wrapping, left-to-right flexbox grid inside a RecyclerView
 * that it creates itself. setData converts the models to typed ItemData and replaces the adapter's
 * items. Taps become onChooseGift calls on the shared callback with the toggled selection state,
 * and the model's own isSelected flag is left for the callback's owner to change. Only the
 * three-argument constructor builds the list; the single-argument one leaves recyclerView and
 * adapter unset, so setData cannot be used after it.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.ui.slider.page;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.support.GiftWallSettings;
import com.cyvozo.gift.giftwall.factory.giftwall.ui.slider.GiftItemStateCallBack;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftWallPageView extends FrameLayout {


    private GiftItemStateCallBack callback;
    //礼物模型
    private GiftWallSettings wallModel;

    private Context context;
    private RecyclerView recyclerView;
    private GiftWallRecyclerAdapter adapter;


    public GiftWallPageView(Context context) {
        super(context);
    }

    public GiftWallPageView(Context context, GiftWallSettings wallModel, GiftItemStateCallBack callback) {
        super(context);
        this.wallModel = wallModel;
        this.context = context;
        this.callback = callback;
        // initRecyclerView must run first, because setupAdapter configures the recyclerView that
        // it creates.
        initRecyclerView();
        setupAdapter();
    }

    private void setupAdapter() {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        flexboxLayoutManager.setFlexWrap(com.google.android.flexbox.FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(com.google.android.flexbox.FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(com.google.android.flexbox.JustifyContent.FLEX_START);

        // Declares that adapter content changes don't alter the RecyclerView's own size, so item
        // updates skip relaying out the list container.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(flexboxLayoutManager);


        adapter = new GiftWallRecyclerAdapter(context, wallModel);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);


        adapter.setOnItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, ItemViewHolder holder, int position) {
                if (callback == null) {
                    return;
                }

                if (CollectionUtils.isEmpty(adapter.getData())) {
                    return;
                }

                Object data = ((ItemData) adapter.getData().get(position)).getData();
                GiftModel giftModel = (GiftModel) data;
                // Passes the opposite of the current flag; for example, tapping a selected gift
                // asks for it to be deselected.
                callback.onChooseGift(giftModel, !giftModel.isSelected);
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        addView(recyclerView);
        disableChangeAnimations();
    }

    //初始化数据
    public void setData(List<GiftModel> giftModelList) {
        // An empty or null list returns early and keeps whatever items were shown before.
        if (CollectionUtils.isEmpty(giftModelList)) return;
        ArrayList<ItemData> items = GiftItemConverter.toItemModels(giftModelList);
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }

    private void disableChangeAnimations() {
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // With change animations off, a rebound item, such as one whose selection flipped, updates
        // in place without a cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

}
