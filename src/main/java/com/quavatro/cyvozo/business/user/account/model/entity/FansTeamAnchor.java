/*
 * Response wrapper for a fan club summary: data holds club_name, the fans_num count and a list of
 * portrait strings.
 */
package com.quavatro.cyvozo.business.user.account.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * 他人或自己的主播的粉丝团信息
 */
public class FansTeamAnchor extends BaseModel {

    public static class FansTeamAnchorData extends BaseModel{
        public String club_name;
        public int fans_num;
        public List<String> portraits;
    }

    public FansTeamAnchorData data;

}
