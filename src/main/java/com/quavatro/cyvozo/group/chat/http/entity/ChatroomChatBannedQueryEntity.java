/*
 * BaseModel response whose data field is a list of untyped objects.
 */
package com.quavatro.cyvozo.group.chat.http.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class ChatroomChatBannedQueryEntity extends BaseModel {

    public List<Object> data;

}
