/*
 * Drives the floating card. requestAndShow fetches content, and for the first valid result it
 * creates the view, binds the content with its tracking info and attaches a GiftWallStateHook.
 * That hook then calls show and dismiss on this presenter.
 */
package com.cyvozo.gift.floating.weeksrecharge;

import android.view.ViewGroup;

import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.lang.ref.WeakReference;

public final class WeeksRechargePresenter implements FloatingWidget {
    /**
     * Created at most once; until it exists, show, dismiss, isViewShowing and isDismissed all
     * return false.
     */
    private FloatingWidget widget;
    private WeeksRechargeModule module = new WeeksRechargeModule();

    public void requestAndShow(final ViewGroup parentView, final String liveId, final int liveUid) {
        final WeakReference<ViewGroup> parentRef = new WeakReference<>(parentView);
        module.fetch().doOnNext(result -> {
            handleResult(parentRef, liveId, liveUid, result);
        }).subscribe(new DefaultSubscriber<>("GiftWallPresenter-->setGiftInfo"));
    }

    private void handleResult(WeakReference<ViewGroup> parentRef, String liveId, int liveUid, WeeksRechargeResult result) {
        // Invalid data or an existing widget leaves everything unchanged, so later results never
        // replace the first card.
        if (result.data == null || !result.data.checkValid()) {
        } else if (widget != null) {
        } else {
            widget = WeeksRechargeViewFactory.create(parentRef.get().getContext());
            WeeksRechargeResult.ContentData data = result.data;
            // Tracking info is attached before bind so the view's show and click events can report
            // the live room.
            data.trackData = new TrackInfo(liveId, liveUid);
            ((ContentBinder) widget).bind(data);
            // The hook receives this presenter rather than the view because it casts its widget to
            // WeeksRechargePresenter.
            GiftWallStateHook giftWallObserver = new GiftWallStateHook(this);
            giftWallObserver.attach(parentRef);
        }
    }

    @Override
    public boolean show(ViewGroup parentView) {
        return widget != null
                && widget.show(parentView);
    }

    boolean isViewShowing() {
        // The cast holds because WeeksRechargeViewFactory.create returns a WeeksRechargeView.
        return widget != null
                && ((WeeksRechargeView) widget).isShown();
    }

    @Override
    public boolean dismiss() {
        return widget != null
                && widget.dismiss();
    }

    public boolean isDismissed() {
        return widget != null
                && ((WeeksRechargeView) widget).dismissed;
    }
}
