/*
 * Empty event type with no data, identified only by its class.
 */
package com.quavatro.cyvozo.imchat.call.event;

public class CallPlaceholderEvent {
}
