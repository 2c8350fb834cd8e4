/*
 * Empty class with no fields or methods.
 */
package com.quavatro.cyvozo.increase.user.singlecard.placeholder;

public class SingleCardPlaceholder {
}
