/*
 * Model extending BaseModel whose single field is a list of strings, hot_words.
 */
package com.quavatro.cyvozo.business.game.live.publicchat;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class PublicDanmakuListModel extends BaseModel {

    public ArrayList<String> hot_words;

}
