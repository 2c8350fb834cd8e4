package com.quavatro.cyvozo.sharecomponent.api.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * One share text template of the server's tips list (RootTipsModel.tips): the key it is picked by
 * (type), the title and content a share formats, and the id a shared link carries.
 */
public class TipsModel extends BaseModel {
    public String type;
    public String tip_id;
    public String title;
    public String content;

    public String getType() {
        return type;
    }

    public String getTip_id() {
        return tip_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
