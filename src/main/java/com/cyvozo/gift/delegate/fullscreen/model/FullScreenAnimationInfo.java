package com.cyvozo.gift.delegate.fullscreen.model;

import com.cyvozo.gift.spine.entity.SpineHintModel;
import com.google.gson.JsonObject;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * One full-screen gift animation waiting in the queue: who sent which gift to whom, the gift's
 * animation resource and the texts shown over it.
 */
public class FullScreenAnimationInfo {
    public String content;
    public String senderPortrait;
    public String senderNick;
    public int senderId;
    public String receiverPortrait;
    public String receiverNick;
    public int receiverId;
    /** Replaces "sent" + gift name over the animation when set. */
    public String sendText;
    public int senderNameParam;
    public Object senderNameExtra;
    public String giftName;
    public int giftId;
    /** The animation kind of the gift resource. */
    public int aid;
    public String link;
    public String pic;
    public JsonObject extra;
    public int resourceId;
    /** The presenter start time that owns the info; 0 until it is queued. */
    public long taskId;
    public String extraTag;
    public int gestureId;
    public int spineGiftId;
    public SpineHintModel hintModel;
    public UserModel senderUser;
    public UserModel receiverUser;
    public int roomCreatorUid;
}
