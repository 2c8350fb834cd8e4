/*
 * Response model for a coin purchase; data holds a nested record with an integer result, a buy
 * time string and a noble order string.
 */
package com.quavatro.cyvozo.business.lord.join_noble.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 加入爵位请求的返回结果集
 */
public class JoinNobleByCoinsEntity extends BaseModel {

    public RspCoinsModel data;

    public static class RspCoinsModel implements ProguardKeep{
        public int result;
        public String buy_time;
        public String noble_order;
    }
}
