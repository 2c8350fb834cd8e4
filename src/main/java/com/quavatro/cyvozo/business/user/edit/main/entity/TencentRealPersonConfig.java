/*
 * Response model whose only added content is one string kept in the public data field.
 */
package com.quavatro.cyvozo.business.user.edit.main.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class TencentRealPersonConfig extends BaseModel {
    public String data;
}
