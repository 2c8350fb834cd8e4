/*
 * Adds no behaviour to BlockingPopQueueController; it is the concrete controller that
 * GiftQueueFactory.createController returns.
 */
package com.cyvozo.gift.delegate.queue;

import com.cyvozo.gift.delegate.view.PopEventSource;
import com.cyvozo.gift.delegate.view.PopQueue;

/**
 * 出队调度器{@link PopEventSource}
 * 使用{@link BlockingPopQueueController}的阻塞出队逻辑
 *
 * @param <E> 出队的元素类型
 */
public class SimpleBlockingPopController<E> extends BlockingPopQueueController<E> {

    public SimpleBlockingPopController(PopQueue<E> queue, PopEventSource.PopEventListener<E> popListener) {
        // The parent constructor registers this object as the queue's pop listener.
        super(queue, popListener);
    }
}
