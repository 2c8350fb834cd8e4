/*
 * Declares the red packet contract: a view that receives a loaded result, an error or a request to
 * hide loading, and a presenter base built on WeakHolder with one abstract load keyed by live id.
 * It also declares host lifecycle callbacks that RedPacketViewProxy forwards to its child view.
 */
package com.quavatro.cyvozo.business.room.proxy.toc;

import com.cyvozo.gift.base.WeakHolder;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public interface RedPacketContract {
    interface RedPacketView {

        void showResult(BaseModel result);

        void showError();

        void hideLoading();
    }

    abstract class RedPacketPresenter<T> extends WeakHolder<T> {

        public RedPacketPresenter() {

        }
        /**
         * 加载红包列表
         */
        public abstract void loadRedPackets(String liveId);
    }

    /**
     * 生命周期回调,由 RedPacketViewProxy 实现
     */
    interface LifecycleListener {
        void onCreate();

        void onStart();

        void onResume();

        void onPause();

        void onDestroy();
    }
}
