package com.quavatro.cyvozo.base.ui.suit;

import androidx.fragment.app.Fragment;

/**
 * The app's base fragment.
 */
public class BaseFragment extends Fragment {
}
