/*
 * Holds a version number and the list of game picture entries; used as both the server result and
 * the cached copy.
 */
package com.quavatro.cyvozo.business.game.resource;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class GameResourceModel extends BaseModel {
    /**
     * 本地版本号
     */
    public int version;
    /**
     * game resource
     */
    public ArrayList<GameResourcePicModel> gr;
}
