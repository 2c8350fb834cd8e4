/*
 * Model that builds and sends the fans-entry GET request for a given streamer uid and returns the
 * response as an Observable.
 */
package com.quavatro.cyvozo.business.user.list.model;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.user.list.FansEnterContract;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class FansModelImp implements FansEnterContract.Model {

  @Override
  public Observable<HttpResponse2<FansEnterResultModel>> fetchFansEnter(int uid) {
    return requestFansEnter(uid);
  }

  /**
   * Parameter entity whose liver_uid field is sent with the request; the annotation selects the
   * URL key and builder.
   */
  @ApiAnnotations.RequestSpec(urlKey = "LIVER_RIGHTS_INFOS", urlBuilder = InkeDefaultURLBuilder.class)
  private class FansEnterParam extends ParamEntity {

    public int liver_uid;
  }

  private Observable<HttpResponse2<FansEnterResultModel>> requestFansEnter(int liver_uid) {
    FansEnterParam param = new FansEnterParam();
    param.liver_uid = liver_uid;

    HttpResponse2<FansEnterResultModel> response2 = new HttpResponse2<>(FansEnterResultModel.class);
    // The request goes through the shared HttpClient instance. No callback is passed, so results
    // only reach subscribers of the returned Observable.
    HttpClient client = HttpClient.getInstance(AppContext.getContext());
    return client.requestGet(param, response2, null, (byte) 0);
  }

}
