/*
 * Builds the FM room's server requests and returns them as RxJava observables, or hands the result
 * to a subscriber the caller supplies. Each nested param class carries a RequestSpec annotation
 * that names the URL builder and URL key, and its fields become the request parameters. An
 * instance of the param class is sent together with an HttpResponse2 typed to the bean the
 * response is parsed into. The anonymous-name request fills in the current user's uid from
 * LoginService, while the censor-word check posts a param object that the caller builds. The
 * default-music request is only sent while a stored preference flag is true.
 */
package com.quavatro.cyvozo.business.fmroom.model;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.fmroom.bean.AnonymousNameBean;
import com.quavatro.cyvozo.business.fmroom.bean.CheckCensorWordModelBean;
import com.quavatro.cyvozo.business.fmroom.bean.GetDefaultMusicModelBean;
import com.quavatro.cyvozo.business.fmroom.entity.FmGiftWallModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.wellara.core.framework.ServiceLocator;

import rx.Observable;
import rx.schedulers.Schedulers;

public class FmRoomModel {
	@ApiAnnotations.RequestSpec(urlBuilder = InkeURLBuilder.class, urlKey = "GET_ANONYMOUS_NAME")
	private static class AnonymousNameParam extends ParamEntity implements ProguardKeep {
		String liveid;
		int uid;
	}

	@ApiAnnotations.RequestSpec(urlBuilder = InkeURLBuilder.class, urlKey = "RISK_SENSITIVE_WORD")
	public static class CensorWordParam extends ParamEntity implements ProguardKeep {
		String content;
		int uid;
		String type;

		public CensorWordParam(String content, int uid, String type) {
			this.content = content;
			this.uid = uid;
			this.type = type;
		}
	}

	@ApiAnnotations.RequestSpec(urlBuilder = InkeURLBuilder.class, urlKey = "API_ACCOMPANY_AUDIO_RAND")
	public static class GetDefualtMusicParam extends ParamEntity implements ProguardKeep {
	}

	/**
	 * Unlike the other requests, this one goes through the HttpClient singleton bound to the
	 * application context, and its param class declares no fields of its own.
	 */
	public static Observable<HttpResponse2<FmGiftWallModel>> getGiftWall() {
		GiftWallReqParam reqParam = new GiftWallReqParam();
		HttpResponse2<FmGiftWallModel> temp = new HttpResponse2<>(FmGiftWallModel.class);
		return HttpClient.getInstance(AppContext.getContext()).requestGet(reqParam, temp, null, (byte) 0);
	}

	public static Observable<HttpResponse2<AnonymousNameBean>> getAnonymousName(final String liveid) {
		AnonymousNameParam param = new AnonymousNameParam();
		// The uid is read from the login service at call time, so the name is requested for
		// whoever is logged in when this runs.
		param.uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
		param.liveid = liveid;
		return HttpRequester.requestGet(param, new HttpResponse2<>(AnonymousNameBean.class), null, (byte) 0);
	}

	public Observable<HttpResponse2<CheckCensorWordModelBean>> checkCensorWord(CensorWordParam req) {
		return HttpRequester.requestPost(req, new HttpResponse2<CheckCensorWordModelBean>(CheckCensorWordModelBean.class), null, (byte) 0);
	}

	public void requestDefaultMusic(DefaultSubscriber<HttpResponse2<GetDefaultMusicModelBean>> httpResponse2Subscriber) {
		// The flag defaults to true when no value has been stored, so the first call sends the
		// request. It is set to false right after subscribing, without waiting for the response,
		// so later calls send nothing while the flag stays false.
		if(PreferenceStore.of("IS_NEED_DOWMLOAD_MUSIC", true).get()){
			// subscribeOn moves the request onto the io scheduler, so this method returns before
			// the subscriber is notified.
			HttpRequester.requestGet(new GetDefualtMusicParam(), new HttpResponse2<GetDefaultMusicModelBean>(GetDefaultMusicModelBean.class), null, (byte) 0).subscribeOn(Schedulers.io()).subscribe(httpResponse2Subscriber);
			PreferenceStore.of("IS_NEED_DOWMLOAD_MUSIC", true).set(false);
		}
	}

	@ApiAnnotations.RequestSpec(urlBuilder = InkeURLBuilder.class, urlKey = "FM_GIFT_WALL")
	private static class GiftWallReqParam extends ParamEntity implements ProguardKeep {
	}
}
