/*
 * Describes one convene item: its id, title and icon, the live id and room id it refers to, its
 * status and time values, a target user, a list of user entries and club details.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.convene;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class ListConveneEntity extends BaseModel {
    public int convene_id;
    public int active_num;
    public String title;

    public String icon_img;
    public int convene_token_type;

    public String liveid;
    public int roomid;
    public long effect_time;

    public int status;
    public long create_time;
    public long expire_time;

    public int target_uid;
    public String target_portrait;
    public String target_nick;

    public List<UserConveneInfoEntity> user_list;
    public String club_name;
    public String club_portrait;
    public String reference;
}
