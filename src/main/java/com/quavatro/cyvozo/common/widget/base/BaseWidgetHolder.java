/*
 * Declares an empty abstract base type with no members.
 */
package com.quavatro.cyvozo.common.widget.base;

public abstract class BaseWidgetHolder {
}
