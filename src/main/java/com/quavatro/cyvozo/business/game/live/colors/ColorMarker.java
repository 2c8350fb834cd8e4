/*
 * An empty class with no fields, methods or declared constructor.
 */
package com.quavatro.cyvozo.business.game.live.colors;

public class ColorMarker {
}
