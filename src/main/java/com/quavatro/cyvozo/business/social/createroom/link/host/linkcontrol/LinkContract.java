/*
 * Declares the contracts of the link feature: LinkPresenter holds the operations for slots, linked
 * users, balance and lifecycle; LinkControlView, HostLinkView and AudienceLinkView are the screens
 * it drives; EnterView covers the entry panel; and LinkStore holds the linked models. All three
 * link views extend LinkEventListener, so each can be handed a presenter and receive type-change
 * and mute messages the same way. LinkStoreImpl implements LinkStore, and LinkDialogManager holds
 * a LinkPresenter to reset the link count.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyListEntity;
import com.quavatro.cyvozo.business.social.createroom.fragment.model.HomieLiveInfoModel;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialCommonLinkUsersMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkRemainTimeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkTypeChangeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialMuteMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLinkEntriesEntity;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.business.social.createroom.link.host.enter.EnterPresenter;
import com.quavatro.cyvozo.business.social.createroom.link.host.enter.SocialLinkEnterView;
import com.quavatro.cyvozo.business.social.createroom.link.host.control.LinkHostListener;
import com.quavatro.cyvozo.business.social.createroom.link.host.control.ResultCallback;
import com.quavatro.cyvozo.business.social.createroom.link.host.listener.LinkViewController;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.List;

public interface LinkContract {
    public interface LinkPresenter {
        void addLink(SocialLiveLinkModel linkModel);

        void startAudienceLink(SocialLiveLinkModel linkModel, AudienceLinkView view);

        void startHostLink(SocialLiveLinkModel linkModel, HostLinkView view);

        /**
         * Answers through the callback instead of a return value; the host implementation reports
         * whether the account gold covers the live setting cost.
         */
        void checkBalance(ResultCallback callback);

        void setApplyListener(LinkHostListener listener);

        void startLink(LiveModel liveModel, Activity activity, LinkControlView view);

        /**
         * The host implementation passes both arguments on to the control view's switchVideoUrl.
         */
        void setStatusText(String status, boolean show);

        void setLinkEnabled(boolean enabled);

        void stopAll();

        void removeLinkedUser(SocialCommonLinkUsersMessage.LinkedUser linkedUser);

        boolean isSlotOpen(int slot);

        LiveModel getLiveModel();

        void closeSlot(int slot);

        SocialLiveLinkModel getHostLink();

        void kickSlot(int slot);

        boolean isLinking();

        void muteSlot(int slot);

        boolean isAudience();

        int getSlotState(int slot);

        int getLinkCount();

        /**
         * LinkDialogManager sets this to 0 when an invite dialog is cancelled or dismissed; the
         * host implementation shows it through setWaitingInfo.
         */
        void setLinkCount(int count);

        String getLinkId();

        void pause();

        List<SocialLiveLinkModel> getLinkedList();

        void resume();

        boolean isReady();

        void stopHost();

        void stopAudience();

        void startCountdown();

        HomieLiveInfoModel getLiveInfo();

        void setSlotType(int slot, int type, int count);

        void setSlotStream(int slot, int type, String url);

        void setSlotAddr(int slot, String addr);

        void removeByUserId(long uid);

        void updateLiveInfo(HomieLiveInfoModel homieLiveInfoModel);

        /**
         * The host implementation treats a linked user without user info as the current user.
         */
        void addLinkedUser(SocialCommonLinkUsersMessage.LinkedUser linkedUser);

        void setSlotState(int slot, int state);

        void onRemainTime(SocialLinkRemainTimeMessage socialLinkRemainTimeMessage);

        void onTypeChange(SocialLinkTypeChangeMessage socialLinkTypeChangeMessage);

        void onMute(SocialMuteMessage socialMuteMessage);

        void reset();

        void refreshAll();

        SocialLiveLinkModel getLinkedUser(int slot);
    }

    /**
     * Panel-level view the presenter is started with; the host presenter calls its onStartLink
     * after the base start when one is given.
     */
    public interface LinkControlView extends LinkEventListener {
        void attachView(View view);

        void setAudienceView(LinkViewController.LinkPanelCallback callback);

        void showLiveInfo(HomieLiveInfoModel liveInfo);

        void setBusy(boolean isBusy);

        void showRemainTime(SocialLinkRemainTimeMessage timeMessage);

        void setWaitingInfo(int count);

        void clear();

        void hidePanel();

        void switchVideoUrl(String url, boolean isVertical);

        void updateLiveInfo(HomieLiveInfoModel liveInfo);

        void showLinkedUser(SocialLiveLinkModel linkViewModel);

        void removeLinkedUser(SocialLiveLinkModel linkViewModel);

        void onStartLink();
    }

    /**
     * The host's own link view; the host presenter attaches itself before addLinkedUser and
     * showStatus, and uses startLink, endLink and refresh for its stop and countdown calls.
     */
    public interface HostLinkView extends LinkEventListener {
        void updateSlot(int slot);

        void addLinkedUser(SocialLiveLinkModel linkViewModel, int slot);

        void showStatus(String status, boolean show);

        boolean isLinking();

        void startLink();

        void endLink();

        void refresh();

        void setMute(boolean mute);
    }

    public interface AudienceLinkView extends LinkEventListener {
        void showLinked(SocialLiveLinkModel linkModel, int slot, long startTime);

        void showStream(String url);

        void setLinkEnabled(boolean enabled);

        boolean isLinkingAudience();

        void stopLink();

        void setMute(boolean mute);
    }


    public interface EnterView {
        void setEnterPresenter(EnterPresenter presenter);

        void setVisibility(int visible);

        void reset();

        void disable();

        void showEntries(List<SocialLinkEntriesEntity> entriesEntity);

        void clearEntries();

        void setOnEnterClickCallback(SocialLinkEnterView.OnEnterClickListener v);

        void showApplyList(MultiLinkApplyListEntity entity);
    }

    public interface LinkEventListener {
        void setPresenter(LinkPresenter linkPresenter);

        void onTypeChange(SocialLinkTypeChangeMessage socialLinkTypeChangeMessage);

        void onMute(SocialMuteMessage socialMuteMessage);
    }

    /**
     * Storage contract; LinkStoreImpl keeps a sorted list and a sparse map over the same models,
     * both updated by every change.
     */
    public interface LinkStore {
        void setData(LiveModel liveModel, List<SocialLiveLinkModel> list);

        /**
         * LinkStoreImpl builds a new host entry on every call with slot -1 instead of storing one.
         */
        SocialLiveLinkModel getHostModel();

        SocialLiveLinkModel getSelfModel();

        LiveModel getLiveModel();

        void putLink(SocialLiveLinkModel linkModel);

        /**
         * Returns the removed model, or null when the key holds none.
         */
        SocialLiveLinkModel removeBySlot(int slot);

        SocialLiveLinkModel getBySlot(int slot);

        /**
         * LinkStoreImpl returns its own collections here rather than copies, so callers see later
         * changes.
         */
        List<SocialLiveLinkModel> getList();

        SparseArray<SocialLiveLinkModel> getSlotMap();

        SocialLiveLinkModel getByUserId(long uid);

        void clear();
    }
}
