/*
 * Supplies the two pages of a notification pager: position 0 is a new NotificationListFragment and
 * position 1 a new NotificationFragment. Each page is handed to the optional listener as it is
 * created, so the owner can set it up before it is shown.
 */
package com.quavatro.cyvozo.business.main.notification.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quavatro.cyvozo.business.main.family.NotificationFragment;

public class NotificationPagerAdapter extends FragmentPagerAdapter {
    /**
     * May be null, in which case getItem creates pages without callbacks.
     */
    NotificationPagerAdapter.OnPageCreatedListener listener;

    public NotificationPagerAdapter(FragmentManager fm, NotificationPagerAdapter.OnPageCreatedListener listener) {
        super(fm);
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                NotificationListFragment notificationListFragment = new NotificationListFragment();
                if (this.listener != null) {
                    this.listener.onGetItem(notificationListFragment, position);
                }

                return notificationListFragment;
            case 1:
                NotificationFragment mineNotificationFragment = new NotificationFragment();
                if (this.listener != null) {
                    this.listener.onGetItem(mineNotificationFragment, position);
                }

                return mineNotificationFragment;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must match the positions handled in getItem.
        return 2;
    }

    public interface OnPageCreatedListener {
        void onGetItem(Fragment fragment, int position);
    }
}
