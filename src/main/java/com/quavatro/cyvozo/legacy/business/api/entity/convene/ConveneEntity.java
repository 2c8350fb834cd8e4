/*
 * Wraps one page of convene data in its data field as a BaseModel subtype.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.convene;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class ConveneEntity extends BaseModel {
    public DataConveneEntity data;
}
