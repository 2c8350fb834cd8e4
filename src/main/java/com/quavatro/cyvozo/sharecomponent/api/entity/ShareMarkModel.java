/*
 * Holds the single content string of the share mark inside RootTipsModel.
 */
package com.quavatro.cyvozo.sharecomponent.api.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class ShareMarkModel extends BaseModel {
    public String content;
}
