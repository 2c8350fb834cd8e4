package com.belvonix.androidsdkclient.callback;

import com.belvonix.core.sdk.listener.NDataBleMonitorListener;

/**
 * C1手柄连接状态回调：与 NDataBleMonitorListener 是同一组回调
 */
public interface C1ConnectStatusCallback extends NDataBleMonitorListener {
}
