package com.belvonix.androidsdkclient.callback;

import com.belvonix.bean.NTrackedDevicePose;

/**
 * 左手柄位姿推送
 */
public interface PoseDataListener {
    void pose(NTrackedDevicePose pose);
}
