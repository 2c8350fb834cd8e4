package com.quavatro.cyvozo.business.main.entry.legacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.quavatro.cyvozo.base.utils.android.Networks;
import com.quavatro.cyvozo.business.hall.preview.event.PreviewFlag;

import de.greenrobot.event.EventBus;

/**
 * The main screen's connectivity receiver: each change is posted as a PreviewFlag that says
 * whether a network is available now.
 */
public class NetWorkStateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        EventBus.getDefault().post(new PreviewFlag(Networks.isNetworkAvailable()));
    }
}
