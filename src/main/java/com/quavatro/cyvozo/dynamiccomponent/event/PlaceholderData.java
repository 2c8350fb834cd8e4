/*
 * Empty class without fields or methods; an instance carries only its type.
 */
package com.quavatro.cyvozo.dynamiccomponent.event;

public class PlaceholderData {
}
