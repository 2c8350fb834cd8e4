/*
 * Adds one accessor, returning a ViewGroup, to the tag slot contract.
 */
package com.quavatro.cyvozo.common.card.fly;

import android.view.ViewGroup;

public interface DecoratableFlyView extends FlyTagViews{

    /**
     * 获取修饰层父容器
     */
    ViewGroup getDescorateParent();
}
