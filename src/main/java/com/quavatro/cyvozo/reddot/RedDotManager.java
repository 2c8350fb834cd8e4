/*
 * Singleton that ties badge views to RedDotRepository state. It shows or hides a badge from the
 * repository's answer, hides a badge only after a successful consume, and builds every badge with
 * one fixed style.
 */
package com.quavatro.cyvozo.reddot;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.quavatro.cyvozo.reddot.api.RedDotBadge;
import com.quavatro.cyvozo.reddot.model.RedDotRepository;
import com.quavatro.cyvozo.reddot.view.RedDotView;

/**
 * @Description 小红点管理实现类
 */
public final class RedDotManager {

    private int dotColor;

    private RedDotManager() {
        dotColor = Color.parseColor("#FF506D");
    }

    private static final class InstanceHolder {
        private static final RedDotManager INSTANCE = new RedDotManager();
    }

    public static RedDotManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    //红点显示逻辑
    public void updateRedDot(String key, RedDotBadge view) {
        if (RedDotRepository.getInstance().hasRedDot(key)) {
            view.show();
        } else {
            view.setVisible(false);
        }
    }


    /**
     * Passes howSet as true, so a successful consume here may also report the click to the server.
     */
    public boolean consumeRedDot(String key, RedDotBadge view) {
        return tryConsumeRedDot(key, view, true);
    }

    //红点点击消费逻辑
    public boolean tryConsumeRedDot(String key, RedDotBadge view, boolean howSet) {
        // A null view returns false without touching the repository; otherwise the view is hidden
        // only when the repository really consumed the dot.
        if (view != null && RedDotRepository.getInstance().consumeRedDot(key, howSet)) {
            view.setVisible(false);
            return true;
        }
        return false;
    }


    /**
     * Every badge gets the colour parsed in the constructor and a dot radius of 3.5; only the
     * target view and the gravity change from call to call.
     */
    public RedDotBadge createRedDotView(Context mContext, View mView, int mPosition) {
        return new RedDotView(mContext).bindTarget(mView)
                .setTextColor(Color.WHITE)
                .setAnimated(false)
                .setOffset(0, 0, true)
                .setGravity(mPosition)
                .setDotRadius(3.5f, true)
                .setBackgroundColor(dotColor);
    }

}
