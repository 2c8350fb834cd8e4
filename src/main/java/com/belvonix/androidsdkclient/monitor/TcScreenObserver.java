package com.belvonix.androidsdkclient.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 亮屏、灭屏监听
 */
public class TcScreenObserver {
    private final Context context;
    private final IScreenListener listener;
    private BroadcastReceiver receiver;

    public TcScreenObserver(Context context, IScreenListener listener) {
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
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    listener.onScreenOn(c);
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    listener.onScreenOff(c);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(receiver, filter);
    }

    public void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public interface IScreenListener {
        void onScreenOn(Context context);

        void onScreenOff(Context context);
    }
}
