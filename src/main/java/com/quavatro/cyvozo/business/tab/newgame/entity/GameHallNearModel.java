/*
 * Serializable nearby block: a body of images, content and distance text, one menu tab and a type
 * string.
 */
package com.quavatro.cyvozo.business.tab.newgame.entity;

import java.io.Serializable;

public class GameHallNearModel implements Serializable {
    public GameHallNearBodyModel body;
    public String content;
    public String distance_content;
    public MenuTabModel menu_tab;
    public String type;
}
