/*
 * Keeps floating layers in a priority-ordered set and, on each dispatch, tells the first active
 * layer it is active and every other layer it is inactive, so one dispatch makes at most one
 * onActive call. add registers a listener with a priority and a starting state, dispatch updates
 * one listener's state and then notifies every entry, and clear empties the set. One shared
 * instance is reached through getInstance.
 */
package com.cyvozo.gift.floating;

import java.util.TreeSet;

/**
 * 浮层管理类
 */
public class FloatingDispatcher {
    // 按优先级顺序排序的浮层
    private TreeSet<PriorityEntry> entries = new TreeSet<>();

    private FloatingDispatcher() {
    }

    private static final class InstanceHolder {
        private static volatile FloatingDispatcher instance = new FloatingDispatcher();
    }

    public static FloatingDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    // 浮层监听器
    public interface FloatingListener {
        void onActive();

        void onInactive();
    }

    /**
     * Entries that share a priority compare as 0, so the TreeSet keeps the first one and ignores
     * any later entry with that priority.
     */
    public void add(int priority, FloatingListener listener, boolean active) {
        entries.add(new PriorityEntry(priority, listener, active));
    }

    // 分发浮层激活事件
    public void dispatch(FloatingListener listener, boolean active) {
        // The walk runs in ascending priority, so the smallest number wins: with priorities 1
        // inactive, 5 active and 9 active, only 5 gets onActive, while 1 and 9 get onInactive.
        boolean first = false;
        for (PriorityEntry entry : entries) {
            if (entry != null && entry.getListener() != null) {
                // The listener is matched by identity; if it is not registered, no state changes,
                // but every listener is still notified.
                if (entry.getListener() == listener) {
                    entry.setActive(active);
                }

                if (!first && entry.isActive()) {
                    first = true;
                    entry.getListener().onActive();
                } else {
                    entry.getListener().onInactive();
                }
            }
        }
    }

    public void clear() {
        entries.clear();
    }

    private static class PriorityEntry implements Comparable {
        private int priority;
        private FloatingListener listener;
        private boolean active;

        @Override
        public int compareTo(Object o) {
            return comparePriority((PriorityEntry) o);
        }

        public PriorityEntry(int priority, FloatingListener listener, boolean active) {
            this.priority = priority;
            this.listener = listener;
            this.active = active;
        }

        public int getPriority() {
            return priority;
        }

        public FloatingListener getListener() {
            return listener;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public int comparePriority(PriorityEntry priorityEntry) {
            return this.priority - priorityEntry.getPriority();
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof PriorityEntry) {
                PriorityEntry priorityEntry = (PriorityEntry) o;
                return priority == priorityEntry.getPriority() && listener == priorityEntry.getListener();
            }
            return false;
        }
    }
}
