package com.cyvozo.gift.bitmap;

import com.cyvozo.gift.delegate.roomheart.model.HeartColor;
import com.cyvozo.gift.spine.entity.SpineHintModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * A gift or like received in a room, as the room's message dispatcher hands it to the gift queues
 * (in a GiftItem): who sent it to whom, which gift and which effect resource shows it.
 */
public class GiftMessage {
    /** The room broadcast sent with the gift (the room's live notice), when there is one. */
    public Object giftRoomBroadcast;
    public int type;
    public String content;
    public UserModel sender;
    public UserModel receiver;
    public String ec;
    public int giftId;
    /** The effect resource of the gift (the gift resource list's id). */
    public int resourceId;
    public int seq;
    public String giftName;
    public int gold;
    /** Who is shown the gift: 0 everyone, 1 the host only. */
    public int showState;
    public int bundle;
    public int bundleEffectId;
    public int channel;
    public int gestureSwitch;
    public int gestureResource;
    public SpineHintModel spineHintModel;
    public int noClrSc;
    public String comboCode;
    public String giftAnimUrl;
    public int effectType;
    public int roomCreatorUid;
    /** When the message arrived (ms). */
    public long receiveTime;
    public int uid;
    public int likeId;
    public String likeText;
    public HeartColor heartColor;
    public int count;
    /** Replaces "sent" + gift name over a full-screen animation when set. */
    public String sendText;
    public int senderNameParam;
    public Object senderNameExtra;
    public String extraTag;
    public int gestureId;
    public int spineGiftId;
    /** 1 holds the next full-screen gift until this one has ended. */
    public int blockFlag;
}
