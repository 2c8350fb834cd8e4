package com.quavatro.cyvozo.family.homepage.presenter;

import rx.subscriptions.b_2;

public class BasePresenter implements Releasable{
    b_2 subscriptions;
    public long familyId;

    public BasePresenter() {
        subscriptions = new b_2();
    }

    @Override
    public void release() {
        subscriptions.a();
    }
}
