/*
 * Response model carrying a share title, content text and share_addr string.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.base;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class DynamicShareEntity extends BaseModel {
    public String title;
    public String content;
    public String share_addr;
}
