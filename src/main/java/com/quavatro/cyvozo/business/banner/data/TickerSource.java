package com.quavatro.cyvozo.business.banner.data;

import com.quavatro.cyvozo.business.banner.entity.TickerModel;

import java.util.ArrayList;

import rx.d_2;

/**
 * Source of banner tickers: one call for the default list and one keyed by tab.
 */
public interface TickerSource {
    d_2<ArrayList<TickerModel>> loadTickers();

    d_2<ArrayList<TickerModel>> loadTabTickers(String tabKey);
}
