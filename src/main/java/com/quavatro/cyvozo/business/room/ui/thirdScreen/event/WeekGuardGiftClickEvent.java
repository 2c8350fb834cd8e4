package com.quavatro.cyvozo.business.room.ui.thirdScreen.event;

/**
 * Posted when a gift card of the week-guard strip is tapped, whatever the card sends.
 */
public class WeekGuardGiftClickEvent {
}
