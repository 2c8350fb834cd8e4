/*
 * Response model for history that nests itself: the top-level data object carries the msg list of
 * chat messages.
 */
package com.quavatro.cyvozo.group.chat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * 历史消息的model
 */
public class HistoryMessage extends BaseModel implements ProguardKeep {

    public List<GroupChatMessageEntity> msg;
    public HistoryMessage data;

}
