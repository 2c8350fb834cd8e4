/*
 * Marker interface with no methods, implemented by the emoji wall control.
 */
package com.quavatro.cyvozo.wall;

public interface Dismissible {
}
