package com.cyvozo.gift.delegate.roomheart.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvozo.gift.bitmap.GiftMessage;
import com.cyvozo.gift.delegate.roomheart.RoomHeartContract;
import com.cyvozo.gift.delegate.roomheart.model.HeartColor;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Received likes are queued and handed to the heart view one per dispatch, in arrival order. */
public class DefaultLikeQueueTest {

    private static GiftMessage like(int senderId, int likeId) {
        GiftMessage msg = new GiftMessage();
        msg.type = 2;
        msg.likeId = likeId;
        msg.heartColor = new HeartColor();
        msg.sender = new UserModel();
        msg.sender.id = senderId;
        return msg;
    }

    @Test
    public void queuedLikesReachTheListenerOneByOneAndARemovedSendersDoNot() {
        DefaultLikeQueue queue = new DefaultLikeQueue();
        List<Integer> shown = new ArrayList<>();
        queue.setListener((HeartColor color, int likeId, String text) -> shown.add(likeId));

        queue.enqueue(like(7, 11));
        queue.enqueue(like(8, 12));
        queue.enqueue(like(7, 13));
        queue.removeById(7);
        queue.dispatchNext();
        queue.dispatchNext();

        assertEquals(List.of(12), shown);
        assertTrue(queue.isEmpty());
    }
}
