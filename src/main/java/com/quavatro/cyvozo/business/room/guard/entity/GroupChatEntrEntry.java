/*
 * Response wrapper around GroupChatEntrDataEntity, whose constants 0, 1 and 2 match the
 * fans_member_status codes noted there.
 */
package com.quavatro.cyvozo.business.room.guard.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class GroupChatEntrEntry extends BaseModel {

    public static final int FANS_TEAM_NOT_OPEN_STATE = 0;
    public static final int FANS_TEAM_OPENED_STATE = 1;
    public static final int FANS_TEAM_OUT_OF_TIME = 2;
    public GroupChatEntrDataEntity data;
}
