/*
 * Carries a WeChat authorization response Bundle; WeChatLogin.onEventMainThread treats null extras
 * as a failed authorization.
 */
package com.quavatro.cyvozo.business.thirdparty.wechat;

import android.os.Bundle;

/**
 * 微信授权事件
 */
public class WeChatAuthEvent {
    public Bundle extras;

    public WeChatAuthEvent() {
    }

    public WeChatAuthEvent(Bundle extras) {
        this.extras = extras;
    }
}
