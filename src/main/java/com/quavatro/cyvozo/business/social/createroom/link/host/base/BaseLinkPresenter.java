/*
 * Abstract presenter for co-streaming ("link") in a social room that connects a LinkControlView, a
 * host view, per-user AudienceLinkViews and a LinkStore. startLink must run first: it binds the
 * activity and control view and creates the store, and until then most getters fall back to 0,
 * null or "". Audience views are registered by user id, and slot-based lookups use that same map,
 * so a slot number and a user id act as one key here. Incoming messages (mute, type change,
 * remaining time, linked users) update the store and fan out to the host view, every audience view
 * and the control view. Outgoing requests go through static LinkRequestSender calls.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.base;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.social.createroom.fragment.data.StringHolder;
import com.quavatro.cyvozo.business.social.createroom.fragment.model.HomieLiveInfoModel;
import com.quavatro.cyvozo.business.social.createroom.fragment.obeserver.message.SocialAccompanyChangeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.request.LinkRequestSender;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialCommonLinkUsersMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialGrabMicMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkRemainTimeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkTypeChangeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialMuteMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.business.social.createroom.link.host.control.LinkHostListener;
import com.quavatro.cyvozo.business.social.createroom.link.host.control.ResultCallback;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract.AudienceLinkView;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract.HostLinkView;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract.LinkControlView;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract.LinkPresenter;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract.LinkStore;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkStoreImpl;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.req.LinkUserModel;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 连麦基本延展
 */
public abstract class BaseLinkPresenter implements LinkPresenter {

    /**
     * Static, so one value is shared by every presenter instance; 0 means no timestamp has been
     * set yet.
     */
    private static long sAccompanyTime = 0;//连麦时间戳

    public LinkControlView view;
    public HostLinkView hostView;
    /**
     * Created in startLink; it is null before that, which is why the getters below check it first.
     */
    public LinkStore linkModel;
    public LinkHostListener listener;


    protected Activity activity;
    public HomieLiveInfoModel liveInfo;
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    /**
     * Filled by startAudienceLink keyed by user id, while getLinkView(slot), muteSlot and
     * setSlotState look it up with a slot id.
     */
    private final SparseArray<AudienceLinkView> linkViews = new SparseArray<>();


    /**
     * Written only through removeByUserId and handed to audience views by removeLinkedUser via
     * getLinkTime.
     */
    private long linkTime;
    protected RoomUserInfoBaseDialog.UserInfoDialogListener userInfoListener;


    /**
     * 设置连麦时间戳
     */
    public static void setAccompanyTime(long time) {
        // Zero or negative times are ignored, so once a positive time is stored it never returns
        // to 0.
        if (time > 0) {
            sAccompanyTime = time;
        }

    }

    public static long getAccompanyTime() {
        return sAccompanyTime;
    }

    public static boolean isAccompanyAfter(long time) {
        // Strict comparison: with a stored 100, time 99 gives true and time 100 gives false.
        return sAccompanyTime > time ? true : false;
    }


    @Override
    public void updateLiveInfo(HomieLiveInfoModel liveInfo) {
        // Stored even when null; in that case nothing is posted, but the view is still handed the
        // null value.
        this.liveInfo = liveInfo;
        // The accompany url is posted only when the live info carries accompany data.
        if (liveInfo != null && liveInfo.info != null && liveInfo.info.accompany != null) {
            EventBus.getDefault().post(new StringHolder(liveInfo.info.accompany.accompany_url));
        }
        if (view != null) {

            view.updateLiveInfo(liveInfo);
            view.showLiveInfo(liveInfo);

        }
    }

    @Override
    public HomieLiveInfoModel getLiveInfo() {
        return liveInfo;
    }


    @Override
    public void setApplyListener(LinkHostListener listener) {
        this.listener = listener;
    }

    @Override
    public void startLink(LiveModel liveModel, Activity activity, LinkControlView view) {
        this.activity = activity;
        this.view = view;
        // The view receives its back-reference before the store exists, so calls it makes at this
        // point see a null linkModel.
        view.setPresenter(this);

        // Each call builds a fresh store, discarding any previously linked users; the live model
        // is set with a null second argument.
        linkModel = new LinkStoreImpl();
        linkModel.setData(liveModel, null);
        view.clear();
    }


    @Override
    public void addLink(SocialLiveLinkModel model) {
        if (model == null || model.user == null) {
            return;
        }
        // isAudience returns false in this class, so nothing is sent unless a subclass returns
        // true.
        if (isAudience()) {
            LinkRequestSender.sendLinkStatus(model.user.id, getLinkId(), model.slot);
        }
    }

    @Override
    public void startAudienceLink(SocialLiveLinkModel model, AudienceLinkView view) {
        if (model == null || view == null || model.user == null) {
            return;
        }
        // The view is keyed by the linked user's id; a model without a user is skipped.
        linkViews.put(model.user.id, view);

    }

    @Override
    public void startHostLink(SocialLiveLinkModel model, HostLinkView view) {
        // Only the view is kept; the model argument is not used.
        this.hostView = view;

    }

    @Override
    public void closeSlot(int slot) {
        // The listener gets the slot's current model; the entry is not removed from the store
        // here.
        if (listener != null && linkModel != null && linkModel.getBySlot(slot) != null) {
            listener.onLinkModelChanged(linkModel.getBySlot(slot));
        }
    }

    @Override
    public void setSlotAddr(int slot, String addr) {
        AudienceLinkView view = getLinkView(slot);
        if (view != null) {
            view.showStream(addr);
        }
    }


    @Override
    public void setSlotStream(int mode, int slotId, String stream) {
        // The mode argument is not forwarded; only the slot id and stream go out.
        LinkRequestSender.sendMute(slotId, stream);
    }


    @Override
    public LiveModel getLiveModel() {
        if (linkModel != null) {
            return linkModel.getLiveModel();
        }
        return null;
    }


    @Override
    public int getSlotState(int slot) {
        if (linkModel == null) {
            return 0;
        }

        SocialLiveLinkModel model = linkModel.getBySlot(slot);
        if (model == null) {
            return 0;
        }

        // Returns the model's slot field, or 0 when the store or the entry is missing.
        return model.slot;
    }


    @Override
    public SocialLiveLinkModel getLinkedUser(int slot) {
        if (linkModel == null) {
            return null;
        }
        return linkModel.getBySlot(slot);
    }

    @Override
    public SocialLiveLinkModel getHostLink() {
        if (linkModel == null) {
            return null;
        }
        return linkModel.getSelfModel();
    }


    @Override
    public boolean isLinking() {
        // False until startHostLink has supplied a host view.
        return hostView != null && hostView.isLinking();
    }

    @Override
    public boolean isSlotOpen(int slot) {
        AudienceLinkView view = getLinkView(slot);
        // False when no audience view is registered under this key.
        return view != null && view.isLinkingAudience();
    }

    @Override
    public boolean isAudience() {
        return false;
    }

    @Override
    public void setLinkCount(int count) {
    }

    @Override
    public void kickSlot(int slot) {
    }

    @Override
    public void reset() {
        if (view != null) {
            view.clear();
        }
        // The subscription container is created at construction, so this clears any registered
        // subscriptions.
        if (subscriptions != null) subscriptions.clear();  //解绑事件
    }


    @Override
    public void pause() {

    }


    @Override
    public void resume() {
    }


    @Override
    public void stopAll() {
        // Nothing is stopped when there is no store or live model, when the live is a multi type,
        // or when the list is null.
        if (linkModel == null || linkModel.getLiveModel() == null) {
            return;
        }
        if (LiveTypeUtils.isMulti(linkModel.getLiveModel())) {
            return;
        }
        if (linkModel.getList() == null) return;
        List<SocialLiveLinkModel> models = linkModel.getList();
        for (int i = 0; i < models.size(); i++) {
            // This local shadows the linkModel field, which is why the control view is reached
            // through this.view below.
            SocialLiveLinkModel linkModel = models.get(i);
            if (linkModel != null) {
                // The entry's user id selects the audience view that is stopped.
                AudienceLinkView view = getLinkView(linkModel.user.id);
                if (view != null) {
                    view.stopLink();

                }
                if (this.view != null) {
                    // The registered audience view, which may be null, is cast to View and handed
                    // to the control view.
                    this.view.attachView((View) linkViews.get(linkModel.user.id));

                }
            }
        }
    }


    @Override
    public void stopHost() {

    }

    @Override
    public void stopAudience() {
    }

    @Override
    public void startCountdown() {

    }

    @Override
    public void setStatusText(String text, boolean showTip) {
    }

    @Override
    public void checkBalance(ResultCallback callback) {
    }

    @Override
    public void muteSlot(int slot) {
        if (this.view == null) {
            return;
        }
        // The slot is used directly as the user-id key of the audience view map.
        this.view.attachView((View) linkViews.get(slot));
    }

    @Override
    public void setSlotType(int slotId, int mode, int open) {
        // Only slot 0 sends the apply-agree request with the open flag, live id and mode; the
        // listener is told the link stopped for any slot id.
        if (slotId == 0) {
            LinkRequestSender.sendApplyAgree(open, getLinkId(), mode);
        }
        if (listener != null) {
            listener.onLinkStopped(slotId);
        }
    }

    @Override
    public void setSlotState(int slotId, int state) {
        if (linkModel == null) {
            return;
        }
        // A slot other than the logged-in uid stops and reattaches that user's audience view; the
        // user's own slot updates the host view and attaches it instead. Both branches remove the
        // entry from the store.
        if (slotId != ServiceLocator.getInstance().getService(LoginService.class).getUid()) {
            AudienceLinkView linkView = getLinkView(slotId);
            if (linkView != null) {

                linkView.stopLink();
            }
            if (view != null) {
                view.attachView((View) linkViews.get(slotId));
            }
            linkModel.removeBySlot(slotId);
        } else {
            if (hostView != null) {
                hostView.updateSlot(state);
            }
            if (view != null) {
                view.attachView((View) this.hostView);
            }
            linkModel.removeBySlot(slotId);
        }


    }


    public AudienceLinkView getLinkView(int slot) {
        return linkViews.get(slot);
    }

    public long getLinkTime() {
        return linkTime;
    }

    @Override
    public List<SocialLiveLinkModel> getLinkedList() {
        if (linkModel == null) {
            return null;
        }
        return linkModel.getList();
    }


    /**
     * Returns the live creator's id rather than a count, or 0 when the store, live or creator is
     * missing.
     */
    @Override
    public int getLinkCount() {
        if (linkModel == null) {
            return 0;
        }
        LiveModel live = linkModel.getLiveModel();
        if (live != null && live.creator != null) return live.creator.id;
        return 0;

    }


    /**
     * The live model's id serves as the link id; "" when there is no store or live.
     */
    @Override
    public String getLinkId() {
        if (linkModel == null) {
            return "";
        }
        LiveModel model = linkModel.getLiveModel();
        if (model != null) return model.id;
        return "";
    }


    /**
     * The real number of linked entries, 0 when the store or its list is null.
     */
    public int getLinkCount2() {
        if (linkModel == null || linkModel.getList() == null) {
            return 0;
        }
        return linkModel.getList().size();
    }


    @Override
    public void removeByUserId(long time) {
        this.linkTime = time;
    }

    @Override
    public boolean isReady() {
        // Ready once three or more entries are linked, e.g. 2 gives false and 3 gives true.
        return (getLinkCount2() >= 3);
    }

    @Override
    public void setLinkEnabled(boolean enable) {
        if (this.view != null) {
            // The enable flag is passed to setBusy unchanged.
            this.view.setBusy(enable);
        }
    }


    @Override
    public void addLinkedUser(SocialCommonLinkUsersMessage.LinkedUser user) {
    }

    @Override
    public void removeLinkedUser(SocialCommonLinkUsersMessage.LinkedUser user) {
        if (linkModel == null) {
            return;
        }
        if (user == null || user.u == null) {
            return;
        }
        // The logged-in uid decides which pull address the new entry uses.
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        boolean fastAdr = false;
        LiveModel live = getLiveModel();
        // The fast address is chosen when the current user is the live creator, is already linked
        // under their uid, or is the user being added; otherwise the CDN address is used.
        if ((live != null && live.creator != null && live.creator.id == uid) || (getLinkedUser(uid) != null)
                || (uid == user.u.id)) {
            fastAdr = true;
        }
        SocialLiveLinkModel model = new SocialLiveLinkModel(user);
        model.addr = fastAdr ? user.pull_addr : user.pull_cdn;
        // Stored before the views are notified, so the getBySlot lookup further down finds this
        // entry.
        linkModel.putLink(model); //添加连麦用户到列表
        IKLog.info(("BaseLinkObserver_LinkManager"), "startLinkReceiver uid=" + model.user.id + " 拉流地址" + " fastAdr=" + fastAdr + " adr=" + model.addr);
        if (linkModel != null && view != null) {
            view.showLinkedUser(model);
        }

        if (isAudience()) {
            // Audience-side presenters announce the new linked user over EventBus.
            EventBus.getDefault().post(new SocialAccompanyChangeMessage(model.user.id));
        }
        AudienceLinkView linkView = getLinkView(model.user.id);
        if (linkView != null) {
            linkView.setPresenter(this);
            // Receives the stored entry, the creator id from getLinkCount and the time last set
            // through removeByUserId.
            linkView.showLinked(linkModel.getBySlot(model.user.id), getLinkCount(), getLinkTime());
            linkView.setLinkEnabled(true);
        }
    }

    @Override
    public void refreshAll() {

        LiveModel live = getLiveModel();
        List<SocialLiveLinkModel> models = getLinkedList();
        if (!CollectionUtils.isEmpty(models)) {
            UserModel user = models.get(0).user;
        }
    }

    @Override
    public void onMute(SocialMuteMessage mute) {
        // The stored entry's mute flag is updated first, then every registered view is notified,
        // whoever the message concerns.
        SocialLiveLinkModel model = getLinkedUser(mute.op_uid);
        if (model != null) {
            model.mute = mute.mute;
        }
        if (hostView != null) {
            hostView.onMute(mute);
        }
        for (int i = 0; i < linkViews.size(); i++) {
            linkViews.valueAt(i).onMute(mute);
        }
        if (this.view != null) {
            view.onMute(mute);
        }
    }


    public void onGrabMic(SocialGrabMicMessage message, LinkUserModel user) {

    }

    @Override
    public void onTypeChange(SocialLinkTypeChangeMessage event) {
        // An unknown uid only reaches the control view; a linked uid reaches the host view and
        // each audience view but not the control view.
        SocialLiveLinkModel model = getLinkedUser(event.uid);
        if (model == null) {
            if (view != null) {
                view.onTypeChange(event);
            }
            return;
        }
        if (hostView != null) {

            hostView.onTypeChange(event);
        }
        for (int i = 0; i < linkViews.size(); i++) {
            linkViews.valueAt(i).onTypeChange(event);
        }
    }

    public void setUserInfoListener(RoomUserInfoBaseDialog.UserInfoDialogListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    @Override
    public void onRemainTime(SocialLinkRemainTimeMessage message) {
        if (view != null) {
            // Dropped when no control view is bound yet.
            view.showRemainTime(message);
        }
    }
}
