package com.quavatro.cyvozo.increase.push.event;

/**
 * Posted on the EventBus after a follow when the push guide may show (PushGuideManager
 * .shouldShowPushGuide): asks the screen to offer turning notifications on.
 */
public class PushGuideEvent {
}
