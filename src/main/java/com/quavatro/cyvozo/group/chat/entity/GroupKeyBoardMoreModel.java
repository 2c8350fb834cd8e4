/*
 * Model of the keyboard "more" list that nests itself: data holds the entries, and each entry uses
 * name, url and icon.
 */
package com.quavatro.cyvozo.group.chat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class GroupKeyBoardMoreModel extends BaseModel implements ProguardKeep {
    public String name;
    public String  url;
    public String icon;

    public List<GroupKeyBoardMoreModel> data;

}
