package com.quavatro.cyvozo.business.main.ui.listener;

public interface TabListener {
    void onTabSelected();

    void onTabSelected(int position);
}
