/*
 * An empty class with no fields or methods.
 */
package com.cyvozo.gift.delegate.enterroom.entity;

public class EnterRoomEntity {
}
