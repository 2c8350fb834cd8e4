/*
 * Serializable data holder on BaseModel with display fields: a background color string, a channel
 * name, an online count, portrait strings and text.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.live;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ExtraPubInfo extends BaseModel implements Serializable {
    public String bg_color;
    public String channel_name;
    public int online_nums;
    public ArrayList<String> portraits;
    public String text;
}
