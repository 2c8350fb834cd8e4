/*
 * Callbacks for opening contacts and for pushing an unread count to a tab.
 */
package com.quavatro.cyvozo.business.main.ui.listener;

public interface TabListener {
    void openContacts();

    void setUnreadCount(int count);
}
