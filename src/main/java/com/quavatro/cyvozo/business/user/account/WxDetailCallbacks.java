/*
 * Declares callback contracts for paging through WxDetailEntity records: an Observable source for
 * the first page, requests for the next or previous page by cursor, count and type, and a consumer
 * for the results.
 */
package com.quavatro.cyvozo.business.user.account;

import com.quavatro.cyvozo.business.user.account.model.entity.WxDetailEntity;

import rx.Observable;

public interface WxDetailCallbacks {
    public interface WxDetailPageSource {
        Observable<WxDetailEntity> reqFirstPage(int curTimestamp, int time, int type);
    }

    public interface PagingCallback {
        public void onRequest();
        public void loadNextPage(int cursor, int count, int type);
        public void loadPrevPage(int cursor, int count, int type);
    }

    public interface WxDetailConsumer {
        public void onDetail(WxDetailEntity details);
        public void setData(WxDetailEntity data);
    }
}
