package com.quavatro.cyvozo.dynamiccomponent.manager;

public class BadgeCounter {
    private static BadgeCounter INSTANCE = new BadgeCounter();
    private boolean enabled;

    private BadgeCounter() {
        enabled = true;
    }

    public static BadgeCounter getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the number for 1 to 99, "99+" above 99, and null for zero or negative so no badge is
     * shown.
     */
    public static String formatBadgeCount(int number) {
        if (number <= 99 && number > 0) {
            return String.valueOf(number);
        } else if (number > 99) {
            return "99+";
        }
        return null;
    }
}
