/*
 * Fetches real-time data for a creator and privacy setting from a RealTimeDataSource and pushes it
 * to the view on the main thread whenever handleAction runs.
 */
package com.quavatro.cyvozo.business.room.presenter;

import com.quavatro.cyvozo.business.room.model.RealTimeDataSource;
import com.quavatro.cyvozo.business.room.ui.RealTimeContract;
import com.quavatro.cyvozo.business.room.ui.bean.RealTimeEntity;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import rx.android.schedulers.AndroidSchedulers;

public class RecentVisitorPresenter implements RealTimeContract.RealTimeActionHandler {

    private RealTimeContract.RealTimeDataListener view;

    private RealTimeContract.RealTimeRepository repository;

    public RecentVisitorPresenter(RealTimeContract.RealTimeDataListener view) {
        this.view = view;
        // The repository is always created here, so the data source cannot be swapped through the
        // constructor.
        this.repository = new RealTimeDataSource();
    }

    @Override
    public void handleAction(String creatorId, int privacy) {
        // Each call subscribes afresh; earlier subscriptions are not kept or cancelled here.
        repository.fetchRealTime(creatorId, privacy).observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new DefaultSubscriber("RecentVisitorPresenter -> reqFirstPage") {
                      @Override
                      public void onNext(Object o) {
                          handleEntity((RealTimeEntity) o);
                      }

                      public void handleEntity(RealTimeEntity o) {
                          // A null entity is still forwarded, so the view must accept
                          // setData(null).
                          if (o == null) {
                              view.setData(null);
                              return;
                          }
                          view.setData(o);
                      }
                  });
    }
}
