/*
 * Holds gift items that are ready to play and hands the Queue methods to a PriorityQueue or a
 * ConcurrentLinkedQueue chosen at construction. add and addAll accept items whose resource is
 * already downloaded; the others start a download with this queue as the callback and come in
 * later through onItemReady. Each accepted add notifies every registered listener, which is how
 * BlockingPopQueueController learns that it can pop.
 */
package com.cyvozo.gift.delegate.queue;

import android.util.SparseArray;

import com.cyvozo.gift.delegate.view.PopQueue;
import com.cyvozo.gift.delegate.model.ResourceLoader;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 队列
 * 存放所有等待播放的礼物，以及需要先下载资源才能播放的自定义礼物
 * 入队后，队列会弹出事件给相应的监听者
 *
 * @param <E> 被处理的对象类型
 */

public class ResourceGiftQueue<E extends ResourceLoader> implements ResourceLoader.Callback2<E>, PopQueue<E> {
    /**
     * setPopListener appends to this list, so registering the same listener twice delivers each
     * event twice.
     */
    private ArrayList<PopQueueListener> listeners = new ArrayList<>();
    private SparseArray<E> sparseCache = new SparseArray<>();
    /**
     * Passed to every startDownload call as the retry count.
     */
    public int retryCount = 5;//设置下载异常重新尝试次数, 默认5次

    final Queue<E> queue;

    public ResourceGiftQueue(boolean isPriority) {
        if (isPriority) {
            // The order then comes from E's natural ordering, so E must be Comparable.
            queue = new PriorityQueue<E>();
        } else {
            queue = new ConcurrentLinkedQueue<>();
        }
    }

    @Override
    public void onItemReady(E resource) {
        logEnqueue(resource);
    }

    @Override
    public void setPopListener(PopQueueListener listener) {
        listeners.add(listener);
    }

    public void logEnqueue(E e) {
        if (e == null) return;
        boolean isAdded = add(e);

        IKLog.error(" mQueue add e :" + isAdded);
    }

    @Override
    public void onError() {
        IKLog.error("downloadResource Download onError :");
    }

    @Override
    public int size() {
        return queue.size();
    }

    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    @Override
    public boolean contains(Object object) {
        return queue.contains(object);
    }

    @Override
    public Iterator<E> iterator() {
        return queue.iterator();
    }

    @Override
    public Object[] toArray() {
        return queue.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return queue.toArray(a);
    }

    @Override
    public boolean add(E resourceLoader) {
        // Returns false for an item that is still downloading even though it will be queued later,
        // so false does not mean the item was dropped.
        return onReady(resourceLoader);
    }

    public boolean onReady(E resourceLoader) {
        if (resourceLoader.isDownloaded()) {
            IKLog.info(" isHasResource");
            // Listeners are told only after the item is in the queue, so a listener that polls
            // right away finds it.
            if (queue.add(resourceLoader)) {
                if (!CollectionUtils.isEmpty(listeners)) {
                    for (PopQueueListener<E> listener : listeners) {
                        listener.onPop(resourceLoader);
                    }
                }
                return true;
            }
            return false;
        } else {
            IKLog.info(" downloadResource");
            resourceLoader.startDownload(retryCount, this);
        }
        return false;
    }

    @Override
    public boolean remove(Object object) {
        return queue.remove(object);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return queue.containsAll(c);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        // Ready items are added as one batch and listeners get a single onPopAll; items still
        // downloading arrive later one at a time through onItemReady. For example, with 3 items of
        // which 2 are downloaded, listeners get one onPopAll with 2, then one onPop when the third
        // finishes.
        if (CollectionUtils.isEmpty(c)) {
            return false;
        } else {
            ArrayList<E> modelToAdd = new ArrayList<>();
            for (E e : c) {
                if (e.isDownloaded()) {
                    modelToAdd.add(e);
                } else {
                    e.startDownload(retryCount, this);
                }
            }
            boolean result = queue.addAll(modelToAdd);
            if (result && !CollectionUtils.isEmpty(listeners)) {
                for (PopQueueListener<E> listener : listeners) {
                    listener.onPopAll(modelToAdd);
                }
            }
            return result;
        }
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return queue.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return queue.retainAll(c);
    }

    @Override
    public void clear() {
        IKLog.info("FaceRecognitionGiftQueue clear");
        queue.clear();
    }

    @Override
    public boolean offer(E e) {
        return offerItem(e);
    }

    @Override
    public E remove() {
        return removeHead();
    }

    @Override
    public E poll() {
        return pollItem();
    }

    @Override
    public E element() {
        return elementItem();
    }

    @Override
    public E peek() {
        return peekItem();
    }

    public boolean offerItem(E e) {
        return queue.offer(e);
    }

    public E removeHead() {
        return queue.remove();
    }

    public E pollItem() {
        // The size is logged before polling, so it includes the item being removed.
        IKLog.info("FaceRecognitionGiftQueue mQueue poll:" + size());
        return queue.poll();
    }

    public E elementItem() {
        return queue.element();
    }

    public E peekItem() {
        return queue.peek();
    }

}
