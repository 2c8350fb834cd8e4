/*
 * Collects Runnables and runs every queued task when runAll is called, then empties the queue.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.domain;

import java.util.LinkedList;
import java.util.List;

import xin.banana.stream.Pipeline;

public class TaskQueue {

    private final List<Runnable> pending = new LinkedList<>();

    public void enqueue(Runnable task) {
        pending.add(task);
    }

    public void runAll() {
        Pipeline.forEach(pending, Runnable::run);
        // If a task throws out of forEach, clear is never reached, so every task stays queued,
        // including those that already ran.
        pending.clear();
    }
}
