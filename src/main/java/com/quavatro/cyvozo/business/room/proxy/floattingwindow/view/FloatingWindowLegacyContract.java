/*
 * Declares the legacy floating-window contract: an abstract presenter built on
 * FloatingPresenterBase, the view operations it can drive, and an HTTP API with the same
 * fetchWindow call as the newer contract.
 */
package com.quavatro.cyvozo.business.room.proxy.floattingwindow.view;

import com.quavatro.cyvozo.business.room.proxy.floattingwindow.presenter.FloatingPresenterBase;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.model.FloatingWindowResultModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public interface FloatingWindowLegacyContract {
    public abstract class FloatingWindowLegacyPresenter<T> extends FloatingPresenterBase<T> {
        public abstract void startWindow(LiveModel live, UserModel anchor, int userId, int sourceType);

        /**
         * RoomPendantProxy calls resume when the floating dispatcher reports the room active, and
         * clearReference when it reports it inactive.
         */
        public abstract void resume();

        public abstract void clearReference();
    }

    public interface FloatingWindowLegacyView {
        void hideWindow();

        void showWindow();

        void refreshWindow();

        public void showResult(FloatingWindowResultModel resultModel);

        void clearWindow();
    }

    public interface FloatingWindowApi {
        //礼物飘窗
        public Observable<HttpResponse2<FloatingWindowResultModel>> fetchWindow(String rc, int type, int userId, int liveId, int show, int result);

    }
}
