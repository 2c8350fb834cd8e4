/*
 * Turns java.util.Observer notifications into two typed callbacks. A BeckonAnchorHolder payload
 * passes its anchor to onBeckonAnchorUpdate, and a PlaceholderModel payload triggers
 * onBeckonRefresh. Any other payload, including null, is ignored because instanceof is false for
 * it.
 */
package com.quavatro.cyvozo.business.hall.model;

import com.quavatro.cyvozo.business.homehall.api.entity.BeckonAnchorHolder;
import com.quavatro.cyvozo.business.homehall.api.entity.BeckonAnchorModel;
import com.quavatro.cyvozo.business.homehall.api.entity.PlaceholderModel;

import java.util.Observable;
import java.util.Observer;

public abstract class HallBeckonObserver implements Observer {


    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof BeckonAnchorHolder) {
            BeckonAnchorHolder beckonAnchorHolder = (BeckonAnchorHolder) data;
            // The anchor is passed on as it is, without a null check.
            onBeckonAnchorUpdate(beckonAnchorHolder.anchor);
        } else if (data instanceof PlaceholderModel) {
            onBeckonRefresh();
        }
    }

    protected abstract void onBeckonRefresh();

    protected abstract void onBeckonAnchorUpdate(BeckonAnchorModel beckonAnchorModel);
}
