/*
 * Callbacks for a screen switch: success returns firmware info, and failure returns a code and a
 * device list.
 */
package com.belvonix.core.sdk.listener;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface SwitchListener {
    void onSuccess(String info);//跨屏成功，返回固件信息
    void onFail(int err, List<BluetoothDevice> list);//跨屏异常
}
