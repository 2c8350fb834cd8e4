/*
 * Response model that holds a room announcement's text and its title as public strings.
 */
package com.quavatro.cyvozo.business.room.multilives.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class LiveAnnouncementModel extends BaseModel {

    public String announcement; // 房间公告
    public String title; // 公告标题
}
