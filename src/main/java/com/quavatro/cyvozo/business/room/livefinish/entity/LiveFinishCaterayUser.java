/*
 * Extends UserModel with flags for chat, gift sending, their failures and selection, plus an
 * integer duration.
 */
package com.quavatro.cyvozo.business.room.livefinish.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class LiveFinishCaterayUser extends UserModel {

    public boolean hasChat;
    public boolean hasSendGift;
    public boolean hasSendGiftFailed;
    public boolean hasChatFailed;
    public boolean isSelected;
    public int duration;
}
