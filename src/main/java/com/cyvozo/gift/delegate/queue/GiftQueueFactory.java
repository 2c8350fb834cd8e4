/*
 * Builds a gift queue and the blocking controller that serves it, for elements that implement
 * ResourceLoader.
 */
package com.cyvozo.gift.delegate.queue;

import com.cyvozo.gift.delegate.view.PopEventSource;
import com.cyvozo.gift.delegate.view.PopQueue;
import com.cyvozo.gift.delegate.model.ResourceLoader;

/**
 * 创建礼物播放队列相关的工厂
 * 该类可以生产队列，以及队列相关的必要组件
 *
 * @see ResourceGiftQueue
 * @see SimpleBlockingPopController 默认情况下生产该对象用于调度出队事件
 */
public class GiftQueueFactory<E extends ResourceLoader> {
    /**
     * True backs the queue with a PriorityQueue ordered by E's natural ordering; false keeps
     * arrival order.
     */
    public PopQueue<E> createQueue(boolean isPriority) {
        return new ResourceGiftQueue<>(isPriority);
    }

    public PopEventSource<E> createController(PopQueue<E> queue, PopEventSource.PopEventListener<E> popListener) {
        return new SimpleBlockingPopController<>(queue, popListener);
    }

}
