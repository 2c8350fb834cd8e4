/*
 * Declares an empty class with no fields or methods.
 */
package com.quavatro.cyvozo.business.private_fm.b;

public class PrivateFmPlaceholder {
}
