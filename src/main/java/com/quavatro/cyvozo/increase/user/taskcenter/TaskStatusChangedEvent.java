/*
 * Empty marker event that TaskStatusChangeListener posts on the default EventBus.
 */
package com.quavatro.cyvozo.increase.user.taskcenter;

public class TaskStatusChangedEvent {
}
