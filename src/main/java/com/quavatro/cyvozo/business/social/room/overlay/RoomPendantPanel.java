/*
 * Binds the room's pendant view, sets up its entries from the current live model and passes the
 * presenter's lifecycle on to it. bindPendant must run first. It finds the view, sizes it from the
 * chat height, resets it, sets up its entries, sorts them and leaves the view paused. The
 * lifecycle maps as follows: onResume calls the view's onResume, onPause calls onStop, onDetach
 * calls onDestroy, and an orientation change calls onFinish. Each of these does nothing while the
 * view is unbound.
 */
package com.quavatro.cyvozo.business.social.room.overlay;

import com.quavatro.cyvozo.business.room.multilives.MultiLinkContract;
import com.quavatro.cyvozo.business.room.proxy.pendant.RoomPendantView;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.business.social.room.fragment.RoomFragmentCallback;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.chatter.util.ChatterSizeUtils;

public class RoomPendantPanel extends BaseRoomPresenter {
    private RoomPendantView pendantView;

    public RoomPendantPanel(RoomFragmentCallback roomFragmentCallback) {
        super(roomFragmentCallback);
    }

    public RoomPendantPanel(RoomFragmentCallback roomFragmentCallback, int mode) {
        super(roomFragmentCallback, mode);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendantView != null) {
            pendantView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pendantView != null) {
            pendantView.onStop();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (pendantView != null) {
            pendantView.onDestroy();
        }
    }

    /**
     * Needs a non-null live model. True only for a live that is not public and whose pub_stat is
     * not 0.
     */
    private boolean shouldShowBadge() {
        LiveModel live = getLiveModel();
        return !live.isPublic() && live.pub_stat != 0;
    }

    public void releasePendant() {
        if (pendantView != null) {
            pendantView.onRelease();
        }
    }

    @Override
    public void onOrientationChanged() {
        if (pendantView != null) {
            pendantView.onFinish();
        }
    }

    public void onLinkStateChanged() {
        if (pendantView != null) {
            pendantView.expandMoreIfNeeded();
        }
    }

    public void bindPendant(LinkContract.EnterView enterView, MultiLinkContract multiEnterView) {
        if (getMode() == 1) {
            pendantView = (RoomPendantView) getContentView().findViewById(R.id.room_pendant_proxy_view);
        } else {
            pendantView = (RoomPendantView) getRoomView().findViewById(R.id.room_pendant_proxy_view);
        }
        // The assert only takes effect when Java assertions are enabled. Without them, a missing
        // view gets past updateChatHeight's null check and then fails at reset().
        assert pendantView != null;
        LiveModel mLiveModel = getLiveModel();
        // Runs after the view is assigned, because updateChatHeight returns early while
        // pendantView is null.
        updateChatHeight();
        pendantView.reset();
        // The floating and mini-program entries appear only when shouldShowBadge is true. The
        // red-packet, accompany and link entries are set up every time, and multiEnterView is
        // never passed on.
        if (shouldShowBadge()) {
            pendantView.setupFloatingView(mLiveModel, 0);
            pendantView.setupMiniProgramEnterView(mLiveModel);
        }
        pendantView.setupToCRedPacketView(mLiveModel,false);
        pendantView.setupSocialAccompanyView(mLiveModel);
        pendantView.setupHomieLinkEnterView(enterView);
        // Sorting comes after every setup call, so it covers all the entries configured above. The
        // view then stays paused until the presenter's onResume reaches it.
        pendantView.sortDisplay();
        pendantView.onPause();
    }

    public void updateChatHeight() {
        if (pendantView == null) {
            return;
        }
        // The room type is built from false plus the live's multi-live and new-UI flags, and its
        // max chat height is passed to the pendant view with false.
        int height = ChatterSizeUtils.getMaxHeight(ChatterSizeUtils.RoomType.getType(false, getLiveModel().isMultiLive(), getLiveModel().isMultiWithNewUi()));
        pendantView.setPublicChatHeight(height, false);
    }

    public void setPendantVisibility(int visibility) {
        if (pendantView != null) {
            pendantView.setVisibility(visibility);
        }
    }

    public void setAccompanyVisible(int visibility) {
        if (pendantView != null) {
            pendantView.setAccompanyViewVisible(visibility);
        }
    }

    public void onRoomStatusChanged() {
        if (pendantView != null) {
            pendantView.refreshAccompanyView();
        }
    }
}
