package com.cyvozo.gift.giftwallmin.constants;

/**
 * Keys of the shortcut gift wall's settings, reached as {@code ShortcutConstants.Companion}.
 */
public final class ShortcutConstants {

    public static final Companion Companion = new Companion();

    private ShortcutConstants() {
    }

    public static final class Companion {

        private Companion() {
        }

        /** The preference that says whether the shortcut gift wall is open. */
        public String getOpenShortcutKey() {
            return "open_shortcut_gift_wall";
        }
    }
}
