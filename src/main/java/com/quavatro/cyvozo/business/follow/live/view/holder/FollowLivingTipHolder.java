/*
 * A list row with one tv_btn button, inflated from item_follow_living_tip. A tap posts a new
 * FollowLiveSectionEvent on the default EventBus and then records a TrackHallFollowChangeClick
 * through TrackDispatcher; the holder binds no data.
 */
package com.quavatro.cyvozo.business.follow.live.view.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.follow.live.event.FollowLiveSectionEvent;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallFollowChangeClick;
import de.greenrobot.event.EventBus;

public class FollowLivingTipHolder extends ItemViewHolder {

    public static FollowLivingTipHolder create(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_follow_living_tip, parent, false);
        return new FollowLivingTipHolder(v);
    }

    public FollowLivingTipHolder(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.tv_btn).setOnClickListener(v -> onTipClick(v));
    }

    private static void onTipClick(View v) {
        EventBus.getDefault().post(new FollowLiveSectionEvent());

        TrackDispatcher.track(new TrackHallFollowChangeClick());
    }

    /**
     * Binding changes nothing; the row shows only what its layout defines.
     */
    @Override public void bindData(Object o, int i) {

    }
}
