/*
 * Passes experience requests and state from the lifecycle-bound presenter interface to an
 * ExpModelSource and sends loaded results to an ExpListener. Reads and writes of the exp and count
 * go straight to the source, so the source holds all state. The lifecycle methods do nothing.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.presenter;

import com.cyvozo.gift.giftwall.factory.giftwall.ExpContract.ExpListener;
import com.cyvozo.gift.giftwall.factory.giftwall.ExpContract.ExpModelSource;
import com.cyvozo.gift.giftwall.factory.giftwall.ExpContract.ExpPresenter;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ExpModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

public class ExpPresenterImpl implements ExpPresenter {
    private ExpListener listener;
    private ExpModelSource model;

    public ExpPresenterImpl(ExpListener listener, ExpModelSource model) {
        this.listener = listener;
        this.model = model;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void requestExp(String liveId) {
        // The callback is an inner class, so the outer source must be named with
        // ExpPresenterImpl.this, since the parameter named model hides it.
        this.model.requestExp(new HttpCallback<ExpModel>() {
            @Override
            public void onResult(ExpModel model, int statusCode) {
                // The listener gets the model from the response, not one stored in the source, and
                // the count is read from the source at arrival time. A failure calls nothing, so
                // the listener hears only about successes.
                listener.onExpResult(model, ExpPresenterImpl.this.model.getCount());
            }

            @Override
            public void onFailure() {
            }
        }, liveId);
    }

    @Override
    public void setExp(ExpModel model) {
        this.model.setExp(model);
    }

    @Override
    public ExpModel getExp() {
        return this.model.getExp();
    }

    @Override
    public int getCount() {
        return this.model.getCount();
    }

    @Override
    public void setCount(int count) {
        this.model.setCount(count);
    }
}
