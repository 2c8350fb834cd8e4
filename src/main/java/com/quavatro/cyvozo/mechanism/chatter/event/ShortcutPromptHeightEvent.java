package com.quavatro.cyvozo.mechanism.chatter.event;

/**
 * Posted by the room chat bar with the height, in pixels, of its shortcut prompt row.
 */
public class ShortcutPromptHeightEvent {
    public int height;

    public ShortcutPromptHeightEvent(int height) {
        this.height = height;
    }
}
