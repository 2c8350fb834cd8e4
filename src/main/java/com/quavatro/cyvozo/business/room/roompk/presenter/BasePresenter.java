/*
 * Shared base for the PK presenters: it checks the response and owns the subscription lifecycle.
 * Subclasses override getSubscriptions to expose their own set.
 */
package com.quavatro.cyvozo.business.room.roompk.presenter;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.subscriptions.CompositeSubscription;

/**
 * 所有的Presenter基类
 */
public class BasePresenter {

    /**
     * 判断回调是否成功
     */
    public boolean isResponseOk(Object object) {
        // The argument must be an HttpResponse2; anything else fails the unchecked cast, and null
        // throws on the next line.
        HttpResponse2<BaseModel> r = (HttpResponse2<BaseModel>) object;
        BaseModel body = r.getResultEntity();
        return r.isSuccess() && body != null && body.dm_error == 0;
    }

    /**
     * 获取RxJava内部的订阅者
     */
    public CompositeSubscription getSubscriptions() {
        // No set exists at this level; callers get null unless a subclass overrides this.
        return null;
    }

    /**
     * 解除订阅并清空
     */
    public void unsubscribeAndClear(CompositeSubscription subscriptions) {
        if (subscriptions != null) {
            // In RxJava 1 an unsubscribed composite stays unsubscribed, so anything added to it
            // later is unsubscribed at once.
            subscriptions.unsubscribe();
            subscriptions.clear();
        }
    }

}
