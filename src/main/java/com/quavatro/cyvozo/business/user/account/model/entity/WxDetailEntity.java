/*
 * Paged result of buyers: data holds an int more and paid_list, whose entries each carry the
 * buyer's UserModel, an int income, a pay_time string and a secret_key string.
 */
package com.quavatro.cyvozo.business.user.account.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * 公共主页详情结果
 */
public class WxDetailEntity extends BaseModel implements ProguardKeep{

    public static class Data implements ProguardKeep{
        public int more;
        public ArrayList<BuyUserInfo> paid_list;
    }

    public static class BuyUserInfo implements ProguardKeep{
        public UserModel user_info;
        public int income;
        public String pay_time;
        public String secret_key;
    }

    public Data data;
}
