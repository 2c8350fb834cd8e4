/*
 * Keeps the link state of one live room and relays link events between a data store, the user
 * view, the current user's own slot view and one dialog view per linked user. startLinkMode must
 * run first: it creates the LinkDataStoreImpl and binds the user view, and most other methods
 * return zero, null or nothing until linkManager exists. Dialog views are registered by user id
 * through showInviteDialog and later looked up to dismiss them, show messages and pass on mute
 * updates, while the own slot view comes from showSlotDialog. Outgoing actions go through static
 * LinkRequestSender calls, and one static timestamp is shared by every instance.
 */
package com.quavatro.cyvozo.business.room.link.presentation.main.base;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.CommonLinkUsersMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.GrabMicMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.request.LinkRequestSender;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkDataStoreImpl;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract;
import com.quavatro.cyvozo.business.room.link.presentation.main.dialog.LinkListener;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.req.LinkUserModel;

import java.util.List;

/**
 * 共有的抽象事件处理类
 */

public abstract class BaseLinkPresenter implements LinkMainContract.LinkPresenter {


    /**
     * 联麦数据池
     */
    public LinkMainContract.LinkDataStore linkManager;

    /**
     * 事件订阅
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    /**
     * Slot view for the current user's own link; set only by showSlotDialog and used for own mute,
     * slot status and isSelfSlotShowing.
     */
    public LinkMainContract.LinkSlotView speakController;

    /**
     * Written only by removeUserById and handed to dialogs through getLinkStartTime; it is 0 until
     * then.
     */
    private long linkStartTime;

    public LinkMainContract.LinkUserView viewController;

    /**
     * Dialog views keyed by user id. Only non-null cards are put in, so valueAt in onMuteMessage
     * never yields null; nothing in this class removes entries, so a later put for the same id
     * replaces the earlier card.
     */
    private final SparseArray<LinkMainContract.LinkDialogView> slotViews = new SparseArray<>();

    public LinkListener linkListener;

    // 维护一个最新的link时间戳
    private static long latestLinkTime = 0L;

    /**
     * Static, so one value is shared by every presenter instance; zero and negative times are
     * ignored, but any positive value is taken, so it can move back, e.g. from 900 to 500.
     */
    public static void setLatestLinkTime(long linkTime) {
        if (linkTime > 0) latestLinkTime = linkTime;
    }

    public static long getLatestLinkTime() {
        return latestLinkTime;
    }

    /**
     * Strict comparison: with latestLinkTime 1000, isLatestAfter(1000) is false and
     * isLatestAfter(999) is true; before any positive set the stored value is 0, so only negative
     * times give true.
     */
    public static boolean isLatestAfter(long time) {
        return latestLinkTime > time;
    }

    @Override
    public void setEnterView(LinkListener linkListener) {
        this.linkListener = linkListener;
    }

    @Override
    public void startLinkMode(LiveModel live, Activity act,LinkMainContract.LinkUserView user, LinkMainContract.LinkPresenter linkPresenter) {
        viewController = user;
        viewController.setPresenter(this);
        linkManager = new LinkDataStoreImpl();
        linkManager.setLiveAndLinks(live, null);

    }


    @Override
    public void release() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void onLinkClosed() {

    }

    @Override
    public void destroy() {
        // Tears down the user view and clears the subscriptions; in RxJava, clear unsubscribes the
        // members but leaves the CompositeSubscription usable.
        if (viewController != null) {
            viewController.destroy();
        }
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    @Override
    public void stop() {
        // Nothing to do before startLinkMode or without a live model.
        if (linkManager == null || linkManager.getLiveModel() == null) return;
        // Only for non-multi rooms: each held link's dialog is dismissed and the menu is shown at
        // that dialog, which is cast to View, so registered dialogs must be View instances.
        if (!LiveTypeUtils.isMulti(linkManager.getLiveModel()) && linkManager.getLinkModels() != null) {
            List<LiveLinkModel> models = linkManager.getLinkModels();
            for (int i = 0; i < models.size(); i++) {
                LiveLinkModel item = models.get(i);
                if (item != null) {
                    LinkMainContract.LinkDialogView slot = getSlotView(item.user.id);
                    if (slot != null) {
                        slot.dismiss();
                    }

                    if (viewController != null) {
                        viewController.showMenuAt((View) slotViews.get(item.user.id));
                    }
                }
            }
        }
    }

    @Override
    public void addLinkedUser(CommonLinkUsersMessage.LinkedUser item) {
        // do nothing
    }

    @Override
    public void removeLinkedUser(CommonLinkUsersMessage.LinkedUser lu) {
        if (linkManager == null) return;
        if (lu == null || lu.u == null) return;
        // The fast pull address is used when the current user is the room creator, already holds a
        // link, or is the user in the message; everyone else gets the CDN address. E.g. viewer uid
        // 7 with no link, receiving a message about uid 9, gets pull_cdn.
        int myId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        LiveModel live = getRoomLiveModel();
        boolean addrFast = (live != null && live.creator != null && live.creator.id == myId)
                || getLinkModelAt(myId) != null || (lu.u.id == myId);
        LiveLinkModel item = new LiveLinkModel(lu);

        item.addr = addrFast ? lu.pull_addr : lu.pull_cdn;
        // The model goes into the store before showUserInfo and before the dialog reads it back by
        // id.
        linkManager.addLinkModel(item);
        IKLog.info( "BaseLinkObserver_LinkManager", "startLinkReceiver uid=" + item.user.id + " 拉流地址 fastAdr=" + addrFast + " adr=" + item.addr);
        if (linkManager != null) {
            if(viewController != null){
                viewController.showUserInfo(item);
            }
        }
        // A dialog exists only if showInviteDialog registered one for this user; it is given this
        // presenter and left in loading state.
        final LinkMainContract.LinkDialogView msgcontelos = getSlotView(item.user.id);
        if (msgcontelos != null){
            msgcontelos.setPresenter(this);
            msgcontelos.showInvite(linkManager.getLinkModel(item.user.id), getLinkCount(), getLinkStartTime());
            msgcontelos.setLoading(true);
        }
    }



    public void onGrabMic(GrabMicMessage gm, LinkUserModel user) {
        // do nothing
    }

    @Override
    public void removeUserById(long uid) {
        this.linkStartTime = uid;
    }

    @Override
    public void showSlotDialog(LiveLinkModel m, LinkMainContract.LinkSlotView controller) {
        speakController = controller;
    }

    @Override
    public void showInviteDialog(LiveLinkModel m, LinkMainContract.LinkDialogView card) {
        // Registers the card under the linked user's id; m.user must be non-null.
        if (m != null && card != null) {
            slotViews.put(m.user.id, card);
        }
    }

    public LinkMainContract.LinkDialogView getSlotView(int uid) {
        return slotViews.get(uid);
    }

    public int getLinkedCount() {
        if (linkManager != null && linkManager.getLinkModels() != null) {
            return linkManager.getLinkModels().size();
        }
        return 0;
    }

    @Override
    public LiveModel getRoomLiveModel() {
        if (linkManager != null) {
            return linkManager.getLiveModel();
        }
        return null;
    }

    @Override
    public int getSlotStatus(int uid) {
        // 0 stands for no store or no model for the uid as well as for a stored slot of 0.
        if (linkManager == null) return 0;
        LiveLinkModel item = linkManager.getLinkModel(uid);
        if (item == null) return 0;
        return item.slot;
    }

    @Override
    public LiveLinkModel getLinkModelAt(int uid) {
        return linkManager == null ? null : linkManager.getLinkModel(uid);
    }

    @Override
    public LiveLinkModel getCurrentLinkModel() {
        return linkManager == null ? null : linkManager.getSelfLinkModel();
    }

    @Override
    public boolean isSelfSlotShowing() {
        return speakController != null && speakController.isSlotOpen();
    }

    @Override
    public boolean isSlotShowing(int uid) {
        LinkMainContract.LinkDialogView slot = getSlotView(uid);
        return slot != null && slot.isShowing();
    }

    // 主播的用户id
    @Override
    public int getLinkCount() {
        if (linkManager == null) return 0;
        LiveModel live = linkManager.getLiveModel();
        if (live != null && live.creator != null) {
            return live.creator.id;
        }
        return 0;
    }

    // 直播间id
    @Override
    public String getLinkAddr() {
        // Returns the live id, or an empty string with no store or live model; this id is passed
        // as the room to the LinkRequestSender calls here.
        if (linkManager == null) return "";
        LiveModel live = linkManager.getLiveModel();
        if (live != null) {
            return live.id;
        }
        return "";
    }

    @Override
    public void applyLinkModel(LiveLinkModel model) {
        // Sends only when hasPendingInvite is true; it returns false here, so only a subclass that
        // overrides it makes this send.
        if (model != null && model.user != null && hasPendingInvite()) {
            LinkRequestSender.sendLinkRequest(model.user.id, getLinkAddr(), model.slot);
        }
    }

    @Override
    public void notifyLinkUpdated(int uid) {
        // The listener is set through setEnterView; nothing is reported if it is missing or the
        // store has no model for the uid.
        if (linkListener != null) {
            if (linkManager != null && linkManager.getLinkModel(uid) != null) {
                linkListener.onLinkUpdated(linkManager.getLinkModel(uid));
            }
        }
    }


    @Override
    public List<LiveLinkModel> getLinkedModelList() {

        return linkManager == null ? null : linkManager.getLinkModels();
    }

    @Override
    public boolean hasPendingInvite() {
        return false;
    }

    @Override
    public void onSlotUpdate(int toId, int opId) {
        if (linkManager == null) return;
        // For another user: dismiss their card, show the menu at it and drop their model. For the
        // current user: pass opId to the own slot view as its status, show the menu at that view
        // (cast to View) and drop the own model.
        if (toId != ServiceLocator.getInstance().getService(LoginService.class).getUid()) {
            LinkMainContract.LinkDialogView card = getSlotView(toId);
            if (card != null) {
                card.dismiss();
            }
            if (viewController != null) {
                viewController.showMenuAt((View) slotViews.get(toId));
            }
            linkManager.removeLinkModel(toId);
        } else {
            if (speakController != null) {
                speakController.setSlotStatus(opId);
            }
            if (viewController != null) {
                viewController.showMenuAt((View) speakController);
            }
            linkManager.removeLinkModel(toId);
        }

    }

    @Override
    public void removeSlot(int uid) {
        // Only moves the menu; the card stays in slotViews and the model stays in the store.
        if (viewController == null) {
            return;
        }
        viewController.showMenuAt((View) slotViews.get(uid));
    }

    @Override
    public void updateSlotState(int state, int slot, int uid) {
        // State 0 sends an agree request for the slot; every state, 0 included, is then passed to
        // the listener.
        if (state == 0) {
            LinkRequestSender.sendAgree(uid, getLinkAddr(), slot);
        }
        if (linkListener != null) {
            linkListener.onSlotUpdated(state);
        }
    }

    @Override
    public void updateSlotText(int oid, String text) {
        LinkMainContract.LinkDialogView slot = getSlotView(oid);
        if (slot != null) {
            slot.showMessage(text);
        }
    }

    /** The host mutes a linked user (by the room's manager message). */
    @Override
    public void muteSlot(int uid) {
        // Sends the live id, the creator id from getLinkCount, the target uid and a fixed final
        // argument of 1.
        LinkRequestSender.sendMuteByManager(getLinkAddr(), getLinkCount(), uid, 1);
    }

    /** Linking while at least one link is held. */
    @Override
    public boolean isLinking() {
        return getLinkedCount() > 0;
    }

    @Override
    public boolean isSlotOccupied(int uid) {
        return linkManager != null && linkManager.findLinkModelByUserId(uid) != null;
    }

    @Override
    public void reset() {
        if (linkManager != null) {
            // Clears the store but leaves slotViews and the view references in place.
            linkManager.clear();
        }
    }

    @Override
    public void unmuteSlot(int userId) {
        // do nothing
    }

    public long getLinkStartTime(){
        return linkStartTime;
    }

    @Override
    public void updateSlotMessage(int from, int to, String text) {
        LinkRequestSender.sendMute(to, text);
    }

    @Override
    public boolean hasSelfLink() {
        // True once three or more links are held: with 2 it is false, with 3 true.
        return (getLinkedCount() >= 3);
    }

    @Override
    public void onMuteMessage(MuteMessage muteMessage) {
        // The op_uid model takes the new mute flag before any view is told, so views that read it
        // see the new value; then the own slot view, every registered card and the user view each
        // get the message.
        LiveLinkModel item = getLinkModelAt(muteMessage.op_uid);
        if (item != null)
            item.mute = muteMessage.mute;

        if (speakController != null)
            speakController.onMuteMessage(muteMessage);
        for (int i = 0; i < slotViews.size(); i++) {
            slotViews.valueAt(i).onMuteMessage(muteMessage);
        }
        if (viewController != null)
            viewController.onMuteMessage(muteMessage);
    }
}
