/*
 * Holds the gift part of a chat message and converts it to a ServerGiftModel. getServerGiftModel
 * creates that model once, caches it, and on every call overwrites its id, name, counts, resource
 * ids and a fresh heart colour built from cl.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.cyvozo.gift.delegate.roomheart.model.HeartColor;
import com.cyvozo.gift.sendgift.entity.ServerGiftModel;
import com.cyvozo.gift.sendgift.entity.SubResModel;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class IMChatMessageGiftContent implements ProguardKeep {

    public int                gift_id;
    public String             gift_name;
    public int                num;
    public int                repeat;
    public int                res_id;
    public String             tips;
    public String             url;
    public String             content;
    public int                exp;
    public int                point;
    /**
     * Red, green and blue values, read by index 0 to 2 in getServerGiftModel.
     */
    public int                [] cl;
    public final SubResModel sub_res = new SubResModel();

    public int                seq;

    private ServerGiftModel serverGiftModel;

    public ServerGiftModel getServerGiftModel() {
        if (serverGiftModel == null) {
            serverGiftModel = new ServerGiftModel();
        }
        // A new HeartColor is made on each call; when cl is null it keeps its default values.
        HeartColor heartColor = new HeartColor();
        if (cl != null) {
            heartColor.R = cl[0];
            heartColor.G = cl[1];
            heartColor.B = cl[2];
        }
        serverGiftModel.heartColor = heartColor;
        serverGiftModel.id = gift_id;
        serverGiftModel.name = gift_name;
        serverGiftModel.num = num;
        serverGiftModel.repeat = repeat;
        serverGiftModel.res_id = res_id;
        // Hands over this object's own sub_res instance rather than a copy.
        serverGiftModel.sub_res = sub_res;
        return serverGiftModel;
    }
}
