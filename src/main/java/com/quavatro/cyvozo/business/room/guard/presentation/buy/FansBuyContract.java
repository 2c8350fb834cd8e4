package com.quavatro.cyvozo.business.room.guard.presentation.buy;

import com.quavatro.cyvozo.business.room.guard.domain.entity.FansGuardCardBaseEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansGuardCardInfoEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansRelationEntity;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public interface FansBuyContract {
	interface FansBuyModelApi {
		/**
		 * 获取守护card相关信息
		 */
		Observable<HttpResponse2<FansGuardCardInfoEntity>> getGuardCardInfo(int roomId, HttpCallback<HttpResponse2<FansGuardCardInfoEntity>> callback);

		/**
		 * 获取是否加入守护团接口
		 */
		Observable<HttpResponse2<FansRelationEntity>> getFansRelation(int roomId, HttpCallback<HttpResponse2<FansRelationEntity>> callback);

	}

	interface FansBuyView {
		void showCardInfo(FansGuardCardBaseEntity entity);

		void showRelationInfo(FansRelationEntity.FansRelationInfoEntity entity);

		void showExceptionView();

		void openQuestionPage();

		void openGuardDesc();

		void dismissDialog();

		void hideLoading();

		void onStart();

		void onStop();

		void onDestroy();
	}

	interface FansBuyPresenterApi {
		/**
		 * 获取守护card相关信息
		 */
		void loadGuardCardInfo(int roomId);

		/**
		 * 获取是否加入守护团接口
		 */
		void loadFansRelation(int roomId);

		void onStart();

		void onStop();

		void onDestroy();

		void unsubscribeAll();

		/** Guard tab's rule mark: the guard description page. */
		void showGuardRule();

		/** Fans tab's rule mark and the task page's rule button: the question page. */
		void showFansRule();

		void openRules();

		/** The gift panel opens over the room, so the card dialog closes. */
		void openGiftPanel();

		/** After a purchase the buy page's waiting state ends. */
		void hideLoading();
	}
}
