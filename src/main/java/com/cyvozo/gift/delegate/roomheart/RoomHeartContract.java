/*
 * Declares the like queue that buffers gift messages, and the listener it calls with each
 * dispatched like's color, resource id and text.
 */
package com.cyvozo.gift.delegate.roomheart;

import com.cyvozo.gift.bitmap.GiftMessage;
import com.cyvozo.gift.delegate.roomheart.model.HeartColor;

public interface RoomHeartContract {

    interface LikeListener {
        void showLike(HeartColor color, int likeId, String text);
    }

    interface LikeQueue {
        void dispatchNext();

        void enqueue(GiftMessage item);

        void clear();

        void removeById(int id);

        boolean isEmpty();
    }
}
