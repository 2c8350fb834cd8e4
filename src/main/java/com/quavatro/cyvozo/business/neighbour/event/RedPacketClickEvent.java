package com.quavatro.cyvozo.business.neighbour.event;

/** The red packet in the luck tag dialog was clicked. */
public class RedPacketClickEvent {
}
