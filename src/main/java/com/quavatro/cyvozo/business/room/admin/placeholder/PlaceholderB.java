/*
 * Empty class with no fields or methods of its own.
 */
package com.quavatro.cyvozo.business.room.admin.placeholder;

public class PlaceholderB {
}
