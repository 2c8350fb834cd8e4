/*
 * Adapter from the search API to the history DAO of the same simple name in the history package;
 * each call forwards directly, and getHistory always passes 10 as the DAO query's second argument.
 */
package com.quavatro.cyvozo.business.search.model.api;

import com.quavatro.cyvozo.business.homehall.api.entity.SearchHistoryModel;


import java.util.List;

/**
 * 类描述:　搜索历史数据通道
 */
public class SearchHistoryStore {

    private com.quavatro.cyvozo.business.search.history.SearchHistoryStore dao;

    public SearchHistoryStore() {
        dao = new com.quavatro.cyvozo.business.search.history.SearchHistoryStore();
    }

    public List<SearchHistoryModel> getHistory(int uid) {
        return dao.queryHistory(uid, 10);
    }

    public boolean saveHistory(SearchHistoryModel item) {
        return dao.saveHistory(item);
    }

    public void deleteHistory(int uid) {
        dao.deleteHistory(uid);
    }
}
