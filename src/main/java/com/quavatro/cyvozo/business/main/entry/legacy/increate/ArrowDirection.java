package com.quavatro.cyvozo.business.main.entry.legacy.increate;

/** The side of a bubble that its arrow points from; each side at its given position or centred. */
public enum ArrowDirection {
    LEFT, RIGHT, TOP, BOTTOM,
    LEFT_CENTER, RIGHT_CENTER, TOP_CENTER, BOTTOM_CENTER
}
