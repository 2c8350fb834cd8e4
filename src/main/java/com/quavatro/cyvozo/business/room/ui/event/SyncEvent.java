/*
 * Empty marker class carrying no data; its type is the signal.
 */
package com.quavatro.cyvozo.business.room.ui.event;

public class SyncEvent {
}
