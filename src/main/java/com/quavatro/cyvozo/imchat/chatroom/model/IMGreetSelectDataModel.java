/*
 * Fetches a random greeting message for a pair of user ids with a GET request and emits only its
 * inner data object.
 */
package com.quavatro.cyvozo.imchat.chatroom.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.imchat.chatroom.entity.RandomHiMessageEnitty;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class IMGreetSelectDataModel {

	public Observable<RandomHiMessageEnitty.InnerData> fetchRandomHiMessage(RandomHiMessageParam param)
	{
		// takeFirst passes the first response whose entity and data are both present, then
		// completes; if none qualifies, the stream completes without emitting. The filter repeats
		// the same test, and map unwraps the data.
		return HttpRequester.requestGet(param, new HttpResponse2(RandomHiMessageEnitty.class), null, (byte) 0)
				.takeFirst(response -> hasValidData(response))
				.filter(response -> isDataPresent(response))
				.map(response -> extractData(response));
	}

	private static Boolean hasValidData(HttpResponse2 response){
		RandomHiMessageEnitty enitty = (RandomHiMessageEnitty) response.getResultEntity();
		return enitty != null && enitty.data != null;
	}

	/**
	 * Same condition as hasValidData(), applied again after takeFirst.
	 */
	private static Boolean isDataPresent(HttpResponse2 response){
		return response.getResultEntity() != null && ((RandomHiMessageEnitty) response.getResultEntity()).data != null;
	}

	private static RandomHiMessageEnitty.InnerData extractData(HttpResponse2 response){
		return ((RandomHiMessageEnitty) response.getResultEntity()).data;
	}

	/**
	 * The annotation ties this parameter type to the MESSAGE_V2_CONTEXT_RANDOM URL key and
	 * InkeURLBuilder.
	 */
	@ApiAnnotations.RequestSpec(urlKey = "MESSAGE_V2_CONTEXT_RANDOM", urlBuilder = InkeURLBuilder.class)
	public static class RandomHiMessageParam extends ParamEntity implements ProguardKeep {
		public int owner_id;
		public int peer_id;
	}
}
