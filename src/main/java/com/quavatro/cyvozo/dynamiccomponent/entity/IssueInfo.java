/*
 * Collects the state of a post being composed: mentioned users keyed by Integer, an optional
 * selected comment option, the editable text, coordinates, position, topic, share id and a
 * save-locally flag.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import android.text.Editable;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.Serializable;
import java.util.HashMap;

public class IssueInfo implements Serializable {
    public HashMap<Integer, UserModel> at;
    public CommentListItem commentListItem;
    public Editable editbleText;
    public boolean hasSelectComment;
    public double latitude;
    public double longitude;
    public PositionInfo positionInfo;
    public boolean saveToLocal;
    public int shareId;
    public int topicID;
    public String topicTitle;
    /**
     * Starts at Integer.MIN_VALUE until a caller assigns an entry source.
     */
    public int enterFrom = Integer.MIN_VALUE;
}
