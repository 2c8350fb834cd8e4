/*
 * Serializable holder for one game-home entry: title, description, image, link and tab key, plus a
 * nearby block, banner nodes, menu tabs and one live item; left, tag and type start as false,
 * empty and -1.
 */
package com.quavatro.cyvozo.business.tab.newgame.entity;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomGameHomeModel implements Serializable {
    private static final long serialVersionUID = 1;
    public String desc;
    public String image;
    public GameHallNearModel nearBody;
    public ArrayList<GameRollBannerModel> nodes;
    public String tab_key;
    public String title;
    public String url;
    public boolean left = false;
    public LiveModel liveModel;
    public ArrayList<MenuTabModel> menuTabs;
    public String tag = "";
    public int type = -1;

}
