/*
 * Drives the spine gift view: a bind method finds it, the presenter's resume, pause and detach are
 * passed on to it, a hide stops its gift, and it can be repositioned. bindSpine and
 * bindSpineWithModel differ only in the hint they show. The lifecycle and layout methods check for
 * null, but the bind methods do not, so the layout must contain spine_container.
 */
package com.quavatro.cyvozo.business.social.room.overlay;

import android.view.View;
import android.widget.RelativeLayout;

import com.cyvozo.gift.spine.ui.SpineGiftView;
import com.quavatro.cyvozo.business.social.room.fragment.RoomFragmentCallback;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.meelivevideo.VideoManager;

public class RoomSpinePanel extends BaseRoomPresenter {

    public RoomSpinePanel(RoomFragmentCallback roomFragmentCallback) {
        super(roomFragmentCallback);
    }

    /**
     * This field is public and stays null until one of the bind methods assigns it.
     */
    public SpineGiftView spineView;

    @Override
    public void onResume() {
        super.onResume();
        if (spineView != null) {
            spineView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (spineView != null) {
            spineView.onPause();
        }
    }

    @Override
    public void onHide() {
        // Stops the playing gift when the room is hidden. The view itself stays bound for later
        // calls.
        if (spineView != null) {
            spineView.stopGift();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (spineView != null) {
            spineView.onDestroy();
        }
    }

    public void setSpineTopMargin(int marginTop) {
        if (spineView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((View) spineView).getLayoutParams();
            // The margin is set as the negative of the input, so 50 becomes topMargin -50 and
            // pulls the view 50 pixels upward. The params cast requires a RelativeLayout parent.
            params.topMargin = -marginTop;
            ((View) spineView).setLayoutParams(params);
        }
    }


    public void bindSpine(VideoManager videoManager) {
        if (getMode() == 1) {
            spineView = (SpineGiftView) getContentView().findViewById(R.id.spine_container);
        } else {
            spineView = (SpineGiftView) getRoomView().findViewById(R.id.spine_container);
        }
        // onStart runs before the hint is shown, every time the view is bound.
        spineView.onStart();
        // bindSpine shows the audience hint (kind 1), bindSpineWithModel the creator hint (kind 2). Neither
        // one uses its VideoManager or live parameter.
        spineView.showNormalHint(1);
    }

    public void bindSpineWithModel(VideoManager videoManager, LiveModel OriginalLive) {
        if (getMode() == 1) {
            spineView = (SpineGiftView) getContentView().findViewById(R.id.spine_container);
        } else {
            spineView = (SpineGiftView) getRoomView().findViewById(R.id.spine_container);
        }
        spineView.onStart();
        spineView.showCreatorHint(2);
    }

    public void updateSpinePosition(LiveModel live) {
        if (spineView == null || live == null) {
            return;
        }
        int spineHeight;
        if (live.isMultiWithNewUi()) {
            // Multi-lives with the new UI use 36 and every other live uses 118. The number is
            // passed to the view as it is.
            spineHeight = 36;
        } else {
            spineHeight = 118;
        }
        spineView.setSpineSenderViewPosition(spineHeight);
    }

    public void resumeGift() {
        if (spineView != null) {
            spineView.resumeGift();
        }
    }
}
