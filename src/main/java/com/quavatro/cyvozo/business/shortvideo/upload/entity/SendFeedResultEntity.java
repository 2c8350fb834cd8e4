/*
 * A response model that carries a feed object on top of the BaseModel fields.
 */
package com.quavatro.cyvozo.business.shortvideo.upload.entity;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.FeedUserInfoModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class SendFeedResultEntity extends BaseModel {
    public FeedUserInfoModel feed;
}
