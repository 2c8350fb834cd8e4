/*
 * Declares the callback and listener interfaces that the audio club screen uses to pass events
 * between its parts. They cover the mic-slot list and single slots, club event messages, link
 * applications, club game state, and simple one-shot notifications such as finish, done and shut
 * down. AudioClubPresenter calls four of them directly. It fires LinkListListener after each
 * slot-list replacement and LinkInfoCallback after loading link state. It fires PermissionListener
 * after storing a permission model and ShutDownListener after a room closes successfully. All the
 * interfaces are nested inside AudioClubCallbacks, so implementers refer to them as
 * AudioClubCallbacks.X.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.club;

import android.view.View;

import com.quavatro.cyvozo.business.audio.audience.model.SocialCountDownTime;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ChooseLoveMessage;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubFullScreenAnimModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubGameStateModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubHatUpgradeModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubLinkMKAgreeModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubPermissionModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.DateHornerModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.PublishResultMessage;
import com.quavatro.cyvozo.business.audio.club.domain.entity.SocialHourListTagModel;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeDataModel;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleePropDataModel;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenGotoRoomModel;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenInviteMeListChangeModel;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenPendantStatusModel;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenRoomListChangeModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameEndModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameStartModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameStateModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgPunishModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgRevivalModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgWeaponUpgradeModel;
import com.quavatro.cyvozo.business.audio.hourlist.entity.SocialHourListRankModel;
import com.quavatro.cyvozo.business.audio.hourlist.entity.SocialHourListRankTopModel;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkSlotsInfo;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.link.presentation.userlink.AudioUserLinkPresenter;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosLoveValue;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteResponseMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.SioMessage;
import com.quavatro.cyvozo.business.room.multilives.entity.KeepAliveEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.SocialBackground;

import java.util.List;

public interface AudioClubCallbacks {

    /**
     * AudioClubPresenter passes its own internal list here, not a copy, and never passes null. The
     * list is cleared and refilled in place on the next update, so an implementer that keeps the
     * reference will see later changes.
     */
    interface LinkListListener {
        void onLinksChanged(List<MicSlotEntity> entities);
    }

    interface LinkSlotListener {
        void onLinkSlotSelected(MicSlotEntity entity);

        /**
         * pendingSlot comes alongside the entity, so an implementation can relate the changed slot
         * to a slot that is still waiting.
         */
        void onLinkSlotChanged(MicSlotEntity entity, int pendingSlot);

        /**
         * Has an empty default body, so implementers only override it if they care about state
         * transitions between lastState and currentState.
         */
        default void onLinkSlotUpdated(MicSlotEntity entity, int lastState, int currentState) {
        }

        void onLinkSlotRemoved(int slot);
    }


    interface AnimatorFinishListener {
        void onAnimatorFinish();
    }

    /**
     * Adds binding and button-control methods on top of the presenter's LinkView contract, so one
     * view object can serve both roles.
     */
    interface LinkButtonView extends AudioUserLinkPresenter.LinkView {

        void bindLiveModel(LiveModel model);

        void setOnLinkBtnClickCallback(View.OnClickListener callback);

        void showLinkButton();

        void clearEntries();
    }

    interface LinkInfoCallback {
        /**
         * AudioClubPresenter passes the mid field of the loaded link-state model as status, and
         * only after the slot list has already been replaced.
         */
        void onGotLinkInfoCallBack(int status);
    }

    /**
     * Has one method per message or model type. Several methods share an argument type:
     * ClubLinkMKAgreeModel, LinkSlotsInfo, MuteMessage and SioMessage each arrive through two
     * different methods. Implementers must therefore tell events apart by which method was called,
     * not by the type of the argument.
     */
    interface ClubEventListener {
        void onRefresh();

        void onApplyListChanged(int eventType);

        void onCountDownTime(SocialCountDownTime model);

        void onChooseLove(ChooseLoveMessage model);

        void onFullScreenAnim(ClubFullScreenAnimModel model);

        void onGameStateChange(ClubGameStateModel model);

        void onHatUpgrade(ClubHatUpgradeModel model);

        void onLinkMKAgree(ClubLinkMKAgreeModel model);

        void onPermissionChanged(ClubPermissionModel model);

        void onHornerStateChange(DateHornerModel model);

        void onPublishResult(PublishResultMessage model);

        void onHourListTag(SocialHourListTagModel model);

        void onMeleeData(MeleeDataModel model);

        void onMeleePropData(MeleePropDataModel model);

        void onEdenGotoRoom(EdenGotoRoomModel model);

        void onEdenInviteMeListChange(EdenInviteMeListChangeModel model);

        void onEdenPendantStatus(EdenPendantStatusModel model);

        void onEdenRoomListChange(EdenRoomListChangeModel model);

        void onGvgGameEnd(ClubGvgGameEndModel model);

        void onGvgGameStart(ClubGvgGameStartModel model);

        void onGvgGameDataUpdate(ClubGvgGameStateModel model);

        void onGvgPunish(ClubGvgPunishModel model);

        void onGvgRevival(ClubGvgRevivalModel model);

        void onGvgWeaponUpgrade(ClubGvgWeaponUpgradeModel model);

        void onHourListRank(SocialHourListRankModel model);

        void onHourListRankTop(SocialHourListRankTopModel model);

        void onLinkUsersBroadcast(LinkSlotsInfo model);

        void onLinkApply(LinkApplyMessage model);

        void onMutedByAnchor(MuteMessage model);

        void onMuteResponse(MuteResponseMessage model);

        void onQuitMicResponse(SioMessage model);

        void onKeepAlive(KeepAliveEvent model);

        void onBackgroundChanged(SocialBackground model);

        void onLoveValuesChanged(List<MakeFriendAudiosLoveValue> list);

        void onGvgGameDelay(int slot);

        void onLinkInviteMKAgree(ClubLinkMKAgreeModel message);

        void onUserLinkMK(LinkSlotsInfo message);

        void onUserMuted(MuteMessage message);

        void onDateSioMessage(SioMessage message);
    }

    interface PermissionListener {
        /**
         * Takes no argument. AudioClubPresenter stores the model in ClubPermissionManager before
         * calling this, so the implementer reads the new permissions from there.
         */
        void onPermissionChange();
    }

    interface ShutDownListener {
        /**
         * AudioClubPresenter calls this only when the close-room response entity reports success.
         * A failed or empty response produces no call.
         */
        void shutDown();
    }

    interface ActionListener {
        void onShow();

        void onHide();
    }

    interface LinkApplyListener {
        /**
         * seat_type and slot together name the seat, and onSeatRemoved uses the same pair.
         */
        void onSeatChanged(int seat_type, int slot);

        void onLinkApply(LinkApplyMessage msg);

        void onSeatRemoved(int seat_type, int slot);
    }

    /**
     * Mostly one-way notifications. isGameReady and isInterceptClick are queries, so the
     * implementer must answer them synchronously from its current state.
     */
    interface ClubGameListener {
        void onCountChanged(int mute_il);

        void onHourListTag(SocialHourListTagModel model);

        void onMeleeData(MeleeDataModel model);

        void onMeleeProp(MeleePropDataModel model);

        void onHourRank(SocialHourListRankModel model);

        void onHourRankTop(SocialHourListRankTopModel model);

        void onBackground(SocialBackground model);

        void onMicStateChanged(boolean has);

        void onFlagChanged(boolean mute);

        void onRoundStart();

        void onRoundEnd();

        void onRoundReset();

        boolean isGameReady();

        boolean isInterceptClick();

        void onModeChanged(int mode);

        void onQuit();

        void refreshPermission();
    }

    interface SimpleCallback {
        void onDone();
    }
}
