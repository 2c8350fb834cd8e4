/*
 * Holds a tab key and whether that tab is now checked, both given to the constructor.
 */
package com.quavatro.cyvozo.business.hall.event;

/**
 * 点击tab选择事件
 */
public class TabCheckedEvent {
    public TabCheckedEvent(String tabKey, boolean checked) {
        this.tabKey = tabKey;
        this.checked = checked;
    }

    public String tabKey;
    public boolean checked;
}
