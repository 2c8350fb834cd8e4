/*
 * Declares the roles of the multi-user link feature as nested interfaces: a controller, a data
 * source that holds link models keyed by slot, a panel view, a presenter, an event listener, an
 * entry view and a per-seat video state view. Only signatures appear here, so all behaviour
 * belongs to the implementers. Slot numbers tie the roles together: the data source stores and
 * finds links by slot, and the panel removes, swaps, mutes and updates its views by slot.
 */
package com.quavatro.cyvozo.business.room.multilives;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqExtraParam;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosLoveValue;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosScoreEvent;
import com.quavatro.cyvozo.business.audio.makefriend.domain.rank.MakeFriendRankModel;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.business.room.multilives.widget.MultiLinkEnterView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.List;

public interface MultiLinkContract {

    /**
     * The controller hands out the other roles through getDataSource, getPanel and getPresenter.
     * LinkPanelView and LinkPresenter both receive the controller back through setPresenter, so
     * each implementation can reach the others through it.
     */
    public interface LinkController {
        boolean isLinking();

        void stop();

        long getVersion();

        void setMode(int mode);

        void setExtraParam(ReqExtraParam reqExtraParam, boolean v);

        void sendRequest(String tp, int startSlot, int endSlot, int timeout, int stage);

        void sendState(boolean v, String lkId, long version, int muteType);

        LinkDataSource getDataSource();

        void onUserUpdate(UserModel user);

        LinkPanelView getPanel();

        LinkPresenter getPresenter();

        boolean isOpen();

        int getLinkCount();
    }

    /**
     * Holds the current live and its link models. findLinkBySlot, getLinkBySlot and removeLink all
     * take a slot number as their key.
     */
    public interface LinkDataSource {
        void setLinks(LiveModel live, List<LiveLinkModel> links);

        void addLink(LiveLinkModel link);

        void removeLink(int slot);

        LiveLinkModel findLinkBySlot(int slot);

        LiveModel getLive();

        LiveLinkModel getCurrentLink();

        LiveLinkModel getLinkBySlot(int slot);

        /**
         * The array to search is passed in by the caller, so this can test any slot array, not
         * only the stored links.
         */
        boolean containsSlot(int[] array, int slot);

        List<LiveLinkModel> getLinks();

        int getLinkCount();

        void clearLinks();

        void reset();

        ReqExtraParam getExtraParamCopy();

        ReqExtraParam getExtraParam();

        /**
         * Has the same boolean, link id and version arguments as the controller's sendState, but
         * its last argument is named slt where sendState takes a mute type.
         */
        void sendLinkState(boolean link, String link_id, long version, int slt);

        /**
         * The score event comes back through an RxJava 1 Observable from the rx package, so the
         * caller must subscribe to receive it.
         */
        rx.Observable<MakeFriendAudiosScoreEvent> requestScore(String liveID, int friendId, int score);
    }

    public interface LinkPanelView {
        void removeSlot(int slot);

        void swapSlot(int slotFrom, int slotTo);

        void updateSlot(int slot, int slotTo);

        void setSlotCount(int size);

        int getVideoViewCount();

        void setSlotMuted(int slot, boolean v);

        /**
         * The argument is the LinkController, not a LinkPresenter, even though the method is named
         * setPresenter.
         */
        void setPresenter(LinkController presenter);

        void setContainerShade(int enabled);

        void showApply(MultiLinkApplyUserEntity applyEntity);

        void showLink(LiveLinkModel link);

        void showLinks(List<LiveLinkModel> links);

        void showUser(UserModel link);

        /**
         * Rank and love updates name their target seat through slot0.
         */
        void updateRank(int slot0, List<MakeFriendRankModel> ranks);

        void updateLove(int slot0, MakeFriendAudiosLoveValue love);

        void show();

        void hide();

        void showLinksAt(List<LiveLinkModel> list, int pos);

    }

    /**
     * bindLinks takes the extra parameters, the live and the whole link list. bindLink takes the
     * same values plus the single link being bound.
     */
    public interface LinkPresenter {

        boolean isActive();

        void setActive(boolean value);

        void setPresenter(LinkController presenter);

        void bindLinks(ReqExtraParam extra, LiveModel model, List<LiveLinkModel> list);

        void bindLink(ReqExtraParam extra, LiveLinkModel link, LiveModel model, List<LiveLinkModel> list);

        void release();

    }

    public interface LinkEventListener {
        void onSlotPair(int slot0, int slot1);

        void onSlotChanged(int slot);

        void onLoveUpdate(MakeFriendAudiosLoveValue loveValue);

        void onUserChanged(UserModel user);

        void onLinkChanged(LiveLinkModel link);

        void onRankUpdate(List<MakeFriendRankModel> rankList);

        void onMessage(String data);

        /**
         * This is the only member of the listener that returns a value: the listener reports a
         * mute setting as an int.
         */
        int getMute();
    }

    public interface EnterViewContract {
        void setVisibility(int visibility);

        void setEnterClickable(boolean clickable);

        /** The entry for the host (waiting for links) or for a viewer (apply to link). */
        void showEnter(boolean host);

        void refresh();

        void showLive(LiveModel live, boolean play);

        void show();

        List<MultiLinkApplyUserEntity> getData();

        void setMultiLinkEenterClickListener(MultiLinkEnterView.OnEnterClickListener listener);
    }

    public interface VideoStateView {
        void onReset();

        /**
         * Alongside the on/off flag, the camera type and stream type are passed as plain strings.
         */
        void setVideoState(boolean value, String cameraType, String streamType);

        void setVideoEnabled(boolean enabled);

        void setSlot2(int index);

        /** The seat's speaking level, 0 (silent) to 10. */
        void setVolume(int volume);
    }

}
