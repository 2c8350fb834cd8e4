package com.belvonix.androidsdkclient.callback;

/**
 * USB连接状态变化
 */
public interface USBConnectStatusCallback {
    void onUSBConnectedStatusChange(int type, int status);
}
