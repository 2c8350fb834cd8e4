/*
 * Response entity for the task center status request; RoomOperPresenter stores status and compares
 * it with these constants.
 */
package com.quavatro.cyvozo.business.room.ui.dialog.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 互动中心 任务中心数据实体
 */

public class RoomOperTaskCenterStatus extends BaseModel {
    public static final int IS_NOT_NEW_USER = 1;
    // status ： 0不是目标用户, 不显示主播任务中心的红点和入口
    public static final int IS_NOT_TARGET = 0;
    public static final int READY = 2;
    public static final int FINISH = 3;
    public static final int IS_CAN_USER = 5;
    public int status;
}
