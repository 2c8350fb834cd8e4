/*
 * Response holding a list of room entries read from the JSON relations key. Each entry gives the
 * viewer's relation as a string, and the class constants hold the expected values.
 */
package com.quavatro.cyvozo.business.user.account.model.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.List;

public class RoomRelationModel extends BaseModel {

    public static final String BEFOLLOW = "befollow";
    public static final String FOLLOWING = "following";
    public static final String MUTUAL = "mutual";
    public static final String SELF = "self";
    /**
     * The text "null", not a Java null; a relation missing from the JSON stays a Java null and
     * does not equal this constant.
     */
    public static final String NULL = "null";


    public static class RoomRelationInfo implements ProguardKeep, Serializable {

        // id 直播ID
        // owner 主播ID
        // relation befollow:关注你了 following:你已关注  mutual:互粉 self：自己
        // title 直播标题
        // cover 直播封面
        // status 直播状态

        public int id;
        public int show_room_id;
        public int owner;
        public String relation;
        public String title;
        public String cover;
        public int cover_status;
        public int status;
        public String liveid;
        public String annoncement;
        public int playid;
    }

    /**
     * The field is named relation but is read from relations in the JSON.
     */
    @SerializedName("relations")
    public List<RoomRelationInfo> relation;
}
