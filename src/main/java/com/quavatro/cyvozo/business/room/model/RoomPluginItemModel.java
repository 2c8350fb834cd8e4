/*
 * One entry of RoomPluginModel.plugins, describing a single room plugin.
 */
package com.quavatro.cyvozo.business.room.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class RoomPluginItemModel extends BaseModel {
    public int id;
    public String name;
    public String img;
    public String url;
    public int attribute;
    public int need_remind;

    /**
     * True only when need_remind is exactly 1; 0, 2 or any other value gives false.
     */
    public boolean needRedIcon() {
        return need_remind == 1;
    }
}
