/*
 * Callbacks through which the search result presenter sets loading, results, empty, error and
 * paging state.
 */
package com.quavatro.cyvozo.business.search.result;

public interface SearchResultView {
    void showLoading();

    void setHasMore(boolean hasMore);

    void showResults();

    void onRefreshSuccess();

    void showNoData();

    void showError();

    void hideLoading();
}
