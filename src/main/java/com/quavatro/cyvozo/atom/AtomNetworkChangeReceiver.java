package com.quavatro.cyvozo.atom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavatro.cyvozo.mechanism.network.NetworkChangeEvent;

import de.greenrobot.event.EventBus;

/**
 * Connectivity changes: the atom params' network fields are read again and the views that listen
 * hear a NetworkChangeEvent.
 */
public class AtomNetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DeviceInfoCollector.getInstance().refreshNetwork();
        EventBus.getDefault().post(new NetworkChangeEvent());
    }
}
