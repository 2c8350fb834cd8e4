/*
 * An empty class with no fields or methods.
 */
package com.cyvozo.gift.spine.event;

public class SpineEventConstants {
}
