/*
 * Manages mic linking in the Eden room through an EdenLinkManager built by start. start also wraps
 * that controller in an EdenLinkMessageObserver and registers it with RoomEventCenter, so room
 * events reach the controller until onStop releases it and removes the observer. Each public
 * method checks for a controller first, so before start, or when none could be created, they do
 * nothing or return defaults.
 */
package com.quavatro.cyvozo.business.audio.eden.room.submodule;

import android.content.Context;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.business.audio.eden.room.EdenRoomFragment;
import com.quavatro.cyvozo.business.audio.eden.room.link.EdenLinkHandler;
import com.quavatro.cyvozo.business.audio.eden.room.link.EdenLinkManager;
import com.quavatro.cyvozo.business.audio.eden.room.link.EdenLinkMessageObserver;
import com.quavatro.cyvozo.business.audio.eden.room.link.EdenLinkView;
import com.quavatro.cyvozo.business.room.events.RoomEventCenter;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class LinkSubModule extends BaseRoomSubModule {
    private EdenLinkHandler linkController;
    private FrameLayout container;
    private Context context;
    private EdenLinkMessageObserver linkStatListener;
    private LiveModel liveModel;

    public LinkSubModule(EdenRoomFragment room) {
        super(room);
    }

    public void start(LiveModel liveModel, FrameLayout container, Context context, EdenLinkView linkView) {
        // container must be assigned before createLinkController, which passes this.container to
        // the manager.
        this.container = container;
        this.context = context;
        this.liveModel = liveModel;
        createLinkController(this.liveModel, linkView);
        this.linkStatListener = new EdenLinkMessageObserver();
        // If no controller was created, the observer is still registered, with a null listener.
        this.linkStatListener.setListener(linkController);
        RoomEventCenter.getInstance().addListener(this.linkStatListener);
    }

    private void createLinkController(LiveModel liveModel, EdenLinkView linkView) {
        // Needs both a model and a host activity; otherwise linkController stays null.
        if (liveModel != null && getActivity() != null) {
            this.linkController = new EdenLinkManager(this.container, getActivity(), liveModel, linkView);
        }
    }

    public void agreeLink() {
        if (this.linkController != null) {
            this.linkController.agree();
        }
    }

    public boolean isLinkConnected() {
        if (this.linkController == null) {
            return false;
        }
        return this.linkController.isOnMic();
    }

    public int getLinkType() {
        // Example: a connected controller with price 3 returns 3, while no controller or no mic
        // connection returns 1.
        if (this.linkController != null && this.linkController.isOnMic()) {
            return this.linkController.getPrice();
        }
        return 1;
    }

    public void setLinkType(int linkType) {
        if (this.linkController != null) {
            this.linkController.setPrice(linkType);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.linkController != null) {
            this.linkController.release();
        }
        // Removal is skipped when start never ran, since the observer is only created there.
        if (this.linkStatListener != null) {
            RoomEventCenter.getInstance().removeListener(this.linkStatListener);
        }
    }

    /**
     * resumeLink delegates to endMic, and suspendLink below delegates to tryGoToRenew.
     */
    public void resumeLink() {
        if (this.linkController != null) {
            this.linkController.endMic();
        }
    }

    public void suspendLink() {
        if (this.linkController != null) {
            this.linkController.tryGoToRenew();
        }
    }
}
