/*
 * Finds the room's chat list view and feeds it listeners, the current live model and layout
 * settings. bindChatter must run first: it looks the view up in the content view for mode 1 and in
 * the room view otherwise, attaches the listeners, pushes the live model and posts a delayed show.
 * Every other public method, and onDetach's release, checks for the view first, so calls made
 * before binding do nothing.
 */
package com.quavatro.cyvozo.business.social.room.overlay;

import android.view.View;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.social.room.fragment.RoomFragmentCallback;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterView;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterViewAdapter;

public class RoomChatterPanel extends BaseRoomPresenter {
    private RoomChatterView chatterView;

    public RoomChatterPanel(RoomFragmentCallback roomFragmentCallback, int mode) {
        super(roomFragmentCallback, mode);
    }

    /**
     * The layout must contain room_chatter_view, or the first listener call below throws. The
     * click listener goes on the view itself and the touch listener on its inner part.
     * updateChatter then runs with the view already set, so the live model always reaches it here.
     */
    public void bindChatter(RoomUserInfoBaseDialog.UserInfoDialogListener listener, RoomChatterViewAdapter.ChatterCallback callback, View.OnClickListener dummyClickListener, View.OnTouchListener dummyTouchListener) {
        if (getMode() == 1) {
            chatterView = (RoomChatterView) getContentView().findViewById(R.id.room_chatter_view);
        } else {
            chatterView = (RoomChatterView) getRoomView().findViewById(R.id.room_chatter_view);
        }
        chatterView.setPrivateChatListener(toChatListener(listener));
        chatterView.setRoomChatterItemClickListener(callback);
        chatterView.setOnClickListener(dummyClickListener);
        chatterView.setInnerOnTouchListener(dummyTouchListener);
        updateChatter(getLiveModel());
        // The view is shown 300 ms later on the presenter's handler. Until then it keeps the
        // visibility its layout gives it.
        getHandler().postDelayed(this::showChatter,300L);
    }

    /**
     * The chat list asks its listener for a mention or a private chat; a plain user-card listener
     * (the room's chat view) takes them as its user change and its user click.
     */
    private static RoomUserInfoBaseDialog.DialogListener toChatListener(final RoomUserInfoBaseDialog.UserInfoDialogListener listener) {
        // A null listener comes back as null, and a listener that already is a DialogListener is
        // returned as it is. Only plain user-card listeners get wrapped.
        if (listener == null || listener instanceof RoomUserInfoBaseDialog.DialogListener) {
            return (RoomUserInfoBaseDialog.DialogListener) listener;
        }
        return new RoomUserInfoBaseDialog.DialogListener() {
            @Override
            public void onAtUser(UserModel user) {
                listener.onUserChanged(user);
            }

            @Override
            public void onPrivateChat(UserModel user) {
                listener.onUserClick(user);
            }

            // The wrapper passes user clicks and user changes straight through, so only the
            // mention and private-chat calls are remapped.
            @Override
            public void onUserClick(UserModel user) {
                listener.onUserClick(user);
            }

            @Override
            public void onUserChanged(UserModel user) {
                listener.onUserChanged(user);
            }
        };
    }

    private void showChatter() {
        setChatterVisibility(View.VISIBLE);
    }

    public void updateChatter(LiveModel live) {
        if (chatterView != null) {
            chatterView.setLiveModel(live);
        }
    }

    public void layoutChatter(int paddingHorizontal) {
        if (chatterView != null) {
            // Reusing the view's own params keeps its other layout rules. The cast requires the
            // chat view's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatterView.getLayoutParams();
            // Anchors the chat above the room's oper container. Padding is changed
            // only for values above zero, so 0 keeps the current padding.
            params.addRule(RelativeLayout.ABOVE, getRoom().getOperContainerId());
            chatterView.setLayoutParams(params);
            if (paddingHorizontal > 0) {
                chatterView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
            }
        }
    }

    public void setChatterMaxHeight(int maxHeight) {
        if (chatterView != null) {
            chatterView.setMaxHeight(maxHeight);
        }
    }

    public void setChatterVisibility(int visibility) {
        if (chatterView != null) {
            chatterView.setVisibility(visibility);
        }
    }

    @Override
    public void onDetach() {
        // The base class detaches first. The view is then released only if bindChatter found it.
        super.onDetach();
        if (chatterView != null) {
            chatterView.release();
        }
    }
}
