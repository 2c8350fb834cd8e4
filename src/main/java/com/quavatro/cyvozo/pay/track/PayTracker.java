/*
 * Builds a tracking record for a third-party payment launch, tagged with the platform name, and
 * passes it to the TrackDispatcher service.
 */
package com.quavatro.cyvozo.pay.track;

import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayThird;
import com.quavatro.cyvozo.track.api.TrackDispatcher;
import com.wellara.core.framework.ServiceLocator;

/**
 * Pay埋点跟踪
 */
public class PayTracker {

	/**
	 * 支付跳转第三方支付
	 * @param platform weixin/alipay/jd
	 */
	public static void trackPayThird(String platform) {
		TrackPayThird trackPayThird = new TrackPayThird();
		trackPayThird.platform = platform;
		track(trackPayThird);
	}

	public static void track(Object obj) {
		if (obj == null) {
			return;
		}
		// With no registered dispatcher, or with a null object above, the record is dropped
		// without error.
		TrackDispatcher trackDispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
		if (trackDispatcher != null) {
			trackDispatcher.sendTrackData(obj);
		}
	}
}
