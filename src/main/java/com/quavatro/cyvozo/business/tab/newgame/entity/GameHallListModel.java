/*
 * Hall response body: a BaseModel subclass whose content list holds the parsed GameHallModel
 * entries.
 */
package com.quavatro.cyvozo.business.tab.newgame.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class GameHallListModel extends BaseModel {
    private static final long serialVersionUID = 1;
    public ArrayList<GameHallModel> content;
}
