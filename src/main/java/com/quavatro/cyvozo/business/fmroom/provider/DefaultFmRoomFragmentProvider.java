package com.quavatro.cyvozo.business.fmroom.provider;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quavatro.cyvozo.business.fmroom.contract.FmRoomView;
import com.quavatro.cyvozo.business.fmroom.fragment.FmRoomFragment;

public class DefaultFmRoomFragmentProvider implements FmRoomFragmentProvider {
    /**
     * Remembers the last created fragment so updateData can reach it; null until createFragment
     * runs.
     */
    FmRoomView roomView;

    @Override
    public Fragment createFragment(Bundle arguments) {
        FmRoomFragment fragment = new FmRoomFragment();
        fragment.setArguments(arguments);
        roomView = fragment;
        return fragment;
    }

    @Override
    public void updateData(Bundle arguments) {
        // Before any fragment is created, updates are dropped.
        if (roomView != null) {
            roomView.updateData(arguments);
        }
    }
}
