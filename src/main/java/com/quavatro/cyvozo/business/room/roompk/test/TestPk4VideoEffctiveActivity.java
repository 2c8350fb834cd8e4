/*
 * Test activity that copies the "StreamAddr" string extra from its launching intent into a fresh
 * Bundle on a new ViewParam. It then shows MultiViewPlayerView, which reads the address back from
 * those params; a missing extra is forwarded as null.
 */
package com.quavatro.cyvozo.business.room.roompk.test;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;

/**
 * logic:
 * get streamaddr from intent ,init viewparam(ViewParam),show page MultiViewPlayerView
 */
public class TestPk4VideoEffctiveActivity extends OnePageSwipebackActivity {
    @Override
    protected void handleIntent() {
        final Intent intent = this.getIntent();

        final String streamAddr = intent.getStringExtra("StreamAddr");
        final ViewParam viewParam  = new ViewParam();
        final Bundle b = new Bundle();
        b.putString("StreamAddr", streamAddr);
        viewParam.extras = b;

        this.showPage(MultiViewPlayerView.class, viewParam);
    }
}
