package com.quavatro.cyvozo.mechanism.model;

/**
 * Asks the room to open its gift wall (posted by the fan team's give buttons).
 */
public class ShowGiftWallEvent {
}
