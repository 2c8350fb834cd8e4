package com.quavatro.cyvozo.business.neighbour.event;

/** Posted when the copy dialog's animation has ended: the nearby page hides its mask. */
public class HideMaskEvent {
}
