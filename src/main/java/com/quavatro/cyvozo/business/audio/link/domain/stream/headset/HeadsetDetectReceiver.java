package com.quavatro.cyvozo.business.audio.link.domain.stream.headset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hands the system's headset plug broadcasts to a listener while registered.
 */
public class HeadsetDetectReceiver extends BroadcastReceiver {
    private final HeadsetListener listener;

    private HeadsetDetectReceiver(HeadsetListener listener) {
        this.listener = listener;
    }

    /** Registers a receiver for the listener on the context; unregister it with the same context. */
    public static HeadsetDetectReceiver register(Context context, HeadsetListener listener) {
        HeadsetDetectReceiver receiver = new HeadsetDetectReceiver(listener);
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        return receiver;
    }

    public static void unregister(Context context, HeadsetDetectReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException notRegistered) {
            // already gone
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null && intent != null && Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            listener.onHeadsetChanged(intent.getIntExtra("state", 0));
        }
    }
}
