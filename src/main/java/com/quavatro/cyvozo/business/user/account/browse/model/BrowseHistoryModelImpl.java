/*
 * Implements BrowseHistoryModel by passing each call straight to the static methods of
 * BrowseHistoryNetManager. It adds no caching, threading or error handling of its own.
 */
package com.quavatro.cyvozo.business.user.account.browse.model;

import com.quavatro.cyvozo.business.user.account.browse.model.entity.BrowseListEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class BrowseHistoryModelImpl implements BrowseHistoryModel {

    //加载

    @Override
    public Observable<HttpResponse2<BrowseListEntity>> loadBrowseList(int start, int count) {
        return BrowseHistoryNetManager.loadBrowseList(start, count);
    }

    //清空全部

    @Override
    public Observable<HttpResponse2<BaseModel>> clearAll() {
        return BrowseHistoryNetManager.clearAllBrowse();
    }

    //删除
    @Override
    public Observable<HttpResponse2<BaseModel>> deleteBrowse(int position) {
        // The value named position reaches the server as the creator field of a mode 1 delete
        // request.
        return BrowseHistoryNetManager.deleteBrowse(position);
    }
}
