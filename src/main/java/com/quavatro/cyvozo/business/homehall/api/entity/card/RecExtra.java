package com.quavatro.cyvozo.business.homehall.api.entity.card;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

/**
 * Extra settings of a channel card: the colour of its "more" button, the online figure and the
 * channel's type.
 */
public class RecExtra implements ProguardKeep, Serializable {
    public String color;
    public String num;
    public int channel_type;
}
