/*
 * Adds, re-shows or removes fragments by tag on a given FragmentManager. Each change is committed
 * with state loss allowed, so it does not throw after the host's state has been saved. Only the
 * "LiveAdsDialogFragment" tag can create a new fragment.
 */
package com.quavatro.cyvozo.business.room.adsvideo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quavatro.cyvozo.business.room.adsvideo.ui.fragment.LiveAdsDialogFragment;

public class AdsFragmentUtil {
    public static void removeFragment(FragmentManager fragmentManager, String fragmentTag) {
        if (fragmentManager == null) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        // A tag with no fragment is a no-op, so removing twice is harmless.
        if (fragment == null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
    }

    public static void showFragment(FragmentManager fragmentManager, String fragmentTag, Object object) {
        if (fragmentManager == null || fragmentTag == null) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            // object reaches newInstance only when nothing holds the tag yet, so an existing
            // fragment keeps its earlier data.
            if (fragmentTag.equals("LiveAdsDialogFragment")) {
                fragment = LiveAdsDialogFragment.newInstance(object);
            }
        }
        // no fragment exists or can be created for this tag
        if (fragment == null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // An added fragment that is already visible gets no commit, so repeated calls add no
        // duplicate.
        if (fragment.isAdded()) {
            if (fragment.isHidden()) {
                ft.show(fragment);
                ft.commitAllowingStateLoss();
            }
        } else {
            // No container ID is given, so the fragment is attached by tag only and no view is
            // placed in a layout.
            ft.add(fragment, fragmentTag);
            ft.commitAllowingStateLoss();
        }
    }
}
