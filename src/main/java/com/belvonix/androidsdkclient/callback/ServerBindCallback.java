package com.belvonix.androidsdkclient.callback;

/**
 * 与服务端的绑定状态
 */
public interface ServerBindCallback {
    void onServiceConnected();

    void onServiceDisconnected();
}
