package com.quavatro.cyvozo.business.homehall.api.entity.card;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.Serializable;

/**
 * A play channel: its name, background, account and the time span of its programme.
 */
public class ChannelInfo implements ProguardKeep, Serializable {
    public int channel_id;
    public String name;
    public String bg_image;
    public UserModel account_info;
    public int waiting_count;
    public long start_at;
    public long end_at;
}
