/*
 * Receives loaded ticker lists; BannerView implements it, and BannerPresenter calls it on the main
 * thread.
 */
package com.quavatro.cyvozo.business.banner.view;

import com.quavatro.cyvozo.business.banner.entity.TickerModel;

import java.util.ArrayList;

public interface BannerTarget {
    void setBanner(ArrayList<TickerModel> tickerModels);
}
