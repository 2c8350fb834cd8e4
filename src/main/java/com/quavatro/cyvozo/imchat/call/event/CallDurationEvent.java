/*
 * EventBus payload carrying an elapsed call duration in seconds.
 */
package com.quavatro.cyvozo.imchat.call.event;

public class CallDurationEvent{
    public int seconds;
    public CallDurationEvent(int seconds){
        this.seconds = seconds;
    }
}
