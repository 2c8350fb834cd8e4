/*
 * Serializable body of a nearby block, holding a list of image strings.
 */
package com.quavatro.cyvozo.business.tab.newgame.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GameHallNearBodyModel implements Serializable {
    public ArrayList<String> images;
}
