package com.quavatro.cyvozo.business.fmroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quavatro.cyvozo.business.fmroom.fragment.BoxGiftFragment;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The FM room shows its gift box (libGDX's fragment, its engine a stand-in here) in the room's box
 * container.
 */
@RunWith(RobolectricTestRunner.class)
public class FmGiftBoxTest extends BackendSupport {
    @Test
    public void theFmRoomShowsItsGiftBoxOverTheRoom() {
        ShadowLooper.idleMainLooper();
        FmAudienceActivity room = Robolectric.buildActivity(FmAudienceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FmAudienceActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment box = null;
        for (Fragment fragment : room.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BoxGiftFragment) {
                box = fragment;
            }
        }
        assertNotNull(box);
        assertEquals(R.id.box_frag, ((View) box.getView().getParent()).getId());
    }
}
