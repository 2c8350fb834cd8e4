/*
 * Serializable banner node with an image, a title and a URL.
 */
package com.quavatro.cyvozo.business.tab.newgame.entity;

import java.io.Serializable;

public class GameRollBannerModel implements Serializable {
    public String image;
    public String title;
    public String url;
}
