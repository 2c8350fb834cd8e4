/*
 * Lets an object report each element it pops to one listener that can be set.
 */
package com.cyvozo.gift.delegate.view;

/**
 * 监听出队列事件
 */
public interface PopEventSource<E> {

    interface PopEventListener<E> {

        void onPop(E popObject);
    }

    void setPopEventListener(PopEventListener<E> listener);
}
