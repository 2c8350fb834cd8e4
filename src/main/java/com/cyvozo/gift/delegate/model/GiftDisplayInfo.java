/*
 * Plain data for one gift shown on screen: its name, sender, image source, size, duration, counts,
 * ranking values and attached tags and effects. All fields are public and mutable.
 */
package com.cyvozo.gift.delegate.model;

import android.graphics.Bitmap;

import com.cyvozo.gift.delegate.enterroom.entity.EnterRoomMessage2;
import com.cyvozo.gift.delegate.enterroom.entity.EnterRoomResModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;

/**
 * 展示实体
 */
public class GiftDisplayInfo {
    public int flags;
    public int level;
    public String name;
    public int type;
    public Bitmap icon;
    public String url;
    public int count;
    public int index;
    public int number;
    public int width;
    public int height;
    public int duration;
    public int priority;
    public int rank;
    public UserModel sender;
    /**
     * The default true is always overwritten by the constructor argument.
     */
    public boolean showing = true;
    public ArrayList<EnterRoomResModel> tags;
    public ArrayList<EnterRoomMessage2> effects;


    /**
     * Arguments come in a different order from the fields, for example tags before number and
     * flags after priority; match them by name when calling.
     */
    public GiftDisplayInfo(String name, ArrayList<EnterRoomResModel> tags, int number, UserModel sender,
                           int type, Bitmap icon, String url, int width, int height, int duration,
                           ArrayList<EnterRoomMessage2> effects, int count, int index, boolean showing,
                           int priority, int flags, int level, int rank) {
        this.name = name;
        this.number = number;
        this.sender = sender;
        this.tags = tags;
        this.type = type;

        this.icon = icon;
        this.url = url;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.effects = effects;
        this.count = count;
        this.index = index;
        this.showing = showing;

        this.priority = priority;
        this.flags = flags;
        this.level = level;

        this.rank = rank;
    }

}
