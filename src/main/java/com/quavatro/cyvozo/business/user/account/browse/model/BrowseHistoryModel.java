/*
 * Contract the presenter calls for browse history: a paged load from a start index, clear-all, and
 * a single delete. Each returns an Observable of an HttpResponse2.
 */
package com.quavatro.cyvozo.business.user.account.browse.model;

import com.quavatro.cyvozo.business.user.account.browse.model.entity.BrowseListEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public interface BrowseHistoryModel {

    Observable<HttpResponse2<BrowseListEntity>> loadBrowseList(int start, int count);

    Observable<HttpResponse2<BaseModel>> clearAll();

    Observable<HttpResponse2<BaseModel>> deleteBrowse(int position);


}
