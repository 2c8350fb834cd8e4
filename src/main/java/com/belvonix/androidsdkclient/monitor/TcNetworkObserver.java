package com.belvonix.androidsdkclient.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连通变化监听
 */
public class TcNetworkObserver {
    private final Context context;
    private final INetworkListener listener;
    private BroadcastReceiver receiver;

    public TcNetworkObserver(Context context, INetworkListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    listener.onNetworkConnected(c);
                } else {
                    listener.onNetworkUnConnected(c);
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public interface INetworkListener {
        void onNetworkConnected(Context context);

        void onNetworkUnConnected(Context context);
    }
}
