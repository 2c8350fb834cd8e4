/*
 * Base for the newer bridges: each bridge names its action and answers requests through request().
 * Equality and hashing both go by getAction(), so two bridges with the same action count as one in
 * a set or map.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.bridge;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 类: InkeJsBridge </br>
 * 描述: 所有java与js交互的bridge基类 </br>
 */
public abstract class InkeJsBridge implements InkeJsBridgeCallback, Serializable{

    /**
     * 返回 bridge 的名称
     */
    public abstract String getAction();

    @Override
    public boolean equals(Object o) {
        if (o instanceof InkeJsBridge) {
            return ((InkeJsBridge)o).getAction().equals(getAction());
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        String action = getAction();
        // A null or empty action falls back to identity hashing.
        if (!TextUtils.isEmpty(action)) {
            return action.hashCode();
        }
        return super.hashCode();
    }
}
