/*
 * Wraps a LinkManager for the room and buffers calls made while no manager exists. startLink
 * inflates the control view from its stub once, then builds and starts a manager only for a live
 * model that is neither multi-live nor public, and replays the queued calls. Each forwarding
 * method sends its call to the manager when one exists and otherwise queues itself;
 * isLinkControlMissing, isLinkPlaying, getLinkExtraParam, onDestroy and finishLink never queue,
 * and without a manager they return their fallback or do nothing.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.view.View;
import android.view.ViewStub;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqExtraParam;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.business.room.link.presentation.main.control.LinkMainControlView;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract.LinkEnterView;
import com.quavatro.cyvozo.business.room.link.presentation.main.dialog.LinkManager;
import com.quavatro.cyvozo.business.room.ui.FeatureFlags;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.callbacks.ReplyRegistry;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.concurrent.atomic.AtomicBoolean;

public class LinkController extends BaseSubModule {

    /**
     * Public field; null until createLinkController succeeds, and set back to null by each
     * startLink that passes the feature flag.
     */
    public LinkManager linkControl;
    private LinkMainControlView linkMainView;
    // calls made before the link manager exists, replayed once it is created
    private ReplyRegistry<LinkController> pendingCalls = new ReplyRegistry<>();
    private AtomicBoolean creating = new AtomicBoolean(false);

    public LinkController(RoomFragment2 fragment, int mode) {
        super(fragment, mode);
    }

    public void startLink(LinkEnterView enterView) {
        if (!FeatureFlags.isFollowEnabled()) {
            return;
        }
        // Clears the old manager, so calls made from here on are queued for the manager built here.
        linkControl = null;
        creating.set(true);
        // The flag is set and consumed within the same call, so this branch runs on every
        // startLink that passes the feature flag.
        if (creating.compareAndSet(true, false)) {
            ensureControlView();
            createLinkController(enterView);
        }
    }

    private void ensureControlView() {
        // Inflated from its stub only once; later startLink calls reuse the same view.
        if (linkMainView != null) {
            return;
        }
        View view;
        // Mode 1 looks up the stub in the content view; any other mode uses the room view.
        if (getMode() == 1) {
            view = getContentView();
        } else {
            view = getRoomView();
        }
        if (view == null) {
            return;
        }
        ViewStub stub = (ViewStub) view.findViewById(R.id.link_user_controller_stub);
        if (stub == null) {
            return;
        }
        linkMainView = (LinkMainControlView) stub.inflate();
    }

    private void createLinkController(LinkEnterView enterView) {
        // Without an activity or an inflated control view no manager is built, so linkControl
        // stays null and later calls keep queuing.
        if (getRoomActivity() == null || linkMainView == null) {
            return;
        }
        LiveModel model = getLiveModel();
        // Multi-live and public rooms get no manager, so calls made for them stay queued.
        if (model == null || model.isMultiLive() || model.isPublic()) {
            return;
        }
        linkControl = new LinkManager();
        linkControl.startLinkManager(model, getRoomActivity(), linkMainView, getFragment(), getFragment(), enterView);
        // linkControl is assigned before the replay, so each replayed call takes its direct branch
        // and reaches the new manager.
        pendingCalls.reply(this);
        pendingCalls.reset();
    }

    public boolean isLinkControlMissing() {
        return linkControl == null;
    }

    public void updateLinkSize(int x, int y) {
        if (linkControl != null) {
            linkControl.onSeatChanged(x, y);
            return;
        }
        // The lambda captures x and y, so the replay repeats the call with the same values.
        pendingCalls.add(controller -> controller.updateLinkSize(x, y));
    }

    public boolean isLinkPlaying() {
        return linkControl != null && linkControl.hasLinks();
    }

    public void sendLinkStat(LiveStatModel stat, LiveModel model) {
        // A null stat is queued rather than forwarded, even when a manager exists.
        if (linkControl != null && stat != null) {
            linkControl.onLiveStatusUpdate(stat, model);
            return;
        }
        pendingCalls.add(controller -> controller.sendLinkStat(stat, model));
    }

    public void stopLink() {
        if (linkControl != null) {
            linkControl.updateGiftCount();
            return;
        }
        pendingCalls.add(LinkController::stopLink);
    }

    public void restartLink() {
        if (linkControl != null) {
            linkControl.kickAllLinkUsers(0);
            linkControl.release();
            return;
        }
        pendingCalls.add(LinkController::restartLink);
    }

    public void pauseLink() {
        if (linkControl != null) {
            linkControl.resetGiftCount();
            return;
        }
        pendingCalls.add(LinkController::pauseLink);
    }

    public ReqExtraParam getLinkExtraParam() {
        if (linkControl == null) {
            return null;
        }
        return linkControl.getGiftParam();
    }

    public void setLinkWindowPosition(int x, int y, int scaleX, int scaleY, int scaleWidth) {
        // Depends on the inflated control view rather than the manager, so it can run before
        // linkControl is created.
        if (linkMainView != null) {
            linkMainView.settingLinkWindowPosition(x, y, scaleX, scaleY, scaleWidth);
            return;
        }
        pendingCalls.add(controller -> controller.setLinkWindowPosition(x, y, scaleX, scaleY, scaleWidth));
    }

    public void clearLink() {
        if (linkControl != null) {
            linkControl.refreshEnterView();
            return;
        }
        pendingCalls.add(LinkController::clearLink);
    }

    public void setLinkEnabled(final boolean enabled) {
        if (linkControl != null) {
            linkControl.setLinkEntryEnabled(enabled);
            return;
        }
        pendingCalls.add(controller -> controller.setLinkEnabled(enabled));
    }

    @Override
    public void onDestroy() {
        // Does not queue: with no manager the destroy step has no effect.
        if (linkControl != null) {
            linkControl.retryPendingLink();
        }
    }

    public void finishLink() {
        if (linkControl != null) {
            linkControl.release();
        }
    }

    public void refreshLink() {
        if (linkControl != null) {
            linkControl.resumePendingLink();
            return;
        }
        pendingCalls.add(LinkController::refreshLink);
    }
}
