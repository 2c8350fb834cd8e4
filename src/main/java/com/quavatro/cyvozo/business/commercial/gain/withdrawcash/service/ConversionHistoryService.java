/*
 * Declares two callback-based history queries: one takes a type and a page, the other a page and a
 * pagecount.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.service;

import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionHistoryListModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

public interface ConversionHistoryService {
    void getConversionHistory(int type, int page, HttpCallback<ConversionHistoryListModel> callback);

    void getConversionHistoryPage(int page, int pagecount, HttpCallback<ConversionHistoryListModel> callback);
}
