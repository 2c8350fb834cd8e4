/*
 * A Queue that also tells a listener about each single pop and about popping all elements as a
 * list.
 */
package com.cyvozo.gift.delegate.view;

import java.util.List;
import java.util.Queue;

/**
 * 出队列
 */
public interface PopQueue<E> extends Queue<E> {

    interface PopQueueListener<E> {

        void onPop(E popObject);

        void onPopAll(List<E> list);
    }

    void setPopListener(PopQueueListener listener);
}
