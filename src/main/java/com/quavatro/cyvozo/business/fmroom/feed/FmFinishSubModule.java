/*
 * Builds and attaches the end-of-live view for either the audience or the host. Each of the two
 * views is created on first use, bound once to the fragment and the live model current at that
 * moment, and reused on later calls, so later model changes are not rebound.
 */
package com.quavatro.cyvozo.business.fmroom.feed;

import android.view.ViewGroup;

import com.quavatro.cyvozo.business.fmroom.view.FmAudienceFinishView;
import com.quavatro.cyvozo.business.fmroom.view.FmHostFinishView;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomPlayView;

public class FmFinishSubModule extends FmFragmentModuleBase {

    /**
     * Both views are created lazily by showFinishView and kept for reuse.
     */
    FmAudienceFinishView audienceView = null;
    FmHostFinishView hostView = null;

    public FmFinishSubModule(RoomPlayView room) {
        super(room);
    }

    public void showFinishView(boolean audience, ViewGroup appendTo) {
        if (audience) {
            if (audienceView == null) {
                audienceView = new FmAudienceFinishView(getContext());
                audienceView.bindData(fragment, getLiveModel());
            }
            ViewGroup.LayoutParams ll = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (appendTo != null) {
                // Emptying the container first also drops any earlier copy of audienceView held in
                // it.
                appendTo.removeAllViews();
                appendTo.addView(audienceView, ll);
            }
        } else {
            if (hostView == null) {
                hostView = new FmHostFinishView(getContext());
                hostView.bindData(fragment, getLiveModel());
            }
            ViewGroup.LayoutParams ll = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The host view is appended without clearing the container and is skipped when the
            // container is null.
            if (appendTo != null) {
                // Detaching from a previous parent first is needed because addView throws when the
                // child already has a parent.
                if (hostView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) hostView.getParent()).removeView(hostView);
                }
                appendTo.addView(hostView, ll);
            }
        }
    }

}
