/*
 * Groups the share tips list with related tag covers, corner marks, share mark and title block
 * models. It also keeps the md5, temp_type and safe_web_domain values alongside them.
 */
package com.quavatro.cyvozo.sharecomponent.api.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.sharecomponent.entity.MarksModel;
import com.quavatro.cyvozo.sharecomponent.entity.ShareTitleBlockModel;

import java.util.ArrayList;

/**
 * 文案实体
 */
public class RootTipsModel extends BaseModel {
    public ArrayList<TipsModel> tips;
    public String md5;

    public ArrayList<LiveTagModel> covers;  // 标签图
    public ArrayList<MarksModel> marks;     // 角标数组
    public int temp_type;
    public ArrayList<String> safe_web_domain;
    public ShareMarkModel share_mark;
    public ShareTitleBlockModel share_title_block;

    /**
     * Returns the list field itself, which may be null.
     */
    public ArrayList<TipsModel> getTips() {
        return tips;
    }
}
