/*
 * Shows a looping banner of ticker models on top of the shared banner base view. Its height is a
 * fixed ratio of screen width, and tapping an item opens that item's link through the router. When
 * the context is a LifecycleOwner, the host's pause and resume events stop and restart the loop.
 */
package com.quavatro.cyvozo.business.tab.newgame.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.banner.BannerAdapter;
import com.quavatro.cyvozo.base.ui.banner.BaseBannerView;
import com.quavatro.cyvozo.business.banner.entity.TickerModel;
import com.quavatro.cyvozo.business.tab.view.adapter.TickerBannerAdapter;
import com.quavatro.cyvozo.common.util.AppUtils2;

import java.util.ArrayList;

public class GameBannerView extends BaseBannerView<TickerModel> implements LifecycleObserver {
    public GameBannerView(Context context) {
        super(context);
        // The loop follows the host lifecycle only when the context is a LifecycleOwner; for any
        // other context, onPause and onResume are never called by a lifecycle.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
    }

    @Override
    protected int getReallyHeight() {
        // Height is 30% of screen width, so a 1080 px wide screen gives 324 px; createAdapter
        // passes the same value so items match the view.
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.3f);
    }

    @Override
    protected BannerAdapter<TickerModel> createAdapter() {
        // Casts the context to Activity, so this view must be created with an Activity context or
        // the cast throws.
        return new TickerBannerAdapter((Activity) getContext(), getResources().getDisplayMetrics().widthPixels, getReallyHeight());
    }

    @Override
    public void onItemClick(View view, int i) {
        // i indexes the adapter's current items, and the link is opened with the "ticker" source
        // tag.
        AppUtils2.openRouter(getContext(), this.adapter.getItems().get(i).link, "ticker");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_hall_ticker;
    }

    public void setTabBannerModels(ArrayList<TickerModel> arrayList) {
        setData(arrayList);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        stopLoop2();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Restarts the loop only when there is more than one item; it stops first so the loop
        // always restarts from a stopped state.
        if (this.adapter != null && this.adapter.getCount() > 1) {
            stopLoop2();
            startLoop2();
        }
    }
}
