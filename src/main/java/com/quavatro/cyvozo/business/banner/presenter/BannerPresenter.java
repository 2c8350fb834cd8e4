/*
 * Loads ticker lists and hands them to a BannerTarget on the Android main thread. loadBanner wraps
 * the tab key in an Observable and uses flatMap to choose between the live source and the per-tab
 * source. It then moves emission to the main thread and passes each non-null list to the target.
 * Subscribing with DefaultSubscriber is what starts the request.
 */
package com.quavatro.cyvozo.business.banner.presenter;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.banner.data.TickerRepository;
import com.quavatro.cyvozo.business.banner.data.TickerSource;
import com.quavatro.cyvozo.business.banner.entity.TickerModel;
import com.quavatro.cyvozo.business.banner.view.BannerTarget;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.ArrayList;

import rx.functions.Func1;
import rx.Observable;

public class BannerPresenter {
    private static final String TAG = "a";
    private BannerTarget bannerView;
    private TickerSource source;

    public BannerPresenter(BannerTarget view) {
        this.bannerView = view;
        // The source is created here, so every presenter fetches through TickerRepository.
        source = new TickerRepository();
    }

    public void loadBanner(String key) {

        Observable.just(key)
                .flatMap(new Func1<String, Observable<ArrayList<TickerModel>>>() {
                    @Override
                    public Observable<ArrayList<TickerModel>> call(String tabKey) {
                        // TextUtils.isEmpty treats null and "" alike, so a view created without a
                        // tab key falls back to the live ticker list.
                        if (TextUtils.isEmpty(tabKey)) {
                            return source.loadTickers();
                        } else {
                            return source.loadTabTickers(tabKey);
                        }
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<ArrayList<TickerModel>>() {
                    @Override
                    public void call(ArrayList<TickerModel> arrayList) {
                        // Null lists are skipped, but an empty list is still delivered so the view
                        // can hide itself.
                        if (arrayList != null)
                            bannerView.setBanner(arrayList);
                    }
                })
                .subscribe(new DefaultSubscriber("AdsBannerPresenter getBanner()"));
    }
}
