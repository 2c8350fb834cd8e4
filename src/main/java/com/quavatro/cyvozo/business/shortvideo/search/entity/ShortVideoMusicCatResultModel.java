/*
 * Response body for the category request.
 */
package com.quavatro.cyvozo.business.shortvideo.search.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * 音乐分类数据结构
 */

public class ShortVideoMusicCatResultModel extends BaseModel {

    /**
     * Categories as parsed from the reply.
     */
    public List<ShortVideoMusicCategoryModel> category_list;


}
