package com.quavatro.cyvozo.business.homehall.api.entity.card;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A resource element of a channel: its text, icons and background.
 */
public class CoverElement implements ProguardKeep, Serializable {
    public String text;
    public ArrayList<String> icon;
    public String bg_image;
    public String bg_color;
    public ArrayList<String> gradient_color;
}
