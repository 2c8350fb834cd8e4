/*
 * Supplies pages of the paid list by calling UserInfoNetApi.fetchWechatPaidList with the given
 * uid, page and size and unwrapping each response. Work after the call runs on the computation
 * scheduler.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.business.user.account.WxDetailCallbacks;
import com.quavatro.cyvozo.business.user.account.model.entity.WxDetailEntity;
import com.quavatro.cyvozo.business.user.edit.model.UserInfoNetApi;

import rx.Observable;
import rx.schedulers.Schedulers;

public class WxDetailModel implements WxDetailCallbacks.WxDetailPageSource {

    @Override
    public Observable<WxDetailEntity> reqFirstPage(int uid, int page, int size) {
        return UserInfoNetApi.fetchWechatPaidList(uid,page,size)
                .observeOn(Schedulers.computation())
                .map(wxDetailEntityHttpResponse2 -> {
                    // A null or unsuccessful response becomes a null item, not an error; RxJava 1
                    // map passes null on, so subscribers must handle a null WxDetailEntity.
                    if(wxDetailEntityHttpResponse2!=null && wxDetailEntityHttpResponse2.isSuccess())
                        return wxDetailEntityHttpResponse2.getResultEntity();
                    return null;
                });
    }
}
