/*
 * Presenter that loads the fans-entry URL through FansModelImp and passes it to the view's
 * UrlCallback. It passes on a URL only when the response succeeded and carries a non-empty URL.
 */
package com.quavatro.cyvozo.business.user.list.presenter;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.user.list.FansEnterContract;
import com.quavatro.cyvozo.business.user.list.model.FansEnterResultModel;
import com.quavatro.cyvozo.business.user.list.model.FansModelImp;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscriber;

public class FansEnterPresenter {

  private FansEnterContract.UrlCallback callback;
  /**
   * The model is always FansModelImp, created with the presenter.
   */
  private FansEnterContract.Model model = new FansModelImp();

  public FansEnterPresenter(FansEnterContract.UrlCallback callback) {
    this.callback = callback;
  }

  public void loadFansEnter(int uid) {

    model.fetchFansEnter(uid).subscribe(new Subscriber<HttpResponse2<FansEnterResultModel>>() {

      // Completion and errors are ignored, so on any failure the callback is simply never called.
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {

      }

      @Override
      public void onNext(HttpResponse2<FansEnterResultModel> result) {
        // Each guard returns quietly: a failed result, a missing entity, missing rights or an
        // empty URL all leave the view unchanged.
        if (!result.isSuccess() || result.getResultEntity() == null) {
          return;
        }

        FansEnterResultModel resultModel = result.getResultEntity();
        if (resultModel.rights == null) {
          return;
        }

        String url = resultModel.rights.getFansEnterUrl();
        if (TextUtils.isEmpty(url)) {
          return;
        }

        callback.onUrlReceived(url);
      }
    });
  }
}
