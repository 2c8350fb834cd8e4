package com.quavatro.cyvozo.render;

import android.graphics.Rect;

import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;

import java.util.ArrayDeque;

/**
 * Plays the room's emojis one after another, each over the seat of the user who sent it. An emoji
 * whose sender has no seat on screen is dropped. Render mode 1 ignores (drops) every new emoji,
 * mode 0 plays them.
 */
public class EmojiQueue {

    public static final int MODE_PLAY = 0;
    public static final int MODE_IGNORE = 1;

    private final ValueSupplier<EmojiContract.RectProvider> rectProvider;
    private final EmojiContract.EmojiView emojiView;
    private final ArrayDeque<EmojiEntity> queue = new ArrayDeque<>();
    private boolean registered;
    private boolean playing;
    private int mode = MODE_PLAY;

    public EmojiQueue(ValueSupplier<EmojiContract.RectProvider> rectProvider, EmojiContract.EmojiView emojiView) {
        this.rectProvider = rectProvider;
        this.emojiView = emojiView;
    }

    /** Starts taking emojis. */
    public void register() {
        registered = true;
        playNext();
    }

    /** Stops: drops the waiting emojis and clears the one playing. */
    public void clear() {
        registered = false;
        queue.clear();
        playing = false;
        emojiView.clear();
    }

    public void ignore(int mode) {
        this.mode = mode;
        if (mode == MODE_IGNORE) {
            queue.clear();
        }
    }

    public void enqueue(EmojiEntity entity) {
        if (entity == null || mode == MODE_IGNORE) {
            return;
        }
        queue.add(entity);
        playNext();
    }

    private void playNext() {
        while (registered && !playing && !queue.isEmpty()) {
            EmojiEntity next = queue.poll();
            EmojiContract.RectProvider provider = rectProvider.get();
            Rect target = provider == null ? null : provider.getRect(next.uid);
            if (target == null) {
                continue;
            }
            playing = true;
            emojiView.play(next, target, () -> {
                playing = false;
                playNext();
            });
        }
    }
}
