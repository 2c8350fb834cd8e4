/*
 * Shows end-of-live screens inside a container in the room view. runPendingTasks finds the
 * container once, using the id that the fragment's tipsPending returns. The two show methods then
 * replace its content with either a user finish view or a channel finish view, and both do nothing
 * until the container is found. clearContainer empties the container, and dismissUserView hides
 * and releases the newest user view.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.business.room.livefinish.LiveFinishUserView;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.ui.view.ChannelLiveFinishView;

public class LiveFinishSubModule extends BaseSubModule {
    private ChannelLiveFinishView channelFinishView;
    /**
     * Found once; after a non-null lookup, runPendingTasks returns at once.
     */
    private ViewGroup container;
    private LiveFinishUserView userFinishView;

    public LiveFinishSubModule(RoomFragment2 fragment) {
        super(fragment);
    }

    /**
     * A missing view or fragment, a zero id, or an id that finds no view all leave the container
     * null, so a later call tries again.
     */
    public void runPendingTasks() {
        if (this.container != null) {
            return;
        }
        View contentView = getRoomView();
        if (contentView == null) {
            return;
        }
        RoomFragment2 mRoomFragment = getFragment();
        if (mRoomFragment == null) {
            return;
        }
        int id = mRoomFragment.tipsPending();
        if (id == 0) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) contentView.findViewById(id);
        this.container = viewGroup;
    }

    /**
     * Makes a new user view on every call and replaces the container's children. The field then
     * points at the new view, so dismissUserView acts on the newest one.
     */
    public void showLiveFinishUser(long userId) {
        if (this.container == null) {
            return;
        }
        RoomFragment2 mFragment = getFragment();
        if (mFragment == null) {
            return;
        }
        RoomActivity mActivity = getRoomActivity();
        if (mActivity == null) {
            return;
        }
        this.userFinishView = new LiveFinishUserView(mActivity);
        this.userFinishView.setLiveInfo(getRoomCode(), mFragment, userId);
        // Both finish views fill the whole container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.container.removeAllViews();
        this.container.addView(this.userFinishView, layoutParams);
    }

    public void showChannelLiveFinish(String avatar, String name, String hint) {
        if (this.container == null) {
            return;
        }
        RoomFragment2 mFragment = getFragment();
        if (mFragment == null) {
            return;
        }
        RoomActivity mActivity = getRoomActivity();
        if (mActivity == null) {
            return;
        }
        this.channelFinishView = new ChannelLiveFinishView(mActivity);
        this.channelFinishView.show(mFragment, avatar, name, hint);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Only the channel variant makes the container visible; showLiveFinishUser leaves its
        // visibility as it is.
        if (this.container.getVisibility() != View.VISIBLE) {
            this.container.setVisibility(View.VISIBLE);
        }
        this.container.removeAllViews();
        this.container.addView(this.channelFinishView, layoutParams);
    }

    /**
     * Removes the children but keeps both the container and the userFinishView field.
     */
    public void clearContainer() {
        ViewGroup viewGroup = this.container;
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
    }

    /**
     * Hides and releases the view but keeps it in the container and keeps the field set.
     */
    public void dismissUserView() {
        LiveFinishUserView liveFinishUserView = this.userFinishView;
        if (liveFinishUserView != null) {
            liveFinishUserView.setVisibility(View.GONE);
            liveFinishUserView.release();
        }
    }
}
