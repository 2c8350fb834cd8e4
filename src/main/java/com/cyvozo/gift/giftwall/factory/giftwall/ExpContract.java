/*
 * Contracts for experience data, used to load an ExpModel for a live id and keep it alongside a
 * count. A presenter passes requests to an ExpModelSource, which stores the data and performs the
 * HTTP request. Results go to an ExpListener together with the stored count.
 */
package com.cyvozo.gift.giftwall.factory.giftwall;

import com.cyvozo.gift.base.Lifecycle2;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ExpModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

public interface ExpContract {
    public interface ExpModelSource {
        ExpModel getExp();

        int getCount();

        void requestExp(HttpCallback<ExpModel> callback, String liveId);

        void setExp(ExpModel model);

        void setCount(int count);
    }

    public interface ExpListener {
        /**
         * Receives the loaded model together with the count read from the source when the result
         * arrives.
         */
        void onExpResult(ExpModel model, int count);
    }

    public interface ExpPresenter extends Lifecycle2 {
        void setExp(ExpModel model);

        void setCount(int count);

        void requestExp(String liveId);

        ExpModel getExp();

        int getCount();
    }
}
