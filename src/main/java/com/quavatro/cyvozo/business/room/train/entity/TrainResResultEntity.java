package com.quavatro.cyvozo.business.room.train.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/** The answer to the train resource request. */
public class TrainResResultEntity extends BaseModel {
    public TrainResEntity data;
}
