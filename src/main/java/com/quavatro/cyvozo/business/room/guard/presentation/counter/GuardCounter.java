/*
 * Holds a single mutable integer count in a public field, nothing more.
 */
package com.quavatro.cyvozo.business.room.guard.presentation.counter;

/**
 * 计数器
 */
public class GuardCounter {
    public int count;
}
