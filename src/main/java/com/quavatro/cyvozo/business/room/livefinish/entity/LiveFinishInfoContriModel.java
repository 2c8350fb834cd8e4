/*
 * Pairs a UserModel and its uid with a contribution value, plus flags for chat, gift sending,
 * their failures and selection.
 */
package com.quavatro.cyvozo.business.room.livefinish.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class LiveFinishInfoContriModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    public int uid;
    public int contribution;
    public boolean hasChat;
    public boolean hasSendGift;
    public boolean hasSendGiftFailed;
    public boolean hasChatFailed;
    public boolean isSelected;
    public UserModel user;


}
