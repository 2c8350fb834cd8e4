/*
 * Declares one callback that passes in a default sub-tab key string.
 */
package com.quavatro.cyvozo.business.main.channel.view;

public interface DefaultSubTabKeySetter {
    void setDefaultSubTabKey(String subTabKey);
}
