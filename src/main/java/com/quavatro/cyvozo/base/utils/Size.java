/*
 * Immutable pair of width and height with value equality, a text form such as "1080x1920", and a
 * hash that mixes both fields.
 */
package com.quavatro.cyvozo.base.utils;

/**
 * 定义2D下的Size, 一切均创建为final
 */

public final class Size {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (this == o) return true;
        if (o instanceof Size) {
            Size that = (Size) o;
            return this.width == that.width && this.height == that.height;
        }
        return false;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    @Override
    public int hashCode() {
        // Swaps the 16-bit halves of width and XORs in height: width 1 and height 2 give 65536 ^ 2
        // = 65538, while 2x1 gives 131073, so swapped dimensions hash differently.
        return height ^ (width << 16 | width >>> 16);
    }

}
