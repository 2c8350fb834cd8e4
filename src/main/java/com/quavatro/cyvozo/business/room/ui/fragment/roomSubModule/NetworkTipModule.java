/*
 * Listens for message 2050 between onStart and onStop. On each event it shows a 2G warning toast
 * when the device is on a 2G network. It also records when it last handled an event, returning
 * early if the previous one was at most 3000 ms before.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.mechanism.network.Network;

/**
 * 网络等情况的提示逻辑
 */
public class NetworkTipModule extends BaseSubModule {
    private final MessageListener networkListener;
    /**
     * -1 means no event has been handled yet.
     */
    private long lastToastTime = -1;

    public NetworkTipModule(RoomFragment2 fragment) {
        super(fragment);

        // Kept in a field so that unregister receives the same listener instance that register
        // got.
        networkListener = this::onNetworkEvent;
    }

    @Override
    public void onStart() {
        super.onStart();
        MessageDispatcher.getInstance().register(2050, networkListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        MessageDispatcher.getInstance().unregister(2050, networkListener);
    }

    private void onNetworkEvent(int what, int arg1, int arg2, Object payload) {
        runPendingTasks();
    }

    private void runPendingTasks() {
        // With no network at all, no toast is shown and the timestamp is not updated.
        if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            return;
        }

        if (Network.isNetwork2G()) {
            ToastUtils.show(AppContext.getString(R.string.room_live_net_2g));
        }
        // Example: events at 1000 ms and 3500 ms are 2500 ms apart, so the second returns early
        // and the stored time stays 1000.
        if (-1 != lastToastTime) {
            long interval = System.currentTimeMillis() - lastToastTime;
            if (interval <= 3000) {
                return;
            }
        }
        lastToastTime = System.currentTimeMillis();
    }
}
