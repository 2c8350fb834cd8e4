/*
 * Serializable hall entry parsed from a hall response: title, description, image, URL and tab key,
 * plus an optional nearby block, live list, menu tabs, banner nodes and a node_type string.
 */
package com.quavatro.cyvozo.business.tab.newgame.entity;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.io.Serializable;
import java.util.ArrayList;

public class GameHallModel implements Serializable {
    private static final long serialVersionUID = 1;
    public GameHallNearModel complete_info;
    public String desc;
    public String image;
    public ArrayList<LiveModel> lives;
    public ArrayList<MenuTabModel> menu_tab;
    public String node_type;
    public ArrayList<GameRollBannerModel> nodes;
    public String tab_key;
    public String title;
    public String url;
}
