package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.business.user.account.WxDetailCallbacks;
import com.quavatro.cyvozo.business.user.account.model.entity.WxDetailEntity;
import com.quavatro.cyvozo.business.user.edit.model.UserInfoNetApi;

import rx.d_2;
import rx.e.a_2;

public class WxDetailModel implements WxDetailCallbacks.WxDetailPageSource {

    @Override
    public d_2<WxDetailEntity> reqFirstPage(int uid, int page, int size) {
        return UserInfoNetApi.fetchWechatPaidList(uid,page,size)
                .a(a_2.b())
                .g(wxDetailEntityHttpResponse2 -> {
                    if(wxDetailEntityHttpResponse2!=null && wxDetailEntityHttpResponse2.isSuccess())
                        return wxDetailEntityHttpResponse2.getData();
                    return null;
                });
    }
}
