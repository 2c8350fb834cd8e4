/*
 * The presenter uses this callback to deliver a loaded page, flagged as either appended or
 * replacing.
 */
package com.quavatro.cyvozo.business.main.family;

public interface NotificationView {
    void showNotifications(FamliyNotificationEntity entity, boolean isLoadMore);
}
