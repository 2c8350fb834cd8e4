/*
 * Declares the interfaces that the link feature's parts talk through: a presenter that owns link
 * and slot state, the base, enter, slot, dialog and user views it drives, and a data store for the
 * room's link models. LinkManager holds a LinkPresenter and hands it to BaseLinkManager.init and
 * to LinkDialogManager, while LinkDataStoreImpl implements LinkDataStore. Several methods named
 * for slots are called with user ids in the shown code, such as getLinkModelAt and
 * updateSlotMessage.
 */
package com.quavatro.cyvozo.business.room.link.presentation.main;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import com.quavatro.cyvozo.business.room.link.domain.conn.msg.CommonLinkUsersMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkEntriesEntity;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.presentation.enter.LinkEnterPresenter;
import com.quavatro.cyvozo.business.room.link.presentation.enter.SmallLinkEnterView;
import com.quavatro.cyvozo.business.room.link.presentation.main.dialog.LinkListener;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyListEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.List;

/**
 * Contract classes defining Link features.
 */
public interface LinkMainContract {
    /**
     * LinkManager keeps one of these and routes linked users, mute messages and seat changes into
     * it.
     */
    interface LinkPresenter {
        /**
         * LinkManager passes itself here right before each addLinkedUser call.
         */
        void setEnterView(LinkListener enterView);

        boolean hasPendingInvite();

        String getLinkAddr();

        void showInviteDialog(LiveLinkModel linkModel, LinkDialogView linkView);

        void addLinkedUser(CommonLinkUsersMessage.LinkedUser linkedUser);

        void removeLinkedUser(CommonLinkUsersMessage.LinkedUser linkedUser);


        void onMuteMessage(MuteMessage muteMessage);

        void muteSlot(int userId);

        void unmuteSlot(int userId);

        /**
         * LinkManager reads this for hasLinks, to choose the dialog in onEnterClick, and to stop
         * connectLinkUser when a link is already running.
         */
        boolean isLinking();

        LiveModel getRoomLiveModel();

        LiveLinkModel getCurrentLinkModel();

        void reset();

        boolean hasSelfLink();

        void applyLinkModel(LiveLinkModel myLink);

        /**
         * handleLinkUser calls this with the linked user's id and skips users who are already
         * seated, so repeated requests add nothing.
         */
        boolean isSlotOccupied(int uid);

        void onSlotUpdate(int index, int status);

        void showSlotDialog(LiveLinkModel linkModel, LinkSlotView linkSlotView);

        void removeUserById(long uid);

        int getLinkCount();

        /**
         * rfu is passed along as given.
         */
        void updateSlotState(int index, int status, int rfu);

        /**
         * isLinkEnabled calls this with the logged-in uid, status 1 when unmuted and 0 when muted,
         * and the content "self".
         */
        void updateSlotMessage(int index, int status, String content);

        void updateSlotText(int index, String text);

        int getSlotStatus(int uid);

        void removeSlot(int uid);

        void startLinkMode(LiveModel liveModel, Activity activity, LinkUserView linkPanel, LinkPresenter linkView);

        /**
         * LinkManager calls this with the logged-in user's id to find its own link.
         */
        LiveLinkModel getLinkModelAt(int slot);

        void onLinkClosed();

        void release();

        void stop();

        void pause();

        List<LiveLinkModel> getLinkedModelList();

        void destroy();

        boolean isSelfSlotShowing();

        boolean isSlotShowing(int uid);

        void notifyLinkUpdated(int uid);
    }

    interface LinkBaseView {
        void setPresenter(LinkPresenter presenter);

        void onMuteMessage(MuteMessage muteMessage);
    }

    interface LinkEnterView {


        void reset();

        void showApplyList(MultiLinkApplyListEntity model);

        void showEntries(List<LinkEntriesEntity> model);

        void clearEntries();

        void hideEnter();

        void setEnterPresenter(final LinkEnterPresenter presenter);

        void setVisibility(int visibility);

        void setOnEnterClickCallback(final SmallLinkEnterView.OnEnterClickListener callback);
    }

    interface LinkSlotView extends LinkBaseView {
        void setSlotVisibility(int visible);

        boolean isSlotOpen();

        void setSlotUser(String nick, boolean canOperate);

        void setSlotStatus(int status);
    }


    interface LinkDialogView extends LinkBaseView {
        void showInvite(LiveLinkModel linkModel, int selectedSlot, long leftTime);

        void showMessage(String message);

        void setLoading(boolean loading);

        void dismiss();

        boolean isShowing();
    }

    interface LinkUserView extends LinkBaseView {
        void showUserCard(LiveLinkModel linkModel);
        void updateMuteState();
        void hideCard();

        void showMenu();

        void showMenuAt(View view);

        void hideMenu();

        void showUserInfo(LiveLinkModel data);

        /** The room's link panel goes away: every user view is removed. */
        void destroy();
    }

    /**
     * Implemented by LinkDataStoreImpl, which keys its lookups by user id.
     */
    interface LinkDataStore {
        /**
         * In LinkDataStoreImpl a null list only stores the live model.
         */
        void setLiveAndLinks(LiveModel liveModel, List<LiveLinkModel> results);

        void setLinkModels(List<LiveLinkModel> results);

        LiveModel getLiveModel();

        List<LiveLinkModel> getLinkModels();

        SparseArray<LiveLinkModel> getLinkModelsByUserId();

        LiveLinkModel createEmptyLinkModel();

        LiveLinkModel getSelfLinkModel();

        void addLinkModel(LiveLinkModel mine);

        /**
         * LinkDataStoreImpl treats the argument as a user id and returns the removed model or
         * null.
         */
        LiveLinkModel removeLinkModel(int i);

        /**
         * LinkDataStoreImpl looks this up by user id.
         */
        LiveLinkModel getLinkModel(int slot);

        LiveLinkModel findLinkModelByUserId(long creatorId);

        void clear();
    }
}
