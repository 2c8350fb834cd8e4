/*
 * Declares an empty class with no fields or methods.
 */
package com.quavatro.cyvozo.business.social.tab.placeholder;

public class PlaceholderTwo {
}
