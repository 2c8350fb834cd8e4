package com.quavatro.cyvozo.business.homehall.api.entity.card;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One ranking board of the wealth card and the users on it.
 */
public class BoardDataModel implements ProguardKeep, Serializable {
    public String title;
    public String image;
    public String type;
    public String subtype;
    public String city_display;
    public ArrayList<BoardListModel> board_list;

    public static class BoardListModel implements ProguardKeep, Serializable {
        public UserModel user;
        /** 1 hides who the user is. */
        public int hide;
    }
}
