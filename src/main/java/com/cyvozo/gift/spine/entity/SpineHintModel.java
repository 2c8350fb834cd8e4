/*
 * Carries a hint's text and sender user; isShow starts at 0, and the value SHOW_HINT (1) is the
 * one that marks the hint to show.
 */
package com.cyvozo.gift.spine.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class SpineHintModel extends BaseModel {
    public static final int SHOW_HINT = 1;

    public int isShow = 0;
    /**
     * 发送人user
     */
    public UserModel senderUser;

    public String hintContent;

}
