/*
 * Field-less event posted on the EventBus after entry data has been applied.
 */
package com.quavatro.cyvozo.program.model.event;

public class MiniProgramEnterEvent {

    public MiniProgramEnterEvent() {
    }

}
