/*
 * Buffers incoming gift messages grouped by combo code and, on each external tick, shows at most
 * one of them on the container's single display channel. Groups are kept in a LinkedHashMap, so
 * the oldest combo is served first, and messages within a group go out in arrival order. A message
 * is removed only once the channel is free or already shows the same sender; it is then displayed
 * after its resource loads asynchronously. Map access is synchronized, and the container is held
 * weakly, so ticks do nothing once it is gone.
 */
package com.quavatro.cyvozo.business.fmroom.gift.continuegift;

import com.cyvozo.gift.base.Lifecycle2;
import com.cyvozo.gift.bitmap.GiftMessage;
import com.cyvozo.gift.delegate.continuegift.ui.ContinueGiftDisplay;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.GiftResourceManager;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftResourceModel;
import com.quavatro.cyvozo.business.fmroom.gift.continuegift.ui.ContinueGiftViewContainer;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.network.http.ErrorLoggingSubscriber;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import rx.android.schedulers.AndroidSchedulers;

public class ContinueGiftQueue implements Lifecycle2 {

    private WeakReference<ContinueGiftViewContainer> containerRef;
    /**
     * The key is comboCode. An entry is removed as soon as its queue empties, so an empty map
     * means nothing is pending.
     */
    private LinkedHashMap<String, ConcurrentLinkedQueue<GiftMessage>> queues;

    public ContinueGiftQueue(ContinueGiftViewContainer container) {
        containerRef = new WeakReference<>(container);
        initQueues();
    }

    private void initQueues() {
        queues = new LinkedHashMap<>();
    }

    public void enqueue(GiftMessage msg) {
        addGift(msg);
    }

    public void tick() {
        dispatchNext();
    }

    /**
     * onStart and onDestroy both drop every queued message and hide and clear the display channel;
     * onPause and onResume leave the queue untouched.
     */
    @Override
    public void onStart() {
        resetChannel();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        resetChannel();
    }

    private void resetChannel() {
        clearQueues();
        ContinueGiftDisplay giftChannel = getChannel();
        if (null != giftChannel) {
            giftChannel.hideGift();
            giftChannel.clearQueue();
        }
    }

    public synchronized boolean isEmpty() {
        return queues == null || queues.isEmpty();
    }

    private synchronized void clearQueues() {
        if (null != queues) {
            queues.clear();
        }
    }

    private  synchronized void addGift(GiftMessage message) {
        if (message == null) return;
        // Messages with the same comboCode join one queue, so one combo stays together in arrival
        // order.
        if (queues.containsKey(message.comboCode)) {
            queues.get(message.comboCode).offer(message);
        } else {
            ConcurrentLinkedQueue<GiftMessage> queue = new ConcurrentLinkedQueue<>();
            queue.offer(message);
            queues.put(message.comboCode, queue);
        }
    }


    private void dispatchNext() {
        sendNextGift();
    }

    private ContinueGiftDisplay getChannel() {
        if (containerRef != null && containerRef.get() != null) {
            return containerRef.get().getSingleGiftChannel();
        }
        return null;
    }

    /**
     * Example: combo A (A1, A2) is queued, then combo B (B1). While the channel shows another
     * sender, ticks return early and A1 stays at the head. Once the channel is free, the next
     * three ticks show A1, then A2, then B1.
     */
    private void sendNextGift() {
        if (isEmpty()) return;
        ContinueGiftDisplay giftChannel = getChannel();
        if (giftChannel == null) return;

        GiftMessage sendMessage = pollNext();
        if (sendMessage == null) return;

        // A busy channel blocks the message unless the same sender owns it; in that case the gift
        // can be appended to the running display.
        if (giftChannel.isShowing() && !giftChannel.isGiftOwner(sendMessage.sender)) {
            return;
        } else {
            removeGift(sendMessage);
        }


        final GiftMessage message = sendMessage;
        // The gift is shown only when the resource emits, and by then the message is already
        // dequeued; ErrorLoggingSubscriber handles any load error.
        GiftResourceManager.getInstance().loadResource(message.resourceId)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorLoggingSubscriber<GiftResourceModel>() {
                    @Override
                    public void onNext(GiftResourceModel GiftResourceModel) {
                        onResourceLoaded(GiftResourceModel);
                    }

                    public void onResourceLoaded(GiftResourceModel giftResourceModel) {
                        GiftModel giftModel = new GiftModel();
                        giftModel.id = message.giftId;
                        giftModel.gift_name = message.giftName;
                        giftModel.ec = message.ec;
                        showGift(giftModel, giftResourceModel, message.sender, message.count, message);
                    }

                    @Override
                    protected void onFinished() {
                    }
                });
    }

    /**
     * Looks only at the first map entry, which is the oldest combo still present. An empty queue,
     * or one with a null head, is cleaned up and null is returned, so that tick shows nothing and
     * the next tick moves on.
     */
    private synchronized GiftMessage pollNext() {
        if (queues == null || queues.isEmpty()) {
            return null;
        } else {
            Iterator<Map.Entry<String, ConcurrentLinkedQueue<GiftMessage>>> iterator = queues.entrySet().iterator();
            Map.Entry<String, ConcurrentLinkedQueue<GiftMessage>> entry = iterator.next();
            if (entry == null) return null;

            ConcurrentLinkedQueue<GiftMessage> queue = entry.getValue();
            if (queue == null || queue.isEmpty()) {
                queues.remove(entry.getKey());
                return null;
            } else {
                // 只peek消息, 确认可展示后再移除
                GiftMessage message = queue.peek();
                if (message != null) {
                    return message;
                } else {
                    queue.poll();
                    return null;
                }
            }
        }
    }

    /**
     * Removes the given message from its combo's queue and drops the entry once that queue is
     * empty, keeping the map free of empty groups.
     */
    private synchronized void removeGift(GiftMessage message) {
        if (message == null) return;

        ConcurrentLinkedQueue<GiftMessage> queue = queues.get(message.comboCode);
        if (queue == null || queue.isEmpty()) {
            queues.remove(message.comboCode);
        } else {
            queue.remove(message);
            if (queue.isEmpty()) {
                queues.remove(message.comboCode);
            }
        }
    }



    /**
     * A gift from the channel's current owner is appended to the running display. Otherwise the
     * resource aid picks how the gift starts: 5 and 201 start a counted display, 8 a static one,
     * and other values are not shown. With no resource, aid defaults to 8. A count of 0 is passed
     * as 1, so a repeat with count 0 appends 1.
     */
    private void showGift(GiftModel giftModel, GiftResourceModel resModel, UserModel uer, int num, GiftMessage message) {
        if (giftModel == null || uer == null) return;

        ContinueGiftDisplay giftChannel = getChannel();
        if (giftChannel == null) return;

        if (giftChannel.isGiftOwner(uer)) {
            num = num == 0 ? 1 : num;
            giftChannel.appendGift(giftModel, resModel, num);
        } else {
            int aid = resModel != null ? resModel.aid : 8;
            switch (aid) {
                case 5:
                case 201:
                    num = num == 0 ? 1 : num;
                    giftChannel.startGift(giftModel, resModel, uer, num);
                    break;
                case 8:
                    giftChannel.showStaticGift(giftModel, resModel, uer);
                    break;
                default:
                    break;
            }
        }
    }
}
