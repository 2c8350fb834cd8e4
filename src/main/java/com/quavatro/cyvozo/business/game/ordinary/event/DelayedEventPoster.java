/*
 * Collects events per class in a shared map of EventBatch objects and posts them to the default
 * EventBus once arrivals of that class pause. dispatch adds each event to its class's batch and
 * restarts a single 10 ms timer on the looper thread's Handler. When the timer fires,
 * handleMessage posts each batch older than DELAY_NANOS and deletes it. A batch that reaches 50
 * events is posted at once on the caller's thread. The map is guarded by locking on itself.
 */
package com.quavatro.cyvozo.business.game.ordinary.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Groups events of the same class that arrive in quick succession and posts them together
 * from a background looper thread.
 */
public class DelayedEventPoster {
    /**
     * Sets the minimum age of a batch, measured from its creation, before the timer flush posts
     * it. The value matches the 10 ms delay passed to sendEmptyMessageDelayed.
     */
    private static final long DELAY_NANOS = TimeUnit.MILLISECONDS.toNanos(10);
    private static final Map<Class<?>, EventBatch<Class<?>>> batches = new HashMap();
    static volatile DelayedEventPoster instance;
    private Handler handler;

    public static DelayedEventPoster getInstance() {
        if (instance == null) {
            synchronized (DelayedEventPoster.class) {
                if (instance == null) {
                    instance = new DelayedEventPoster();
                }
            }
        }
        return instance;
    }

    private DelayedEventPoster() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // The Handler is created on this thread after Looper.prepare, so its messages run
                // here. Until this assignment happens, handler is null and dispatch posts
                // directly.
                DelayedEventPoster.this.handler = new Handler() {

                    public void handleMessage(Message message) {
                        super.handleMessage(message);
                        synchronized (DelayedEventPoster.batches) {
                            ArrayList arrayList = new ArrayList();
                            // Example: events of one class dispatched at 0, 5 and 8 ms each push
                            // the message back, so it runs near 18 ms. The batch is then 18 ms
                            // old, over the 10 ms limit, and goes out as one EventBatch of three.
                            // A batch created less than 10 ms before the message runs stays in the
                            // map.
                            for (EventBatch eventBatch : DelayedEventPoster.batches.values()) {
                                if (System.nanoTime() - eventBatch.getCreatedNanos() > DelayedEventPoster.DELAY_NANOS) {
                                    if (eventBatch.size() == 1) {
                                        EventBus.getDefault().post(eventBatch.getItems().get(0));
                                    } else {
                                        EventBus.getDefault().post(eventBatch);
                                    }
                                    // Types are gathered here and removed after the loop, because
                                    // removing from the map while iterating its values would throw
                                    // ConcurrentModificationException.
                                    arrayList.add(eventBatch.getType());
                                }
                            }
                            Iterator it = arrayList.iterator();
                            while (it.hasNext()) {
                                DelayedEventPoster.batches.remove((Class) it.next());
                            }
                        }
                    }
                };
                Looper.loop();
            }
        }).start();
    }

    public void dispatch(Object event, boolean batched) {
        // With batched false the event bypasses batching and is posted at once on the calling thread.
        if (batched) {
            Class<?> cls = event.getClass();
            EventBatch<Class<?>> batchFor = batchFor(event);
            if (batchFor.size() >= 50) {
                if (batchFor.size() == 1) {
                    EventBus.getDefault().post(event);
                } else {
                    EventBus.getDefault().post(batchFor);
                }
                synchronized (batches) {
                    batches.remove(cls);
                }
                return;
            }
            Handler handler2 = this.handler;
            if (handler2 != null) {
                handler2.removeCallbacksAndMessages(null);
                this.handler.sendEmptyMessageDelayed(0, 10);
                return;
            }
            // Looper thread not ready yet: post right away and drop the pending batch.
            EventBus.getDefault().post(event);
            synchronized (batches) {
                batches.remove(cls);
            }
        } else {
            EventBus.getDefault().post(event);
        }
    }

    private EventBatch<Class<?>> batchFor(Object event) {
        EventBatch<Class<?>> eventBatch;
        synchronized (batches) {
            Class<?> cls = event.getClass();
            eventBatch = batches.get(cls);
            if (eventBatch == null) {
                eventBatch = new EventBatch<>();
                eventBatch.setType(cls);
                if (cls != null) {
                    ((EventBatch) eventBatch).add(event);
                }
                batches.put(cls, eventBatch);
            } else {
                ((EventBatch) eventBatch).add(event);
            }
        }
        return eventBatch;
    }
}
