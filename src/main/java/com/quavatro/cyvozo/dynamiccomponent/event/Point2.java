/*
 * Holds an int row and an int column in public, mutable fields, both set by the constructor.
 */
package com.quavatro.cyvozo.dynamiccomponent.event;

public class Point2 {
    public int row;
    public int column;

    public Point2(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
