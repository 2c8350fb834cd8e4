package com.quavatro.cyvozo.network.http;

/**
 * When a parameter rule applies: BIND ties a field to other fields, ALWAYS requires it.
 */
public enum When {
    BIND,
    ALWAYS
}
