package com.quavatro.cyvozo.imchat.greetsetting.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The user's message settings: receive_range.greet who may greet (1 everyone, 2 gift senders
 * only, 3 nobody), remind.greet whether greetings are reminded (1 on).
 */
public class UserConfigEntity extends BaseModel {
    public Values receive_range;
    public Values remind;

    public static class Values {
        public Integer greet;
    }
}
