/*
 * Outer holder for ResultListener2, the success-or-error listener EffectListPresenter reports to.
 */
package com.quavatro.cyvozo.business.room.presenter;

public interface ResultCallback<T> {

    interface ResultListener2<T> {
        void onSuccess(T model, int rcmessage);
        void onError(String msg);
    }

}
