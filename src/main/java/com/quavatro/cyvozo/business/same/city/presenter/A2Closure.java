/*
 * Adapts a ResultCallback to the presenter: a non-null result is cast to HomeRecResultModel and
 * passed to the presenter's card dispatch with skipSaveCache set to false.
 */
package com.quavatro.cyvozo.business.same.city.presenter;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.recommend.view.widget.ResultCallback;

class A2Closure implements ResultCallback {

    /**
     * Must be set before onResult runs, because it is used without a null check.
     */
    HomeIdenticalCityPresenter presenter;

    //卡片数据回调
    @Override
    public void onResult(Object o, int[] indexes) {
        handleResult((HomeRecResultModel) o, indexes);
    }

    public void handleResult(HomeRecResultModel result, int[] indexes) {
        if (result == null) {
            return;
        }
        HomeIdenticalCityPresenter.dispatchCardsOf(presenter, result, indexes, false);
    }
}
