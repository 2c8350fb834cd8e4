/*
 * Plain BaseModel data holder with a picture, an id and two colour strings.
 */
package com.quavatro.cyvozo.common.plugin.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class PrettyNumberModel extends BaseModel
{
    public String hang_pic;
    public int id;
    public String background_color;
    public String font_color;
}
