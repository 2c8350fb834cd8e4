/*
 * Says whether a room has a convene entry and which url it opens; the two constants spell out
 * those field names.
 */
package com.quavatro.cyvozo.group.chat.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class GroupChatRoomEntrEntity extends BaseModel {

    public static final String CONVENE_URL  ="url" ;
    public static final String CONVENE_EVENT="convene_event" ;
    /**
     * 召集页面跳转链接url
     */
    public String url;
    /**
     * true 表示有召集令入口,false 表示无召集令入口
     */
    public boolean convene_event;
}
