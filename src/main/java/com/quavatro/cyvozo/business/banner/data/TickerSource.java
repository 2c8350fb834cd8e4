/*
 * Contract for fetching banner tickers: either the general live list or the list for one named
 * tab.
 */
package com.quavatro.cyvozo.business.banner.data;

import com.quavatro.cyvozo.business.banner.entity.TickerModel;

import java.util.ArrayList;

import rx.Observable;

public interface TickerSource {
    Observable<ArrayList<TickerModel>> loadTickers();

    Observable<ArrayList<TickerModel>> loadTabTickers(String tabKey);
}
