/*
 * Manages a single BoxGiftFragment placed in the box_frag container of the hosting activity.
 * onResume adds the fragment when none is held, and a StartWeiXinEvent delivered on the main
 * thread removes it again. The boxFragment field is the only record of whether the fragment is
 * shown, so showFragment and hideFragment both check it before a transaction and update it
 * afterwards.
 */
package com.quavatro.cyvozo.business.fmroom.feed;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.quavatro.cyvozo.business.commercial.pay.event.StartWeiXinEvent;
import com.quavatro.cyvozo.business.fmroom.activity.FmBaseActivity;
import com.quavatro.cyvozo.business.fmroom.fragment.BoxGiftFragment;
import com.quavatro.cyvozo.business.fmroom.giftwall.GiftWallLaunchListener;
import com.quavatro.cyvozo.businessspecific.R;

import de.greenrobot.event.EventBus;

public class FmBoxSubModule extends FmActivityModuleBase {

    /**
     * Taken from the activity once at construction; every show and hide transaction goes through
     * it.
     */
    private FragmentManager fragmentManager;

    /**
     * The activity also serves as the FmRoomHost handed to the base class.
     */
    public FmBoxSubModule(FmBaseActivity activity) {
        super(activity);
        fragmentManager = activity.getSupportFragmentManager();
    }

    /**
     * Null means this module has no fragment added; showFragment sets it and hideFragment clears
     * it.
     */
    private BoxGiftFragment boxFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered in onCreate and again in onResume, unregistered in onPause.
        if( !EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if( EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread, so the fragment transaction in hideFragment is issued there; it
     * arrives only while the module is registered.
     */
    public void onEventMainThread(StartWeiXinEvent evt) {
        hideFragment();
    }

    @Override
    public void onResume() {
        if( !EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // With a fragment already held, resume stops here, so a pause then resume keeps the same
        // instance instead of replacing it.
        if (boxFragment != null) {
            return;
        }
        showFragment();
    }

    public void showFragment() {
        if (boxFragment == null && fragmentManager != null) {
            boxFragment = new BoxGiftFragment();
            // commitAllowingStateLoss lets the transaction go through even after the activity
            // saved its state, at the price of the change possibly being lost on restore.
            fragmentManager.beginTransaction().replace(R.id.box_frag, boxFragment).commitAllowingStateLoss();
        }
    }

    public void hideFragment() {
        if (boxFragment != null && fragmentManager != null) {
            fragmentManager.beginTransaction().remove(boxFragment).commitAllowingStateLoss();
            // Clearing the field lets the next onResume or showFragment create a fresh fragment.
            boxFragment = null;
        }
    }

    public void refreshFragment() {
        if (boxFragment != null) {
            boxFragment.refresh();
        }
    }

    /**
     * Returns null while the fragment is hidden, so callers must check before use.
     */
    public GiftWallLaunchListener getBoxFragment() {
        return boxFragment;
    }
}
