/*
 * Search response body holding a list of GameUpdateModel entries.
 */
package com.quavatro.cyvozo.business.tab.newgame.entity;

import java.util.ArrayList;

public class GameUpdateListModel {
    public ArrayList<GameUpdateModel> content;
}
