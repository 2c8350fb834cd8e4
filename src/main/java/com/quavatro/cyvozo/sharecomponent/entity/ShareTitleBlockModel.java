/*
 * Plain data model holding a url string and an img string, extending BaseModel.
 */
package com.quavatro.cyvozo.sharecomponent.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class ShareTitleBlockModel extends BaseModel {
    public String url;
    public String img;
}
