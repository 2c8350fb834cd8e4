/*
 * A list of live rooms grouped under one title, forming one unit of search results.
 */
package com.quavatro.cyvozo.business.search.model.entity;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;

/**
 * 搜索结果的数据单元
 */
public class SearchLiveNodeModel {
    public ArrayList<LiveModel> lives;
    public String title;
}
