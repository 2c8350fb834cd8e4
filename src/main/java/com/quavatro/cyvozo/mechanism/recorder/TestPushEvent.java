/*
 * Event-bus message asking PushLogManager to upload all logs under this task id.
 */
package com.quavatro.cyvozo.mechanism.recorder;

public class TestPushEvent {
    public String taskId;

    public TestPushEvent(String taskId) {
        this.taskId = taskId;
    }
}
