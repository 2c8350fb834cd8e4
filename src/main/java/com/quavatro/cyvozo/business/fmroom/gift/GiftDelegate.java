/*
 * Hosts the continuous-gift container view, ties it to a CommercialQueueManager, and forwards host
 * lifecycle calls to both. bind must come before attachView, because attachView uses the view
 * holder and queue manager that bind sets. attachView then creates the container, builds the queue
 * around it and hands that queue to the manager.
 */
package com.quavatro.cyvozo.business.fmroom.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvozo.gift.R;
import com.quavatro.cyvozo.business.fmroom.gift.continuegift.ContinueGiftQueue;

public class GiftDelegate extends RelativeLayout {

    private CommercialQueueManager queueManager;
    private GiftViewHolder giftViewHolder;
    public String liveId;

    public GiftDelegate(Context context) {
        super(context);
    }

    public GiftDelegate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftDelegate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passes roomId into the view holder and clears any views left from an earlier binding; it
     * returns this so attachView can be chained.
     */
    public GiftDelegate bind(CommercialQueueManager queueManager, String liveID, String roomId) {
        this.queueManager = queueManager;
        this.liveId = liveID;
        giftViewHolder = new GiftViewHolder(getContext(), roomId);
        removeAllViews();
        return this;
    }

    /**
     * Lays the container out at full width and its own height, with a small left margin and a top
     * margin of height pixels. The container must be created before the queue, because
     * createContinueGift wraps whatever container the holder currently holds.
     */
    public GiftDelegate attachView(int height) {
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dimens_dip_5);
        params.topMargin = height;

        //连送礼物的父控件创建
        ViewGroup fullScreenContainer = giftViewHolder.createContainer();

        ContinueGiftQueue continueGift = giftViewHolder.createContinueGift();

        queueManager.setContinueGift(continueGift);


        // The container is null when the holder's context has been collected; the queue is still
        // handed over, but it then finds no display channel.
        if (fullScreenContainer != null) {
            addView(fullScreenContainer, params);
        }

        return this;
    }

    public void onDestroy() {
        if (giftViewHolder != null) { giftViewHolder.onDestroy(); }
        if (queueManager != null) { queueManager.onDestroy(); }
    }

    public void onStart() {
        if (giftViewHolder != null) { giftViewHolder.onPause(); }
        // Re-registers the manager with the EventBus, since the manager's onStop unregistered it.
        if (queueManager != null) { queueManager.registerEventBus(); }
    }

    public void onResume() {
        if (giftViewHolder != null) { giftViewHolder.onResume(); }
        if (queueManager != null) { queueManager.startListening(); }
    }

    public void onPause() {
        if (giftViewHolder != null) { giftViewHolder.onPause(); }
    }

    /**
     * Stopping the manager unregisters it and cancels its tick, so no gifts are received until
     * onStart or onResume.
     */
    public void onStop() {
        if (giftViewHolder != null) { giftViewHolder.onStop(); }
        if (queueManager != null) { queueManager.onStop(); }
    }

    public void onDestroyView() {
        if (giftViewHolder != null) { giftViewHolder.onDestroy(); }
        if (queueManager != null) { queueManager.onDestroy(); }
    }
}
