package com.quavatro.cyvozo.business.room.adsvideo.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The answer to starting an ads video: the task's status as the server now has it.
 */
public class StartPlayAdsEntity extends BaseModel {
    private int task_status;

    public int getTask_status() {
        return task_status;
    }
}
