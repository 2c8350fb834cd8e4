/*
 * EventBus payload holding a new publish address; StreamSwitchManager posts it only with a
 * non-empty address.
 */
package com.quavatro.cyvozo.business.room.definition.event;

/**
 * <pre>
 *  切换推流地址
 * </pre>
 */
public class PublishAddrEvent {

    public PublishAddrEvent(String publishAddr) {
        this.publishAddr = publishAddr;
    }

    public String publishAddr;
}
