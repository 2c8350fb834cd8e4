/*
 * Loads one channel's card through FmChannelViewApi and reports it to a HallCallback on the
 * Android main thread. loadChannel adds each request to a composite that is created on first use.
 * detach drops the callback and unsubscribes every request added so far. A null response or null
 * cards, like any error, is reported as showFailure.
 */
package com.quavatro.cyvozo.business.fm.presenter;

import com.quavatro.cyvozo.business.fm.contract.FmCallbacks;
import com.quavatro.cyvozo.business.fm.model.FmChannelViewApi;
import com.quavatro.cyvozo.business.homehall.api.entity.card.FmChannelModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class ChannelLoaderImpl implements FmCallbacks.ChannelLoader {

  private FmCallbacks.HallCallback view;
  private CompositeSubscription subscriptions;

  public ChannelLoaderImpl(FmCallbacks.HallCallback view) {
    this.view = view;
  }

  @Override public void loadChannel(String id) {
    // Every request lands in this one composite, so detach can cancel them all together.
    if (subscriptions == null) {
      subscriptions = new CompositeSubscription();
    }
    subscriptions.add(FmChannelViewApi.fetchChannel(id)
                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber() {
                                      @Override
                                      public void onCompleted() {

                                      }

                                      @Override
                                      public void onError(Throwable e) {
                                        view.showFailure();
                                      }

                                      @Override public void onNext(Object o) {
                                        // The subscriber is raw, so each item is cast to
                                        // HttpResponse2 of FmChannelModel here.
                                        handleResponse((HttpResponse2<FmChannelModel>) o);
                                      }

                                      private void handleResponse(
                                          HttpResponse2<FmChannelModel> response) {
                                        if (response == null || response.getResultEntity().cards == null) {
                                          view.showFailure();
                                          return;
                                        }
                                        view.showCard(
                                            response.getResultEntity().cards);
                                      }
                                    }));
  }

  @Override
  public void detach() {
    view = null;
    if (subscriptions != null) {
      // The unsubscribed composite stays in place, and RxJava unsubscribes anything later added to
      // it at once, so a loadChannel after detach is cancelled immediately.
      subscriptions.unsubscribe();
    }
  }
}
