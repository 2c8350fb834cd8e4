package com.quavatro.cyvozo.render;

import android.graphics.Rect;
import android.view.View;

/**
 * The two sides of the room's emoji play: where a user sits on the screen, and the view that plays
 * an emoji there.
 */
public interface EmojiContract {

    /** The on-screen area of a user's seat (mic slot, video window), or null when not shown. */
    interface RectProvider {
        Rect getRect(int uid);

        /** The view's area on the screen, the measure getRect answers in. */
        default Rect getViewRect(View view) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        }
    }

    /** Plays emojis over the room. */
    interface EmojiView {
        /** Plays the emoji over the area; done is run when it has finished. */
        void play(EmojiEntity entity, Rect target, Runnable done);

        /** Stops and removes whatever is playing. */
        void clear();
    }
}
