/*
 * Response body that adds one FeedUserInfoModel, in the feed field, to whatever BaseModel carries.
 */
package com.quavatro.cyvozo.sharecomponent.newshare.entity;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.FeedUserInfoModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class SendFeedResultEntity extends BaseModel {
    public FeedUserInfoModel feed;
}
