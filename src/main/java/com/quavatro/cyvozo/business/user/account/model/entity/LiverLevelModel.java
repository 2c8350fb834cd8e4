/*
 * Response wrapper whose data field carries a LiverLevelInfo.
 */
package com.quavatro.cyvozo.business.user.account.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class LiverLevelModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    public LiverLevelInfo data;
}
