package com.quavatro.cyvozo.network.http.retry;

/**
 * How often a timed-out request is sent again and how long to wait before each attempt.
 */
public interface RetryPolicy {
    int maxRetries();

    /** Milliseconds to wait before the given attempt (1 for the first retry). */
    long delayFor(int attempt);
}
