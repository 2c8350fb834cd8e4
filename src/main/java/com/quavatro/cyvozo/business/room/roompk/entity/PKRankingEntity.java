/*
 * Wraps the ranking medal list returned by the server through a getter and setter pair.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * Function: PK排位赛数据
 */

public class PKRankingEntity extends BaseModel implements ProguardKeep {

    /**
     * 排位赛结构信息
     */
    private List<PKRankingMedalEntity> data;

    /**
     * Returns the stored list as-is, or null if it was never set.
     */
    public List<PKRankingMedalEntity> getData() {

        return data;
    }

    public void setData(List<PKRankingMedalEntity> data) {
        this.data = data;
    }

}
