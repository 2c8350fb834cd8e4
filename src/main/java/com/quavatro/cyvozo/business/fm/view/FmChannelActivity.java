/*
 * Hosts FmChannelView as a single page. handleIntent copies the tab key and title from the
 * launching intent into a ViewParam and shows the page. It then sends a topic-detail track event
 * tagged with the same tab key.
 */
package com.quavatro.cyvozo.business.fm.view;

import android.content.Intent;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioTopicDetail;

public class FmChannelActivity extends OnePageSwipebackActivity {
    public static final String CHANNEL_TITLE = "channel_title";

    @Override
    protected void handleIntent() {
        ViewParam param = new ViewParam();
        Intent intent = getIntent();
        // The extra name "TAB_KEY" must match the key used by whoever starts this activity; a
        // missing extra leaves type null.
        param.type = intent.getStringExtra("TAB_KEY");
        param.title = intent.getStringExtra(CHANNEL_TITLE);
        showPage(FmChannelView.class, param);
        // Track radio topic detail
        TrackRadioTopicDetail track = new TrackRadioTopicDetail();
        track.tag_id = param.type;
        TrackDispatcher.track(track);
    }
}
