/*
 * Plain data model holding an icon string and a platform string, extending BaseModel.
 */
package com.quavatro.cyvozo.sharecomponent.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class MarksModel extends BaseModel {
    public String icon;
    public String platform;
}
