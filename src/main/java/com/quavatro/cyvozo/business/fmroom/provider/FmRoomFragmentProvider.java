/*
 * Contract for building the room fragment and later feeding it new arguments.
 */
package com.quavatro.cyvozo.business.fmroom.provider;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface FmRoomFragmentProvider {
    Fragment createFragment(Bundle arguments);

    void updateData(Bundle arguments);
}
