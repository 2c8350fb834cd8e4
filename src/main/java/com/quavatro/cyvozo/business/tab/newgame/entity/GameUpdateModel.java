/*
 * Search result entry with a node_type string and its LiveModel list; not Serializable, unlike the
 * hall entities.
 */
package com.quavatro.cyvozo.business.tab.newgame.entity;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;

public class GameUpdateModel {
    public ArrayList<LiveModel> lives;
    public String node_type;
}
