/*
 * Wraps one TabCategory in a public, reassignable field; the constructor stores it as given.
 */
package com.quavatro.cyvozo.increase.signin.entity;

import com.quavatro.cyvozo.common.plugin.model.TabCategory;

public class TabCategoryHolder {
    public TabCategory category;

    public TabCategoryHolder(TabCategory category) {
        this.category = category;
    }
}
