/*
 * Plain model for one chat line with its author's portrait URL and nickname.
 */
package com.quavatro.cyvozo.business.room.guard.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class GroupChatFlipperEntity extends BaseModel {
    public String portraitUrl;
    public String userNickName;
    public String content;
}
