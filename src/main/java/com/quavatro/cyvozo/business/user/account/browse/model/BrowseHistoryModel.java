package com.quavatro.cyvozo.business.user.account.browse.model;

import com.quavatro.cyvozo.business.user.account.browse.model.entity.BrowseListEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.d_2;

public interface BrowseHistoryModel {

    /**
     * start and count page the list; start 0 marks the first page.
     */
    d_2<HttpResponse2<BrowseListEntity>> loadBrowseList(int start, int count);

    d_2<HttpResponse2<BaseModel>> clearAll();

    /**
     * The int given here is sent to the server as the record's creator id.
     */
    d_2<HttpResponse2<BaseModel>> deleteBrowse(int position);


}
