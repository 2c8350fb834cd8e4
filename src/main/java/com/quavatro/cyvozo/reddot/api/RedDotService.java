/*
 * Entry point other modules use to create badges, load the red-dot configuration, and query or
 * consume the dot of an entry; keys are entry names from that configuration.
 */
package com.quavatro.cyvozo.reddot.api;

import android.content.Context;
import android.view.View;

import rx.Observable;

/**
 * @Description 入口
 */

public interface RedDotService {

    //创建红点视图
    RedDotBadge createBadge(Context mContext, View mView, int mPosition);

    //请求红点配置
    Observable observeRedDots();

    //红点显示逻辑
    boolean hasRedDot(String key);

    void updateRedDot(String key, RedDotBadge view);

    boolean consumeRedDotIf(String key, boolean ifResult);

    boolean consumeRedDot(String key, RedDotBadge view);

}
