package com.quavatro.cyvozo.business.banner.presenter;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.banner.data.TickerRepository;
import com.quavatro.cyvozo.business.banner.data.TickerSource;
import com.quavatro.cyvozo.business.banner.entity.TickerModel;
import com.quavatro.cyvozo.business.banner.view.BannerTarget;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.ArrayList;

import rx.b.i;
import rx.d_2;

/**
 * Loads tickers for a tab key and pushes them into the view on the main thread.
 */
public class BannerPresenter {
    private static final String TAG = "a";
    private BannerTarget bannerView;
    private TickerSource source;

    public BannerPresenter(BannerTarget view) {
        this.bannerView = view;
        source = new TickerRepository();
    }

    /**
     * A null or empty key loads the default list; any other key loads that tab's list.
     */
    public void loadBanner(String key) {

        d_2.a(key)
                .e(new i<String, d_2<ArrayList<TickerModel>>>() {
                    @Override
                    public d_2<ArrayList<TickerModel>> call(String tabKey) {
                        if (TextUtils.isEmpty(tabKey)) {
                            return source.loadTickers();
                        } else {
                            return source.loadTabTickers(tabKey);
                        }
                    }
                })
                .a(rx.a.b.a_2.a())
                .b(new rx.b.b_2<ArrayList<TickerModel>>() {
                    @Override
                    public void call(ArrayList<TickerModel> arrayList) {
                        // The repository already filters out null lists, so this is a second guard
                        // only.
                        if (arrayList != null)
                            bannerView.setBanner(arrayList);
                    }
                })
                .b(new DefaultSubscriber("AdsBannerPresenter getBanner()"));
    }
}
