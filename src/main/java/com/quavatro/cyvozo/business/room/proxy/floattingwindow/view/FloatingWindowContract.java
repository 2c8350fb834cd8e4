/*
 * Defines the contract for the gift floating window: an HTTP call that returns an Observable of
 * the window result, a view that receives that result, and a presenter driven by Lifecycle2. The
 * presenter's default methods turn lifecycle callbacks into its own create, show and release
 * steps.
 */
package com.quavatro.cyvozo.business.room.proxy.floattingwindow.view;

import com.cyvozo.gift.base.Lifecycle2;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.model.FloatingWindowResultModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public interface FloatingWindowContract {
    public interface FloatingWindowRequestApi {
        //礼物飘窗
        public Observable<HttpResponse2<FloatingWindowResultModel>> fetchWindow(String rc, int type, int userId, int liveId, int show, int result);

    }

    public interface FloatingWindowView {
        void onResult(FloatingWindowResultModel result);

    }
    public interface FloatingWindowPresenter extends Lifecycle2 {

        void startWindow(LiveModel live, UserModel anchor, int userId, int sourceType);

        /** The steps the owner's lifecycle runs: created, shown, released. */
        void onCreate();

        void onShow();

        void onRelease();

        /**
         * Start always runs onCreate and then onShow, so an implementation's onCreate runs on
         * every start, not once per instance.
         */
        @Override
        default void onStart() {
            onCreate();
            onShow();
        }

        /**
         * Resume skips onCreate, so only the show step repeats.
         */
        @Override
        default void onResume() {
            onShow();
        }

        @Override
        default void onDestroy() {
            onRelease();
        }
    }
}
