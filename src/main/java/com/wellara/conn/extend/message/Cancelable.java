/*
 * Cancellation handle holding a volatile flag that cancel() sets; fromRunnable also runs an action
 * on each cancel, and NOOP does nothing more.
 */
package com.wellara.conn.extend.message;

public abstract class Cancelable {
    /**
     * NOTE: 是否已取消
     */
    private volatile boolean cancelled = false;

    public static Cancelable fromRunnable(final Runnable runnable) {
        return new Cancelable() {
            @Override
            public void cancel() {
                // The flag is set before the action runs.
                super.cancel();
                runnable.run();
            }
        };
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    /* NOTE: no op */
    static final Cancelable NOOP = new Cancelable() {};
}
