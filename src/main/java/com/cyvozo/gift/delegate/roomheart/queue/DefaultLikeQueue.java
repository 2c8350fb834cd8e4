/*
 * Buffers like messages until the consumer calls dispatchNext, which takes one message and hands
 * its color, like id and text to the listener. Only type-2 messages are accepted, and no more than
 * 300 are held, so extra likes in a burst are discarded. count follows the queue size: every add,
 * poll and removal adjusts it.
 */
package com.cyvozo.gift.delegate.roomheart.queue;

import com.cyvozo.gift.bitmap.GiftMessage;
import com.cyvozo.gift.delegate.roomheart.RoomHeartContract;

import java.util.concurrent.ConcurrentLinkedQueue;

public class DefaultLikeQueue implements RoomHeartContract.LikeQueue {

    private int count = 0;

    private RoomHeartContract.LikeListener listener;
    private ConcurrentLinkedQueue<GiftMessage> queue = new ConcurrentLinkedQueue<>();

    public void dispatchNext() {
        GiftMessage msg = queue.poll();
        if (msg != null) {
            count--;
            if (listener != null) {
                listener.showLike(msg.heartColor, msg.likeId, msg.likeText);
            }
        }
    }

    public void enqueue(GiftMessage item) {

        if (item.type == 2) {
            if (count < 300) {
                queue.offer(item);
                count++;
            }
        }
    }

    public void removeById(int id) {
        // ConcurrentLinkedQueue iterators allow removal during the loop, so every message from
        // that sender is removed.
        for (GiftMessage item : queue) {
            if (item.sender != null && item.sender.id == id) {
                queue.remove(item);
                count--;
            }
        }
    }

    public boolean isEmpty() {
        return queue == null || queue.isEmpty();
    }

    public void setListener(RoomHeartContract.LikeListener listener) {
        this.listener = listener;
    }

    public void clear() {
        if (queue != null) {
            queue.clear();
            count = 0;
        }
        // Without a listener, dispatchNext still drains messages but shows nothing until
        // setListener is called again.
        listener = null;
    }
}
