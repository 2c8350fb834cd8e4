package com.cyvozo.gift.delegate.queue;

import static org.junit.Assert.assertEquals;

import com.cyvozo.gift.delegate.model.ResourceLoader;
import com.cyvozo.gift.delegate.view.PopQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Received gifts go through the play queue the factory builds: one is handed to the player at a
 * time, the next when the player releases it, and a gift whose effect is not yet downloaded only
 * after its download reports ready.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPlayQueueTest {

    private static final class Gift implements ResourceLoader {
        final String name;
        boolean downloaded;
        Callback2 pending;

        Gift(String name, boolean downloaded) {
            this.name = name;
            this.downloaded = downloaded;
        }

        @Override
        public boolean isDownloaded() {
            return downloaded;
        }

        @Override
        public void startDownload(int priority, Callback2 callback) {
            pending = callback;
        }

        @SuppressWarnings("unchecked")
        void finishDownload() {
            downloaded = true;
            pending.onItemReady(this);
        }
    }

    @Test
    public void giftsArePlayedOneAtATimeAndAnUndownloadedOneAfterItsDownload() {
        GiftQueueFactory<Gift> factory = new GiftQueueFactory<>();
        PopQueue<Gift> queue = factory.createQueue(false);
        List<String> played = new ArrayList<>();
        BlockingPopQueueController<Gift> controller =
                (BlockingPopQueueController<Gift>) factory.createController(queue, gift -> played.add(gift.name));

        Gift rose = new Gift("rose", true);
        Gift rocket = new Gift("rocket", false);
        Gift star = new Gift("star", true);
        queue.add(rose);
        queue.add(rocket);
        queue.add(star);
        assertEquals(List.of("rose"), played);

        controller.onItemReleased(rose);
        assertEquals(List.of("rose", "star"), played);

        rocket.finishDownload();
        controller.onItemReleased(star);
        assertEquals(List.of("rose", "star", "rocket"), played);
    }

    @Test
    public void aGiftReleasedAtOnceByThePlayerLetsTheNextOneThrough() {
        GiftQueueFactory<Gift> factory = new GiftQueueFactory<>();
        PopQueue<Gift> queue = factory.createQueue(false);
        List<String> played = new ArrayList<>();
        List<BlockingPopQueueController<Gift>> controller = new ArrayList<>();
        controller.add((BlockingPopQueueController<Gift>) factory.createController(queue, gift -> {
            played.add(gift.name);
            if (gift.name.equals("broken")) {
                controller.get(0).onItemReleased(gift);
            }
        }));

        queue.add(new Gift("broken", true));
        queue.add(new Gift("rose", true));

        assertEquals(List.of("broken", "rose"), played);
    }
}
