/*
 * Server reply to posting a comment, carrying the returned comment in data.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class DynamicSendCommentResultEntity extends BaseModel {
    public DynamicCommentEntity data;
}
