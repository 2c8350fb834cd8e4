/*
 * The reply's data is a bare int, compared against SHOW_DIA_PAY, which is 1.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class FansTeamDiaSwitchEntity extends BaseModel {

    public static final int SHOW_DIA_PAY = 1;

    public int data;
}
