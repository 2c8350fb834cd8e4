/*
 * Lets one element at a time out of a PopQueue. The queue's pop events trigger popNext, which
 * polls an element and hands it to the PopEventListener only while nothing is in flight. canPop
 * and lastItem hold the in-flight state: releasing that element passes the next one straight on,
 * or reopens the gate when the queue is empty.
 */
package com.cyvozo.gift.delegate.queue;

import com.cyvozo.gift.delegate.view.PopEventSource;
import com.cyvozo.gift.delegate.view.PopQueue;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.List;

/**
 * 一个简单的阻塞队列出队调度器{@link PopEventSource}
 * 为了避免两条礼物动画同时播放，已出队的元素被释放（{@link #onItemReleased(Object)}）之前，不会再有新的元素出队
 * 当收到{@link PopQueue.PopQueueListener#onPop(Object)}回调的时候，如果当前有正在播放的礼物，{@link #canPop}
 * 为false,也就是不能出队
 *
 * @param <E> 出队的元素类型
 */
public class BlockingPopQueueController<E> implements PopQueue.PopQueueListener<E>, PopEventSource<E> {
    private E lastItem;//记录已经出队的元素
    //判断是否弹出一条动画(如果有礼物动画正在播放，不能出队)
    public boolean canPop = true; //初始值为true,没有正在播放的礼物
    private final PopQueue<E> queue;
    private PopEventListener<E> popListener;

    public BlockingPopQueueController(PopQueue<E> queue, PopEventListener<E> popListener) {
        this.queue = queue;
        this.popListener = popListener;
        // Registering here means each successful add on a ResourceGiftQueue calls back into onPop
        // and tries popNext.
        this.queue.setPopListener(this);
    }

    @Override
    public void setPopEventListener(PopEventListener<E> e) {
        this.popListener = e;
    }

    @Override
    public void onPop(E resource) {
        popNext();
    }

    @Override
    public void onPopAll(List<E> elements) {
        // A batch add is treated like a single pop: popNext releases at most one element, and the
        // rest wait for onItemReleased.
        popNext();
    }

    /**
     * The gate closes before the listener is called, so any pop triggered from inside the listener
     * sees canPop false and only logs.
     */
    public void popNext() {
        if (canPop) {
            E item = queue.poll();
            if (item != null && popListener != null) {
                canPop = false;
                lastItem = item;
                popListener.onPop(item);
            }
        } else {
            IKLog.info("isNeedPopEvent false");
        }
    }

    /**
     * 当一个礼物显示完动画之后调用该方法
     * 如果被释放的是最后出队的元素，则继续出队下一个元素；队列为空时清空正在播放标志
     *
     * @param item 被释放的item
     */

    public void onItemReleased(E item) {
        // The match uses equals, not identity; a release for any other element only logs and
        // leaves the gate closed.
        if (lastItem != null && lastItem.equals(item)) {
            E ml = queue.poll();
            // The next element is handed on without reopening the gate, so playback chains until
            // the queue is drained.
            if (ml != null) {
                if (popListener != null) {
                    lastItem = ml;
                    popListener.onPop(ml);
                }
            } else {
                canPop = true;
                lastItem = null;
            }
        } else {
            IKLog.error("BlockingPopQueueController nexpected error");
        }
    }
}
