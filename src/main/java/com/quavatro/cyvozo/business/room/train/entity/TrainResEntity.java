package com.quavatro.cyvozo.business.room.train.entity;

import java.io.Serializable;

/**
 * The image urls the train is drawn with: track, tail, head, head light, head pendant and car.
 */
public class TrainResEntity implements Serializable {
    public String track;
    public String tail;
    public String head;
    public String head_light;
    public String head_pendant;
    public String car;
}
