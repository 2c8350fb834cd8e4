/*
 * Keeps the local list of linked users in step with link messages from the server and passes each
 * change to the bound LinkContract.LinkPresenter. bind wires the presenter and, for linked rooms,
 * an EnterPresenter; release undoes this. Most listener callbacks are posted to the main-thread
 * handler and then forwarded to the presenter. The main-thread path for link-user messages checks
 * the version and the blacklist, sorts users into joined, left and unchanged, and then opens or
 * closes slots and refreshes pull addresses. onAccompanyChange runs on the calling thread and
 * reposts matching messages to EventBus.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.social.createroom.fragment.obeserver.message.SocialAccompanyChangeMessage;
import com.quavatro.cyvozo.business.social.createroom.fragment.obeserver.message.SocialAccompanyReceiveMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.LinkEventListener;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialCommonLinkUsersMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialCommonLinkUsersMessage.LinkedUser;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkTypeChangeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialMuteMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.business.social.createroom.link.host.enter.EnterPresenter;
import com.quavatro.cyvozo.business.social.createroom.link.host.enter.SocialLinkEnterView;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.req.LinkUserModel;
import de.greenrobot.event.EventBus;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class BaseLinkPresenter2 implements LinkEventListener, SocialLinkEnterView.OnEnterClickListener {
    /**
     * Static, so one handler is shared by every instance; all listener callbacks that touch the
     * presenter are posted here so they run on the main thread.
     */
    protected static Handler mainHandler = new Handler(Looper.getMainLooper());
    protected Activity activity;
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    protected LiveModel liveModel;
    public LinkContract.LinkPresenter linkPresenter;
    public EnterPresenter enterPresenter;

    public void bind(LiveModel model, Activity activity, LinkContract.LinkControlView control, LinkContract.LinkPresenter presenter, LinkContract.EnterView enterView) {
        this.activity = activity;
        this.liveModel = model;
        this.linkPresenter = presenter;
        // The link session starts for every bind; the enter view is only wired when
        // LiveTypeUtils.isLinked holds for the model and a view was supplied, otherwise
        // enterPresenter stays null and resetEnterView does nothing.
        presenter.startLink(model, activity, control);
        if (LiveTypeUtils.isLinked(model) && enterView != null) {
            enterView.setOnEnterClickCallback(this);
            this.enterPresenter = new EnterPresenter(model);
            enterView.setEnterPresenter(this.enterPresenter);
            this.enterPresenter.attachView(enterView);
        }
    }

    public void release() {
        this.activity = null;
        this.liveModel = null;
        // Because the handler is static, this drops pending runnables posted by any instance, so
        // no queued message reaches the presenter after release.
        mainHandler.removeCallbacksAndMessages(null);
        // Must run before linkPresenter is cleared below, since closeAllLinks does nothing once it
        // is null; type 0 is passed to setSlotState for every linked user.
        closeAllLinks(0);
        if (this.linkPresenter != null) {
            this.linkPresenter.reset();
            this.linkPresenter = null;
        }
        if (this.enterPresenter != null) {
            this.enterPresenter.release();
        }
        this.subscriptions.clear();
    }

    public void removeLinkUser(LinkedUser user) {
        if (this.linkPresenter != null) {
            this.linkPresenter.removeLinkedUser(user);
        }
    }

    public void closeAllLinks(int type) {
        if (this.linkPresenter != null) {
            // Iterates over a copy of the presenter's list, so the loop is unaffected if closing a
            // slot changes the live list.
            Iterator it = new ArrayList(this.linkPresenter.getLinkedList()).iterator();
            while (it.hasNext()) {
                closeLink(((SocialLiveLinkModel) it.next()).user.id, type);
            }
        }
    }

    public void closeLink(int uid, int type) {
        if (this.linkPresenter != null) {
            this.linkPresenter.setSlotState(uid, type);
        }
    }

    public LiveModel getLiveModel() {
        // Reads the model from the presenter, not the liveModel field set in bind, and gives null
        // once release has cleared the presenter.
        if (this.linkPresenter != null) {
            return this.linkPresenter.getLiveModel();
        }
        return null;
    }

    public void resetEnterView() {
        if (this.enterPresenter != null) {
            this.enterPresenter.reset();
        }
    }

    protected void onLinkUserJoin(LinkedUser user) {
    }

    public void onVisibleChanged(boolean visible) {
    }

    /**
     * Callers must already have checked linkPresenter for null, as applyLinkUsers does; a missing
     * id, an id of zero or less, or an empty address is ignored.
     */
    private void refreshPullAddr(LinkUserModel un, String newAddr) {
        if (un != null && un.id > 0 && !TextUtils.isEmpty(newAddr)) {
            SocialLiveLinkModel linkedUser = this.linkPresenter.getLinkedUser(un.id);
            // Nothing is written when the user is not in the local list or already has this
            // address, so repeated messages with the same address cause no slot update.
            if (linkedUser == null || TextUtils.equals(linkedUser.addr, newAddr)) {
                IKLog.info("BaseLinkObserver_LinkManager", "\u65e0\u9700\u5237\u65b0\u62c9\u6d41\u5730\u5740 uid=" + un.id);
                return;
            }
            IKLog.info("BaseLinkObserver_LinkManager", "\u5237\u65b0\u9ea6\u4e0a\u7528\u6237\u62c9\u6d41\u5730\u5740 \u65e7\u5730\u5740= " + linkedUser.addr + " \u65b0\u5730\u5740= " + newAddr);
            // Updates both the cached model and the presenter's slot so the two agree on the
            // address.
            linkedUser.addr = newAddr;
            this.linkPresenter.setSlotAddr(un.id, newAddr);
        }
    }

    /**
     * Returns true when the logged-in user's uid appears in the array; a null or empty array gives
     * false.
     */
    protected boolean isInBlacklist(int[] uids) {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (uids != null && uids.length > 0) {
            for (int setUid : uids) {
                if (setUid == uid) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onEnterClick() {
    }

    @Override
    public void onSelfMuted(final SocialMuteMessage msg) {
        mainHandler.post(new Runnable() {
            public void run() {
                BaseLinkPresenter2.this.applyMute(msg);
            }
        });
    }

    private void applyMute(SocialMuteMessage msg) {
        if (this.linkPresenter != null) {
            this.linkPresenter.onMute(msg);
        }
    }

    @Override
    public void onLinkTypeChange(final SocialLinkTypeChangeMessage msg) {
        mainHandler.post(new Runnable() {
            public void run() {
                BaseLinkPresenter2.this.applyLinkType(msg);
            }
        });
    }

    private void applyLinkType(SocialLinkTypeChangeMessage msg) {
        if (this.linkPresenter != null) {
            this.linkPresenter.onTypeChange(msg);
        }
    }

    @Override
    public void onAccompanyChange(SocialAccompanyChangeMessage msg) {
        if (this.linkPresenter != null && msg != null) {
            List<SocialLiveLinkModel> list = this.linkPresenter.getLinkedList();
            if (!CollectionUtils.isEmpty(list)) {
                // Only a change for the first linked user in the presenter's list is forwarded,
                // and it is posted to EventBus on the calling thread rather than the main handler.
                if (msg.acc_change_uid == list.get(0).getLinkUserId()) {
                    EventBus.getDefault().post(msg);
                }
            }
        }
    }

    @Override
    public void onAccompanyReceive(SocialAccompanyReceiveMessage msg) {
    }

    @Override
    public void onMute(final SocialMuteMessage msg) {
        mainHandler.post(new Runnable() {
            public void run() {
                BaseLinkPresenter2.this.applyOwnerMute(msg);
            }
        });
    }

    private void applyOwnerMute(SocialMuteMessage msg) {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // Acts only when the message names the logged-in user, and tags the slot change with
        // "owner".
        if (msg.op_uid == uid && this.linkPresenter != null) {
            this.linkPresenter.setSlotStream(msg.op_uid, msg.mute, "owner");
        }
    }

    @Override
    public void onLinkUsers(final SocialCommonLinkUsersMessage msg) {
        mainHandler.post(new Runnable() {
            public void run() {
                BaseLinkPresenter2.this.applyLinkUsers(msg);
            }
        });
    }

    private void applyLinkUsers(SocialCommonLinkUsersMessage msg) {
        // When BaseLinkPresenter.isAccompanyAfter reports true for this version the whole message
        // is dropped and nothing below runs.
        if (BaseLinkPresenter.isAccompanyAfter(msg.version)) {
            IKLog.info("BaseLinkObserver_LinkManager", "onUpdateLinkState_CheckVersion fail remoteVersion = " + msg.version);
            return;
        }
        // The version is recorded before the blacklist and presenter checks, so it is stored even
        // when those checks stop the message from being applied.
        BaseLinkPresenter.setAccompanyTime(msg.version);
        if (msg.blk != null && isInBlacklist(msg.blk)) {
            IKLog.info("BaseLinkObserver_LinkManager", "onUpdateLinkState I was in blk");
        } else if (this.linkPresenter == null) {
            IKLog.info("BaseLinkObserver_LinkManager", "onUpdateLinkState linkPresenter is null");
        } else {
            List<LinkedUser> linkedUsers = msg.link_users;
            List<SocialLiveLinkModel> linkers = this.linkPresenter.getLinkedList();
            // Skipped only when both lists are empty; if either has entries, a null on the other
            // side becomes an empty list so the loops below can run.
            if (!CollectionUtils.isEmpty(linkers) || !CollectionUtils.isEmpty(linkedUsers)) {
                if (linkers == null) {
                    linkers = Collections.EMPTY_LIST;
                }
                if (linkedUsers == null) {
                    linkedUsers = Collections.EMPTY_LIST;
                }
                // Compare the server's list with the local one: joined, left and unchanged users
                List<LinkedUser> addUids = new ArrayList();
                List<SocialLiveLinkModel> subtractUids = new ArrayList();
                List<LinkedUser> refreshUids = new ArrayList();
                // Entries without a user object are ignored. Example: local users {1, 2} and
                // server users {2, 3} give joined [3], unchanged [2] from this loop, and left [1]
                // from the next.
                for (LinkedUser info : linkedUsers) {
                    if (info.u != null) {
                        if (this.linkPresenter.getLinkedUser(info.u.id) == null) {
                            addUids.add(info);
                        } else {
                            refreshUids.add(info);
                        }
                    }
                }
                for (SocialLiveLinkModel linkInfo : linkers) {
                    boolean isServerContain = false;
                    for (Object obj : linkedUsers) {
                        LinkedUser linkedUser = (LinkedUser) obj;
                        if (linkedUser.u != null && linkInfo.user != null && linkInfo.user.id == linkedUser.u.id) {
                            isServerContain = true;
                            // The first loop has usually added this entry already; the check keeps
                            // the unchanged list free of duplicates.
                            if (!refreshUids.contains(linkedUser)) {
                                refreshUids.add(linkedUser);
                            }
                            break;
                        }
                    }
                    if (!isServerContain) {
                        subtractUids.add(linkInfo);
                    }
                }
                IKLog.info("BaseLinkObserver_LinkManager", "上麦人数：" + addUids.size() + " 下麦人数：" + subtractUids.size() + " 不变人数：" + refreshUids.size());
                for (LinkedUser user : addUids) {
                    // A joining entry is passed to onLinkUserJoin only when isMine holds; every
                    // other joining entry goes to removeLinkUser on the presenter.
                    if (user.isMine()) {
                        onLinkUserJoin(user);
                    } else {
                        removeLinkUser(user);
                    }
                }
                for (SocialLiveLinkModel unLinkUser : subtractUids) {
                    if (unLinkUser.user != null) {
                        // Type 1 is passed for users the server no longer lists, unlike the 0 used
                        // by release.
                        closeLink(unLinkUser.user.id, 1);
                    }
                }
                for (LinkedUser user : refreshUids) {
                    boolean fastAddr;
                    // The direct pull_addr is chosen when a host link exists, a link is in
                    // progress, or the viewer is audience; otherwise the pull_cdn address is used.
                    if (this.linkPresenter.getHostLink() != null || this.linkPresenter.isLinking() || this.linkPresenter.isAudience()) {
                        fastAddr = true;
                    } else {
                        fastAddr = false;
                    }
                    IKLog.info("BaseLinkObserver_LinkManager", "尝试刷新拉流地址  uid=" + user.u.id + " fastAddr=" + fastAddr + " adr=" + (fastAddr ? user.pull_addr : user.pull_cdn));
                    refreshPullAddr(user.u, fastAddr ? user.pull_addr : user.pull_cdn);
                }
            }
        }
    }
}
