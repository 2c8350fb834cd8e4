/*
 * Turns a room public message into client events. Like messages (type 2) become a heart animation
 * event plus a delayed PublicMessageEvent. Any other message carrying a gift becomes a GiftItem
 * posted on EventBus. Like handling also puts the localized liked text into the room feed when sys
 * is 1, and skips the heart event while RoomManager forbids likes. The dispatcher holds no
 * per-instance state, so the shared instance and newInstance() behave the same.
 */
package com.quavatro.cyvozo.business.room.model.manager;

import com.cyvozo.gift.bitmap.GiftMessage;
import com.cyvozo.gift.delegate.model.GiftItem;
import com.cyvozo.gift.delegate.model.HeartLikeEvent;
import com.cyvozo.gift.sendgift.entity.ServerGiftModel;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.game.live.event.PublicMessageEvent;
import com.quavatro.cyvozo.business.game.ordinary.event.DelayedEventPoster;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;

import de.greenrobot.event.EventBus;

public final class RoomMessageDispatcher {

    private RoomMessageDispatcher() {
    }

    private static class InstanceHolder {
        private static final RoomMessageDispatcher INSTANCE =
            new RoomMessageDispatcher();
    }

    private static RoomMessageDispatcher instance;
    /**
     * Copies the holder's instance into the static field on the first call. Class initialisation
     * creates that instance once, so every call returns the same object.
     */
    public static RoomMessageDispatcher getInstance() {
        if (instance == null) {
            instance = InstanceHolder.INSTANCE;
        }
        return instance;
    }

    public static RoomMessageDispatcher newInstance() {
        return new RoomMessageDispatcher();
    }

    public void dispatch(PublicMessage msg) {
        // Null messages are logged and ignored.
        if (msg == null) {
            IKLog.info("RoomMsgTimerManager_GiftMessage_onGiftReceived",
                "msg = null");
            return;
        }
        if (msg.type == 2) {
            // For system likes, content is replaced by the localized liked text before the message
            // goes to the room feed, so the feed shows that text instead of the server content.
            if (msg.sys == 1) { // 系统点赞
                msg.content = AppContext.getString(R.string.live_liked);
                msg.type = 2;
                PublicMessageManager.getInstance().dispatchToRoom(msg);
            }
            // The heart event's type string is "-" followed by the like icon id, so icon 7 gives
            // "-7". Without like info it is just "-", and a missing heartColor sends a null color.
            if (!RoomManager.ins().isForbidLike) {
                String type = "-";
                if (msg.likeInfo != null) {
                    type = "-" + msg.likeInfo.iconId;
                }
                if (msg.heartColor == null) {
                    EventBus.getDefault()
                        .post(new HeartLikeEvent(msg.type, msg.like_id, null, type));
                } else {
                    EventBus.getDefault()
                        .post(new HeartLikeEvent(msg.type, msg.like_id, msg.heartColor.getRgb(),
                            type));
                }
            }
            // This is posted whether or not likes are forbidden. The return after it keeps like
            // messages out of the gift path.
            DelayedEventPoster.getInstance()
                .dispatch(new PublicMessageEvent(msg),
                    true);
            return;
        }
        // Non-like messages without a gift model are dropped without logging.
        if (msg.gift == null) return;
        ServerGiftModel sgm = msg.gift;
        GiftMessage gift = new GiftMessage();
        gift.giftRoomBroadcast = msg.gift_room_broadcast;
        gift.type = msg.type;
        gift.content = msg.content;
        gift.sender = msg.fromUser;
        gift.receiver = msg.toUser;
        gift.ec = msg.ec;
        gift.giftId = sgm.id;
        gift.resourceId = sgm.res_id;
        gift.seq = sgm.seq;
        gift.giftName = sgm.name;
        gift.gold = sgm.gold;
        gift.showState = sgm.show_state;
        // Bundle, effect id and channel come from sgm.sub_res, which is read without a null check.
        gift.bundle = sgm.sub_res.bundle;
        gift.bundleEffectId = sgm.sub_res.bundle_effect_id;
        gift.channel = sgm.sub_res.channel;
        gift.gestureSwitch = sgm.gesture_switch;
        gift.gestureResource = sgm.gesture_resource;

        gift.spineHintModel = msg.mSpineHintModel;

        gift.noClrSc = sgm.no_clr_sc;
        // This overwrites the msg.type copied earlier, so the posted GiftMessage carries the gift
        // model's type.
        gift.type = sgm.type;
        gift.comboCode = sgm.combo_code;
        gift.giftAnimUrl = sgm.gift_anim_url;
        gift.effectType = sgm.effect_type;
        // The gift is posted together with the message's liveId.
        EventBus.getDefault().post(new GiftItem(msg.liveId, gift));
    }
}
