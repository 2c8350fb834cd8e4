/*
 * Sets up and updates the room's pendant view and its entries: link and multi-link entry views,
 * floating, mini-program, rank, red-packet and group-chat entries. What is shown depends on the
 * link status, PK start and end, and the live's public flag and pub_stat. setupPendant must run
 * first; it finds the view in the content view when mode is 1 and in the room view otherwise.
 * Until then the other methods skip their view work. Lifecycle callbacks are forwarded to the
 * view, and onStop also releases the pub-stat controller.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.view.View;

import com.quavatro.cyvozo.business.room.link.domain.LinkSession;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract.LinkEnterView;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkContract.EnterViewContract;
import com.quavatro.cyvozo.business.room.proxy.pendant.RoomPendantView;
import com.quavatro.cyvozo.business.room.roompk.manager.PkMedalCache;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.ui.fragment.submodules.PubStatController;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.chatter.util.ChatterSizeUtils;

public class RoomPendantModule extends BaseSubModule {
    private RoomPendantView pendantView;
    /**
     * Created only by setupPendant for lives that are not public and have a nonzero pub_stat;
     * released in onStop.
     */
    private PubStatController pubStatController;

    public RoomPendantModule(RoomFragment2 fragment, int mode) {
        super(fragment, mode);
    }

    public void onInit() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendantView != null) {
            pendantView.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendantView != null) {
            pendantView.onStop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (pendantView != null) {
            pendantView.onDestroy();
        }

        if (pubStatController != null) {
            pubStatController.release();
        }
    }

    private boolean isPubStatActive() {
        // getLiveModel is used without a null check, so a live model must be present when this
        // runs.
        LiveModel liveModel = getLiveModel();
        return !liveModel.isPublic() && liveModel.pub_stat != 0;
    }

    public void releasePendant() {
        if (pendantView != null) {
            pendantView.onRelease();
        }
    }

    public void hidePendant() {
        if (pendantView != null && pendantView.getVisibility() == View.VISIBLE) {

            pendantView.updateLinkEnterView();
        }
    }

    public void showPendant() {
        LiveModel liveModel = getLiveModel();


        // Does nothing before setupPendant has found the view.
        if (pendantView == null) {
            return;
        }
        pendantView.updateLinkEnterView();


        // A link status below 1 counts as no active link: the pendant is then reset and its
        // entries rebuilt; during a link it is only re-sorted.
        boolean linkInactive = LinkSession.getInstance().getLinkStatus() < 1;

        if (linkInactive) {

            // Floating views are removed and the view is reset before the entries are set up
            // again.
            pendantView.removeFloatingViews().reset();
            pendantView.setVisibility(View.VISIBLE);
            if (isPubStatActive()) {
                pendantView.setupFloatingView(liveModel, 0);
                pendantView.setupMiniProgramEnterView(liveModel);
                pendantView.setupRankDanView(liveModel, false);
            }
            pendantView.sortDisplay();
            pendantView.onPause();


        } else {
            pendantView.sortDisplay();
        }
    }

    public void showForNewLink() {


        // Works like showPendant's no-link branch, but without resetting, updating the link entry
        // or adding the rank view; it does nothing during an active link.
        if (pendantView != null && LinkSession.getInstance().getLinkStatus() < 1) {
            pendantView.setVisibility(View.VISIBLE);
            if (isPubStatActive()) {
                pendantView.setupFloatingView(getLiveModel(), 0);
                pendantView.setupMiniProgramEnterView(getLiveModel());
            }
            pendantView.sortDisplay();
            pendantView.onPause();
        }
    }

    public void startPk() {
        if (pendantView != null) {
            // The chat height is recomputed before the multi-live flag is switched and the entries
            // are re-sorted.
            updateChatHeight();
            pendantView.setMultiLiveActive(true);
            pendantView.updateLinkEnterView();
            pendantView.sortDisplay();
        }

        // The medal count is set to 1 even when the pendant view was never set up.
        PkMedalCache.getInstance().medalCount = 1;
    }

    public void endPk() {
        if (pendantView != null) {
            updateChatHeight();
            pendantView.setMultiLiveActive(false);
            pendantView.updateLinkEnterView();
            pendantView.sortDisplay();
        }
    }

    @Override
    public void onPause() {
        if (pendantView != null) {
            pendantView.onFinish();
        }
    }

    public void updatePendant() {
        if (pendantView != null) {
            pendantView.expandMoreIfNeeded();
        }
    }

    public void setupPendant(LinkEnterView linkEnterView, EnterViewContract viewContract) {
        // Mode 1 looks up the pendant in the content view; any other mode looks it up in the room
        // view.
        if (getMode() == 1) {

            pendantView = getContentView().findViewById(R.id.room_pendant_proxy_view);
        } else {
            pendantView = getRoomView().findViewById(R.id.room_pendant_proxy_view);
        }
        assert pendantView != null;
        LiveModel model = getLiveModel();

        // The chat height is set before reset and entry setup, and sortDisplay runs only after
        // every entry has been added.
        updateChatHeight();
        pendantView.reset();
        pendantView.setupLinkEnterView(linkEnterView);
        pendantView.setupMultiLinkEnterView(viewContract);
        if (isPubStatActive()) {
            // The controller gets the view bound before it starts.
            pubStatController = new PubStatController(model, 0);
            pubStatController.bindView(pendantView);
            pubStatController.start();
            pendantView.setupFloatingView(model, 0);
            pendantView.setupMiniProgramEnterView(model);
        }
        if (isMultiLiveWithoutPub()) {
            pendantView.setupRankDanView(model, false);
            pendantView.refreshRankDan();
        }


        pendantView.setupToCRedPacketView(model, false);

        pendantView.setGroupGroupChat(model);

        pendantView.sortDisplay();
        pendantView.onPause();
    }

    private boolean isMultiLiveWithoutPub() {
        LiveModel liveModel = getLiveModel();
        // True only for lives that are neither multi-live nor public and have a nonzero pub_stat,
        // which is isPubStatActive with multi-live lives excluded.
        return !liveModel.isMultiLive() && !liveModel.isPublic() && liveModel.pub_stat != 0;
    }

    private void updateChatHeight() {
        if (pendantView == null) {
            return;
        }

        // The maximum chat height comes from a room type built from the fragment's room label and
        // the live's multi-live and new-UI flags.
        int mContainerHeight = ChatterSizeUtils.getMaxHeight(ChatterSizeUtils.RoomType.getType(fragment.getRoomLabel(),
                getLiveModel().isMultiLive(), getLiveModel().isMultiWithNewUi()));


        pendantView.setPublicChatHeight(mContainerHeight, false);


    }

    public void setPendantVisibility(int status) {
        if (pendantView != null) {
            pendantView.setVisibility(status);
        }
    }

    public void setPendantOffset(int type) {
        if (pendantView != null) {
            pendantView.notifyDisplayChanged(type);
        }
    }
}
