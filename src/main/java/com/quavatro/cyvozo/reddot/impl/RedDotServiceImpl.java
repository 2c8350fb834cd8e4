/*
 * Thin facade over the two singletons, adding null guards for views and contexts. View work goes
 * through RedDotManager and state work through RedDotRepository. hasRedDot answers false for every
 * key until observeRedDots has been subscribed and has delivered a configuration.
 */
package com.quavatro.cyvozo.reddot.impl;

import android.content.Context;
import android.view.View;

import com.quavatro.cyvozo.reddot.RedDotManager;
import com.quavatro.cyvozo.reddot.api.RedDotBadge;
import com.quavatro.cyvozo.reddot.api.RedDotService;
import com.quavatro.cyvozo.reddot.model.RedDotRepository;

import rx.Observable;

public class RedDotServiceImpl implements RedDotService {

    @Override
    public boolean hasRedDot(String key) {
        return RedDotRepository.getInstance().hasRedDot(key);
    }

    @Override
    public void updateRedDot(String key, RedDotBadge view) {
        if (null == view){
            return;
        }
        RedDotManager.getInstance().updateRedDot(key, view);
    }

    @Override
    public boolean consumeRedDotIf(String key, boolean ifResult) {
        return RedDotRepository.getInstance().consumeRedDot(key, ifResult);
    }


    @Override
    public boolean consumeRedDot(String key, RedDotBadge view) {
        if (null == view) {
            return false;
        }
        return RedDotManager.getInstance().consumeRedDot(key, view);
    }

    @Override
    public Observable observeRedDots() {
        return RedDotRepository.getInstance().loadConfig();
    }

    @Override
    public RedDotBadge createBadge(Context mContext, View mView, int mPosition) {
        if (mContext == null || mView == null) {
            return null;
        }
        return RedDotManager.getInstance().createRedDotView(mContext, mView, mPosition);
    }
}
