/*
 * Runs a given Action0 repeatedly on an Rx interval. start cancels any earlier subscription first,
 * so a timer has one active interval, and cancel stops it.
 */
package com.quavatro.cyvozo.business.hall.config;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

public class CountdownTimer {

	private Action0 action;

	private Subscription subscription;

	public CountdownTimer(Action0 action) {
		this.action = action;
	}

	public void start(long delay, long intervalInMs) {
		cancel();
		subscription = Observable.interval(delay, intervalInMs, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Long>() {
			@Override
			public void call(Long value) {
				// With a null action, the first tick unsubscribes, so the interval stops instead
				// of ticking with nothing to run.
				if (action == null) {
					subscription.unsubscribe();
				} else {
					action.call();
				}
			}
		});
	}

	public void start(long intervalInMs) {
		start(0, intervalInMs);
	}

	public void cancel() {
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}

}
