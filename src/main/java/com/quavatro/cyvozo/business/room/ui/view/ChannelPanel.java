/*
 * Declares the contract for a channel overlay: a dismissal callback, a shown notification,
 * clearing entries and visibility queries.
 */
package com.quavatro.cyvozo.business.room.ui.view;

/**
 * 频道浮层接口
 */
public interface ChannelPanel {
    interface PanelCallback {
        void onPanelDismissed();

    }
   void setCallback(PanelCallback callback);
   void onPanelShown();
   void clearEntries();
   boolean isPanelShowing();
   boolean isChannelAllVisible();
}
