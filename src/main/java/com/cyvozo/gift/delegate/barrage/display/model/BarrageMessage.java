/*
 * Holds one barrage message: its text, style, sender and the sender's display details, with an
 * optional push model attached after construction.
 */
package com.cyvozo.gift.delegate.barrage.display.model;

import com.cyvozo.gift.delegate.barrage.entity.BarragePushModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * 装载弹幕消息
 */
public class BarrageMessage {
    public String text;
    public int style;
    public UserModel sender;
    public String senderName;
    public int level;
    public String avatarUrl;
    public String color;
    public String giftName;
    public BarragePushModel pushModel;

    public BarrageMessage(String text, int style, UserModel sender, String senderName, int level, String avatarUrl, String color, String giftName) {
        this.text = text;
        this.style = style;
        this.sender = sender;
        this.senderName = senderName;
        this.level = level;
        this.avatarUrl = avatarUrl;
        this.color = color;
        this.giftName = giftName;
    }

    /**
     * Sets the push model and returns the same object, so it can be chained onto the constructor
     * call.
     */
    public BarrageMessage withPushModel(BarragePushModel pushModel) {
        this.pushModel = pushModel;
        return this;
    }
}
