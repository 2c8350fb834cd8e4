package com.quavatro.cyvozo.imchat.greetsetting.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quavatro.cyvozo.imchat.R;

/**
 * Hosts the greeting settings page; the scope picker opens above it in the same container.
 */
public class GreetSettingActivity extends FragmentActivity {

    private GreetSettingFragment settingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        if (savedInstanceState == null) {
            settingFragment = new GreetSettingFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, settingFragment).commit();
        } else {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof GreetSettingFragment) {
                    settingFragment = (GreetSettingFragment) fragment;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the scope picker open, back closes it first.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0
                && settingFragment != null && settingFragment.handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
