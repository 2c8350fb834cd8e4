package com.quavatro.cyvozo.base.utils.concurrent.timer;

import java.util.TimerTask;

/**
 * Work that a {@link DelayedTaskScheduler} runs once after a delay, or again and again; a task
 * that is cancelled does not run again.
 */
public abstract class ScheduledTask extends TimerTask {
}
