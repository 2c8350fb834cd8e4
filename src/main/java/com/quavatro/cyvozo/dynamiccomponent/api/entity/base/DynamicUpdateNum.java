/*
 * Response model carrying one int count in num.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.base;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class DynamicUpdateNum extends BaseModel {
    public int num;
}
