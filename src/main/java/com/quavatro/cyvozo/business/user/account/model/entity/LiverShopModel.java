/*
 * Response wrapper whose data field carries a LiverShopInfo.
 */
package com.quavatro.cyvozo.business.user.account.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class LiverShopModel extends BaseModel {
    private static final long serialVersionUID = -8275937610786680775L;

    public LiverShopInfo data;
}
