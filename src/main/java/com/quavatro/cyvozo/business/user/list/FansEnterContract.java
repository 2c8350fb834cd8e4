package com.quavatro.cyvozo.business.user.list;

import com.quavatro.cyvozo.business.user.list.model.FansEnterResultModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.d_2;

/**
 * Links the fans-entry presenter to its model and to the view that receives the URL.
 */
public interface FansEnterContract {

  interface UrlCallback {

    void onUrlReceived(String url);
  }

  interface Model {

    d_2<HttpResponse2<FansEnterResultModel>> fetchFansEnter(int uid);
  }

}
