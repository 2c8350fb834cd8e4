package com.quavatro.cyvozo.business.room.train.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/** The answer to the train reward request: the window that shows the result. */
public class TrainWindowResultEntity extends BaseModel {
    public TrainWindowEntity data;
}
