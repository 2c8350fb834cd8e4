package com.quavatro.cyvozo.network.http.priority;

/**
 * Priority a request is made with.
 */
public enum Priority {
    LOW,
    NORMAL,
    HIGH
}
