/*
 * Empty marker posted on the EventBus when the clear-room dialog event arrives.
 */
package com.quavatro.cyvozo.sharecomponent.event;

public class ClearRoomEvent {
}
