package com.quavatro.cyvozo.business.tab.game.presenter;

/**
 * 绑定 T 到 对象
 */
public interface PresenterBindable<T> {

    void setPresenter(T presenter);
}
