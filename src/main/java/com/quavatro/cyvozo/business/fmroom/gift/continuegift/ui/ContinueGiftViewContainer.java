/*
 * Wraps a single ContinueGiftView in a LinearLayout and acts as its listener; setBusy and onFinish
 * do nothing, so the end of a banner has no effect here.
 */
package com.quavatro.cyvozo.business.fmroom.gift.continuegift.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.cyvozo.gift.delegate.continuegift.callback.ContinueGiftListener;

public class ContinueGiftViewContainer extends LinearLayout implements ContinueGiftListener {
    private ContinueGiftView channel;
    private Context context;

    /**
     * The name is passed on, but building the channel does not use it.
     */
    public ContinueGiftViewContainer(Context context, String name) {
        super(context);
        this.context = context;
        createChannel(name);
    }

    private void createChannel(String name) {
        channel = new ContinueGiftView(context, this);
        this.addView(channel);
    }

    @Override
    public void setBusy(boolean b) {

    }

    @Override
    public void onFinish() {

    }

    public ContinueGiftView getSingleGiftChannel() {
        return channel;
    }
}
