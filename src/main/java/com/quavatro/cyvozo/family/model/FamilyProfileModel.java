/*
 * Holds one family's profile fields as mapped from JSON. The activity shows them on its card and
 * builds the member and guard count texts from the size and capacity pairs.
 */
package com.quavatro.cyvozo.family.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.Serializable;

public class FamilyProfileModel implements ProguardKeep, Serializable {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("intro")
    public String intro;

    /**
     * Needed to open the guards screen and sent as the family key when reporting. While it is
     * empty, the guards list click does nothing.
     */
    @SerializedName("chat_room_id")
    public String chat_room_id;

    /**
     * The JSON key is the singular "guard_size" while the field name is plural, so keep the two
     * apart when renaming.
     */
    @SerializedName("guard_size")
    public int guards_size;

    @SerializedName("guard_capacity")
    public int guards_capacity;

    @SerializedName("members_size")
    public int members_size;

    @SerializedName("members_capacity")
    public int members_capacity;

    @SerializedName("owner")
    public int owner;

    @SerializedName("create_at")
    public long create_at;

    @SerializedName("update_at")
    public long update_at;

    /**
     * Its id is passed to the guards screen. A null user blocks that click.
     */
    @SerializedName("user")
    public UserModel user;

    @SerializedName("contribution")
    public int contribution;

    @SerializedName("contribution_rank")
    public int contribution_rank;
}
