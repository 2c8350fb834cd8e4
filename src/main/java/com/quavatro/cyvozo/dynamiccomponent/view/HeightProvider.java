package com.quavatro.cyvozo.dynamiccomponent.view;

/**
 * 提供控件的高度
 */
public interface HeightProvider {

    /**
     * 获取控件的高度
     * @return 高度
     */
    int getHeight();

}
