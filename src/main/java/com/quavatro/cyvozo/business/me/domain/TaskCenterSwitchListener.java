package com.quavatro.cyvozo.business.me.domain;

/**
 * @description 获取任务中心开关接口
 */
public interface TaskCenterSwitchListener {

    /**
     * 任务中心是否开放了
     */
    void taskCenterSwitch(boolean switchOpen);
}
