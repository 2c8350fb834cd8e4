/*
 * Holds a single tab key string, set at construction and publicly mutable.
 */
package com.quavatro.cyvozo.business.social.tab.view;

public class HomieTabKey {
    public String key;

    public HomieTabKey(String key) {
        this.key = key;
    }
}
