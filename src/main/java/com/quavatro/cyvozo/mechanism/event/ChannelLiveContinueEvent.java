package com.quavatro.cyvozo.mechanism.event;

/** Posted when the viewer chooses to go on to the channel's next live after one has ended. */
public class ChannelLiveContinueEvent {
}
