package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.network.NetworkChangeEvent;

import de.greenrobot.event.EventBus;

/**
 * The bar on top of a list that tells there is no network; it shows itself while the network is
 * gone and hides when it is back.
 */
public class NetErrorTipView extends TextView {

    public NetErrorTipView(Context context) {
        this(context, null);
    }

    public NetErrorTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#FFF0F0"));
        setTextColor(Color.parseColor("#E0383E"));
        setText(com.quavatro.cyvozo.commonui.R.string.str_no_network);
        updateState();
    }

    public void updateState() {
        setVisibility(Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK ? GONE : VISIBLE);
    }

    public void onEventMainThread(NetworkChangeEvent event) {
        updateState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        updateState();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
