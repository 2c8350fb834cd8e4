/*
 * Response wrapper whose rank field carries a UcenterUserRankModel.
 */
package com.quavatro.cyvozo.business.user.account.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class UserRankResultModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    public UcenterUserRankModel rank;
}
