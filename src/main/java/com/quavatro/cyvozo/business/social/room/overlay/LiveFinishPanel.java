/*
 * Shows the live-finished user view inside the room's finish container. findContainer must run
 * first to cache the container from the center room view, whatever the mode; after that,
 * showFinishUser replaces the container's contents with a new full-size view. clearContainer
 * empties the container, and releaseUserView releases the most recently created view.
 */
package com.quavatro.cyvozo.business.social.room.overlay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.business.room.livefinish.LiveFinishUserView;
import com.quavatro.cyvozo.business.social.room.fragment.RoomFragmentCallback;
import com.quavatro.cyvozo.businessspecific.R;

public class LiveFinishPanel extends BaseRoomPresenter {
    private ViewGroup finishContainer;
    private LiveFinishUserView finishUserView;


    public LiveFinishPanel(RoomFragmentCallback room, int mode) {
        super(room, mode);
    }


    public void findContainer() {
        if (this.finishContainer != null) {
            return;
        }
        // Without the center view the container stays null and a later call can retry.
        View view = getRoomView();
        if (view == null) {
            return;
        }
        this.finishContainer = view.findViewById(R.id.finish_container);


    }

    /**
     * Does nothing until findContainer has found the container; each call creates a new view and
     * replaces any earlier one in this field.
     */
    public void showFinishUser(long liveId) {
        if (this.finishContainer == null) {
            return;
        }
        this.finishUserView = new LiveFinishUserView(getActivity());
        this.finishUserView.setLiveInfo(getRoomId(), getRoom(), liveId);
        ViewGroup.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Removing the old children first leaves just the new view in the container.
        this.finishContainer.removeAllViews();
        this.finishContainer.addView(this.finishUserView, layoutParams);
    }

    public void clearContainer() {
        if (this.finishContainer != null) {
            this.finishContainer.removeAllViews();
        }
    }

    public void releaseUserView() {
        if (this.finishUserView != null) {
            this.finishUserView.release();
        }
    }
}
