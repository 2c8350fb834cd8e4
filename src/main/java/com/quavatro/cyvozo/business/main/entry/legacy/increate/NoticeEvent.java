/*
 * Payload posted on EventBus; FollowGuideHelper sends it with type 0 and a message.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.increate;

public class NoticeEvent {

    public String message;

    /**
     * type == 0:关注的markpoint
     */
    public int type;
}
