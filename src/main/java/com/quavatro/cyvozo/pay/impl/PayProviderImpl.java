/*
 * Implements PayProvider by checking arguments and passing each request to the matching SDK
 * wrapper. WeChat goes to WxPayManager, Alipay to AlipayLauncher, the JD Pay launch to JDPayAuthor
 * and JD results to JdPayHandler. Launch methods record a PayTracker event with the platform name
 * only after the hand-off, so rejected input leaves no track.
 */
package com.quavatro.cyvozo.pay.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jdpaysdk.author.JDPayAuthor;
import com.quavatro.cyvozo.pay.alipay.AlipayLauncher;
import com.quavatro.cyvozo.pay.api.PayProvider;
import com.quavatro.cyvozo.pay.jdpay.JdPayHandler;
import com.quavatro.cyvozo.pay.track.PayTracker;
import com.quavatro.cyvozo.pay.wechat.WxPayManager;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;

public class PayProviderImpl implements PayProvider {

	@Override
	public boolean isWxAppAvailable(Context context) {
		if (context == null) {
			return false;
		}
		return WxPayManager.getInstance(context).isWxAvailable();
	}

	@Override
	public void wxPay(Context context, String orderId, String prepayid, String nonceStr, String timeStamp, String sign) {
		// Any null context or empty field makes the call return silently, with no error to the
		// caller and nothing tracked.
		if (context == null || TextUtils.isEmpty(orderId) || TextUtils.isEmpty(prepayid)
				|| TextUtils.isEmpty(nonceStr) || TextUtils.isEmpty(timeStamp) || TextUtils.isEmpty(sign)) {
			return;
		}
		WxPayManager.getInstance(context).sendPayRequest(orderId, prepayid, nonceStr, timeStamp, sign);
		// Tracked even when sendPayRequest returned early for a null api, since it reports nothing
		// back.
		PayTracker.trackPayThird("weixin");
	}

	@Override
	public void wxOpenBusinessWebview(Context context, WXOpenBusinessWebview.Req req) {
		if (context == null || req == null) {
			return;
		}
		WxPayManager.getInstance(context).sendBusinessWebviewRequest(req);
	}

	@Override
	public void alipay(Activity activity, String orderInfo) {
		if (activity == null || TextUtils.isEmpty(orderInfo)) {
			return;
		}
		new AlipayLauncher().startPay(activity, orderInfo);
		PayTracker.trackPayThird("alipay");
	}

	@Override
	public void jdPay(Activity activity, String merchantId, String jdPayParam, String orderId, String nertificateId) {

		// All five arguments must be present; one empty value skips the launch and the tracking.
		if (activity == null || TextUtils.isEmpty(merchantId) || TextUtils.isEmpty(jdPayParam)
				|| TextUtils.isEmpty(orderId) || TextUtils.isEmpty(nertificateId)) {
			return;
		}

		JDPayAuthor payUtil = new JDPayAuthor();
		payUtil.author(activity, merchantId, jdPayParam, orderId, nertificateId);
		PayTracker.trackPayThird("jd");
	}

	@Override
	public void jdPayHandleResult(String orderId, String resultJson) {
		// Only the result string is checked; an empty orderId still goes through, and JdPayHandler
		// then skips the server notification but still posts the event.
		if (TextUtils.isEmpty(resultJson)) {
			return;
		}
		JdPayHandler jdPayHandler = new JdPayHandler();
		jdPayHandler.handleResult(orderId, resultJson);
	}
}
