package com.belvonix.androidsdkclient.callback;

/**
 * 手柄设备改变：1 为3dof设备，2 为6dof设备，-1 为无设备
 */
public interface ControllerChangeCallback {
    void onControllerChange(int type);
}
