/*
 * Response wrapper whose nested Data holds a single bg_img string.
 */
package com.quavatro.cyvozo.business.user.account.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 得到购买后公共主页的背景图
 */
public class BuyWxBgEntity extends BaseModel implements ProguardKeep {

    public static class Data implements ProguardKeep{
        public String bg_img;
    }

    public Data data;
}
