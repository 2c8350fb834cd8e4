/*
 * Creates a BoxGiftFragment with the given arguments and keeps it as a BundleCallback, so later
 * updateData calls can push new bundles to it. Before createFragment has been called, updateData
 * does nothing.
 */
package com.quavatro.cyvozo.business.fmroom.provider;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quavatro.cyvozo.business.fmroom.anim.BundleCallback;
import com.quavatro.cyvozo.business.fmroom.fragment.BoxGiftFragment;

public class DefaultFmRoomFragmentProvider implements FmRoomFragmentProvider {
    BundleCallback roomView;

    @Override
    public Fragment createFragment(Bundle arguments) {
        BoxGiftFragment fragment = new BoxGiftFragment();
        fragment.setArguments(arguments);
        // Only the most recently created fragment receives updates.
        roomView = fragment;
        return fragment;
    }

    @Override
    public void updateData(Bundle arguments) {
        if (roomView != null) {
            roomView.onBundle(arguments);
        }
    }
}
