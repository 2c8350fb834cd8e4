package com.belvonix.androidsdkclient.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 解锁监听：用户解锁后锁屏消失
 */
public class TcDeblockObserver {
    private final Context context;
    private final IKeyguardListener listener;
    private BroadcastReceiver receiver;

    public TcDeblockObserver(Context context, IKeyguardListener listener) {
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
                listener.onKeyguardGone(c);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    public void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public interface IKeyguardListener {
        void onKeyguardGone(Context context);
    }
}
