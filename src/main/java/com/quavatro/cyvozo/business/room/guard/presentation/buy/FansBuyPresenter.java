/*
 * Drives the fan-team purchase dialog: it asks FansBuyModel for card info and membership relation
 * by room id, and turns each reply into one call on the view. The view is held only through a
 * SoftReference, so every path reads it again and drops the update when it has been cleared.
 * Request subscriptions are gathered in one CompositeSubscription, which onDestroy clears before
 * it forwards destroy to the view. Lifecycle calls and the rule, gift-panel and loading actions
 * each map onto the matching view method.
 */
package com.quavatro.cyvozo.business.room.guard.presentation.buy;

import com.quavatro.cyvozo.business.room.guard.domain.entity.FansGuardCardInfoEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansRelationEntity;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.lang.ref.SoftReference;

import rx.Subscription;

public class FansBuyPresenter implements FansBuyContract.FansBuyPresenterApi {
	/**
	 * Re-read on each use because the referent can be cleared at any garbage collection; a null
	 * from get() means there is no UI to update.
	 */
	private SoftReference<FansBuyContract.FansBuyView> viewRef;
	private FansBuyContract.FansBuyModelApi model;
	/**
	 * clear() unsubscribes every request but leaves the composite open, so loads issued after
	 * onDestroy are still added and run.
	 */
	private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription(); //管理订阅事件

	public FansBuyPresenter(FansBuyContract.FansBuyView view) {
		viewRef = new SoftReference<>(view);
		model = new FansBuyModel();
	}

	public void loadGuardCardInfo(int roomId) {
		Subscription subscription = model.getGuardCardInfo(roomId, new HttpCallback<HttpResponse2<FansGuardCardInfoEntity>>() {
			@Override
			public void onSuccess(HttpResponse2<FansGuardCardInfoEntity> responseBase) {
				handleCardInfo(responseBase);
			}

			public void handleCardInfo(HttpResponse2<FansGuardCardInfoEntity> responseBase) {
				FansGuardCardInfoEntity model = responseBase.getResultEntity();
				// A reply without data leaves the view untouched, showing neither the card nor the
				// exception view. The local model here shadows the presenter's field.
				if (model.data == null) {
					return;
				}

				if (viewRef == null || viewRef.get() == null)
					return;
				FansBuyContract.FansBuyView view = viewRef.get();
				if (view == null) {
					return;
				}
				view.showCardInfo(model.data);
			}

			@Override
			public void onFail(int errCode, String errMsg) {
				// Any failure switches the view to its exception state; the error code and message
				// are not used.
				if (viewRef != null) {
					FansBuyContract.FansBuyView view = viewRef.get();
					if (view != null) {
						view.showExceptionView();
					}
				}
			}
		}).subscribe(new DefaultSubscriber("reqFansGuardCardBaseData is failed"));

		// Kept so that unsubscribeAll can cancel a request still in flight when the dialog goes
		// away.
		subscriptions.add(subscription);
	}

	public void loadFansRelation(int roomId) {
		Subscription subscription = model.getFansRelation(roomId, new HttpCallback<HttpResponse2<FansRelationEntity>>() {
			@Override
			public void onSuccess(HttpResponse2<FansRelationEntity> responseBase) {
				handleRelation(responseBase);
			}

			public void handleRelation(HttpResponse2<FansRelationEntity> response) {
				if (viewRef == null) return;
				FansBuyContract.FansBuyView view = viewRef.get();

				if (view == null) return;
				// A missing result entity and missing data both end quietly, as on the card path.
				if (response.getResultEntity() == null) {
					return;
				}
				FansRelationEntity.FansRelationInfoEntity responseBase = response.getResultEntity().data;
				if (responseBase != null) {
					view.showRelationInfo(responseBase);
				}
			}

			@Override
			public void onFail(int errCode, String errMsg) {
				if (viewRef != null) {
					FansBuyContract.FansBuyView view = viewRef.get();
					if (view != null) {
						view.showExceptionView();
					}
				}
			}
		}).subscribe(new DefaultSubscriber("reqFansRelation is failed"));

		subscriptions.add(subscription);
	}

	@Override
	public void onStart() {
		if (viewRef != null) {
			FansBuyContract.FansBuyView view = viewRef.get();
			if (view != null) {
				view.onStart();
			}
		}
	}

	@Override
	public void onStop() {
		if (viewRef != null) {
			FansBuyContract.FansBuyView view = viewRef.get();
			if (view != null) {
				view.onStop();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unsubscribing first keeps a late reply from reaching a view that is being torn down.
		unsubscribeAll();
		if (viewRef != null) {
			FansBuyContract.FansBuyView view = viewRef.get();
			if (view != null) {
				view.onDestroy();
			}
		}
	}

	@Override
	public void unsubscribeAll() {
		subscriptions.clear();
	}

	private FansBuyContract.FansBuyView view() {
		return viewRef == null ? null : viewRef.get();
	}

	@Override
	public void showGuardRule() {
		FansBuyContract.FansBuyView view = view();
		if (view != null) {
			view.openGuardDesc();
		}
	}

	@Override
	public void showFansRule() {
		FansBuyContract.FansBuyView view = view();
		if (view != null) {
			view.openQuestionPage();
		}
	}

	@Override
	public void openRules() {
		// Goes to the same place as the fans-tab rule mark, the question page.
		showFansRule();
	}

	@Override
	public void openGiftPanel() {
		FansBuyContract.FansBuyView view = view();
		if (view != null) {
			view.dismissDialog();
		}
	}

	@Override
	public void hideLoading() {
		FansBuyContract.FansBuyView view = view();
		if (view != null) {
			view.hideLoading();
		}
	}
}
