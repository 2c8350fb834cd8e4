/*
 * Serializable model of plain fields. Gson maps the JSON key sub_res onto subResModel.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.google.gson.annotations.SerializedName;
import com.cyvozo.gift.sendgift.entity.SubResModel;

import java.io.Serializable;

public class FavorChatModel implements Serializable {
    public int id;
    public String name;
    public int num;
    public String c;
    public int res_id;
    public boolean cl;
    public int repeat;
    /**
     * Starts as a fresh SubResModel, so it stays non-null when the object is built through its
     * no-arg constructor and no sub_res value arrives.
     */
    @SerializedName("sub_res")
    public SubResModel subResModel = new SubResModel();
}
