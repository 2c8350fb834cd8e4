/*
 * Response model whose only payload is a single string in data.
 */
package com.quavatro.cyvozo.business.lord.join_noble.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class AliContinuePayEntity extends BaseModel {
    public String data;

}
