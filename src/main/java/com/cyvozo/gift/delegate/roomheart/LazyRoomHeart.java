/*
 * Defers building the heart animation view until the first like is dispatched. Callers put the
 * placeholder from getView into a layout and feed likes through getController. On the first like,
 * the listener replaces the placeholder with a RoomHeartView at the same child index and with the
 * same layout params. Each like is then posted to the main thread. release empties the queue,
 * cancels pending posts and stops the real view.
 */
package com.cyvozo.gift.delegate.roomheart;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cyvozo.gift.delegate.roomheart.queue.DefaultLikeQueue;
import com.cyvozo.gift.delegate.roomheart.model.HeartColor;
import com.cyvozo.gift.delegate.roomheart.ui.RoomHeartView;

public class LazyRoomHeart {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final View placeholderView;
    private final RoomHeartContract.LikeQueue controller;
    private RoomHeartView heartView;

    public LazyRoomHeart(Context context) {
        placeholderView = new View(context);
        DefaultLikeQueue queue = new DefaultLikeQueue();
        queue.setListener(new RoomHeartContract.LikeListener() {
            @Override
            public void showLike(HeartColor color, int likeId, String text) {
                // The swap happens once. After it, the placeholder is detached and heartView is
                // reused.
                if (heartView == null) {
                    RoomHeartView view = new RoomHeartView(context);
                    ViewGroup parent = (ViewGroup) placeholderView.getParent();
                    // With no parent there is nowhere to insert the view. This like has already
                    // been polled from the queue, so it is dropped and the swap is tried again on
                    // the next one.
                    if (parent == null) return;
                    int index = parent.indexOfChild(placeholderView);
                    parent.removeView(placeholderView);
                    parent.addView(view, index, placeholderView.getLayoutParams());
                    heartView = view;
                }
                // The view receives each like on the UI thread, whatever thread called
                // dispatchNext.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        heartView.showLike(color, likeId, text);
                    }
                });
            }
        });
        controller = queue;
    }

    public View getView() {
        return placeholderView;
    }

    public void setHeartVisibility(int visibility) {
        if (heartView != null) {
            heartView.setVisibility(visibility);
        }
    }

    public void release() {
        // Clearing the queue also detaches its listener, so later dispatches show nothing.
        controller.clear();
        mainHandler.removeCallbacksAndMessages(null);
        if (heartView != null) {
            heartView.stop();
            heartView.setVisibility(View.GONE);
            heartView = null;
        }
    }

    public RoomHeartContract.LikeQueue getController() {
        return controller;
    }
}
