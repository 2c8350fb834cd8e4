package com.quavatro.cyvozo.business.room.train.entity;

import java.io.Serializable;

/**
 * A train window (the reward offer, or the reward's result): its batch, texts, image, button
 * text, the seconds before it closes itself and, for a result, the award status.
 */
public class TrainWindowEntity implements Serializable {
    public String batch_number;
    public String title;
    public String content;
    public String tips;
    public String image;
    public String button;
    public int duration;
    public int award_status;
}
