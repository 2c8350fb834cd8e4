package com.quavatro.cyvozo.base.ui.suit;

import android.app.Activity;
import android.os.IBinder;

import androidx.fragment.app.Fragment;

import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;

/**
 * The app's base fragment.
 */
public class BaseFragment extends Fragment {

    /** Hides the soft keyboard of the window that token belongs to. */
    public void hideKeyboard(Activity activity, IBinder token) {
        KeyboardUtils.hideKeyboardFromWindow(activity, token);
    }
}
