/*
 * Fans WeChat pay results out to callbacks: code registers Action1 listeners, and each
 * dispatchResult call passes the same result object to every listener in the order they were
 * added.
 */
package com.quavatro.cyvozo.mechanism.thirdparty.weixin.pay;

import java.util.ArrayList;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import rx.functions.Action1;

public class PayResultDispatcher {

	// singleton
	private static final PayResultDispatcher instance = new PayResultDispatcher();

	public static PayResultDispatcher getInstance() {
		return instance;
	}

	// listeners
	private ArrayList<Action1<WxPayResultModel>> listeners = new ArrayList<Action1<WxPayResultModel>>();

	private PayResultDispatcher() {

	}
	
	public void addListener(Action1<WxPayResultModel> listener) {
		if (listener == null) {
			return;
		}
		listeners.add(listener);
	}
	
	public void dispatchResult(WxPayResultModel paymodel) {
		// A null result returns before any listener runs.
		if (paymodel == null || CollectionUtils.isEmpty(listeners)) {
			return;
		}
		for (Action1<WxPayResultModel> listener : listeners) {
			if (listener == null) {
				continue;
			}
			listener.call(paymodel);
		}
	}

}
