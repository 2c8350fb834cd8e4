/*
 * Server reply whose data field carries one string for a default picture.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class FeedDefaultPicModel extends BaseModel {
    public String data;
}
