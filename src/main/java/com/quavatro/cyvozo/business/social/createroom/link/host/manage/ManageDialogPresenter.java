package com.quavatro.cyvozo.business.social.createroom.link.host.manage;

import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.request.LinkRequestSender;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.business.social.createroom.link.host.base.BaseLinkPresenter2;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the host's link management dialog: lists the linked users of the link presenter, mutes or
 * unmutes one (the room's link message "from owner") and takes one off the link through the link
 * manager.
 */
public class ManageDialogPresenter {

    private final ValueSupplier<ManageContract.View> viewSupplier;
    private final BaseLinkPresenter2 linkManager;
    private final LinkContract.LinkPresenter linkPresenter;
    private ManageContract.View view;

    public ManageDialogPresenter(ValueSupplier<ManageContract.View> viewSupplier, BaseLinkPresenter2 linkManager,
                                 LinkContract.LinkPresenter linkPresenter) {
        this.viewSupplier = viewSupplier;
        this.linkManager = linkManager;
        this.linkPresenter = linkPresenter;
    }

    public void start() {
        view = viewSupplier.get();
        if (view == null) {
            return;
        }
        view.setPresenter(this);
        refresh();
        view.show();
    }

    public void refresh() {
        if (view == null) {
            return;
        }
        List<SocialLiveLinkModel> linked = linkPresenter != null ? linkPresenter.getLinkedList() : null;
        view.showLinkedUsers(linked != null ? new ArrayList<>(linked) : new ArrayList<>());
    }

    /**
     * The host mutes (1) or unmutes (0) a linked user.
     */
    public void setMute(int uid, int mute) {
        LiveModel live = linkPresenter != null ? linkPresenter.getLiveModel() : null;
        if (live == null) {
            return;
        }
        int hostUid = live.creator != null ? live.creator.id : 0;
        LinkRequestSender.sendMuteByManager(live.id, uid, hostUid, mute);
    }

    /**
     * The host takes a user off the link.
     */
    public void cutLink(int uid) {
        if (linkManager != null) {
            linkManager.closeLink(uid, 0);
        }
        refresh();
    }

    /**
     * A user's mute changed (by the host or the user): the list shows it.
     */
    public void onMuteChanged(int mute, int opUid) {
        if (linkPresenter != null) {
            SocialLiveLinkModel model = linkPresenter.getLinkedUser(opUid);
            if (model != null) {
                model.mute = mute;
            }
        }
        refresh();
    }

    public void destroy() {
        if (view != null) {
            view.dismiss();
            view = null;
        }
    }
}
