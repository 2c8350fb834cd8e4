/*
 * A star entry in search results with its user info, background image, replay records, uid and
 * show_type; two int constants, 1 and 2, are declared alongside.
 */
package com.quavatro.cyvozo.business.search.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * 明星相关的搜索结果实体
 */
public class StarModel extends BaseModel {

    public static final int SHOWIMG = 1;
    public static final int RELATIVE_RECORD = 2;

    public RecommendUserModel user_info;
    public String background_image;
    public ArrayList<SearchRecordModel> records;
    public int uid;
    public int show_type;
}
