/*
 * Server reply with share details for a topic: two title strings and a share address.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class DynamicTopicShareEntity extends BaseModel {
    public String befor_title;
    public String last_title;
    public String share_addr;
}
