/*
 * Declares no members, so an instance carries nothing but its type.
 */
package com.quavatro.cyvozo.business.room.entity;

public class EnsureEndLiveEvent {
}
