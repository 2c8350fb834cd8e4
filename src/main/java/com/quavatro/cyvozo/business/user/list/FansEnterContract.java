/*
 * Contract between the fans-entry presenter and its model: the model fetches the entry, and the
 * callback receives its URL.
 */
package com.quavatro.cyvozo.business.user.list;

import com.quavatro.cyvozo.business.user.list.model.FansEnterResultModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public interface FansEnterContract {

  interface UrlCallback {

    void onUrlReceived(String url);
  }

  interface Model {

    Observable<HttpResponse2<FansEnterResultModel>> fetchFansEnter(int uid);
  }

}
