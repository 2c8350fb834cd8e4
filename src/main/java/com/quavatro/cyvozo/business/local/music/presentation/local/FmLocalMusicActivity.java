/*
 * A LocalMusicActivity that opens FmLocalMusicView and passes it the intent's LIVE_ID as page data
 * and its SELECTED_LIST in an extras bundle.
 */
package com.quavatro.cyvozo.business.local.music.presentation.local;

import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.ViewParam;

/**
 * 代表是FM唱歌的本地音乐库
 */
public class FmLocalMusicActivity extends LocalMusicActivity {
    @Override
    protected void handleIntent() {
        ViewParam v = new ViewParam();
        // Without an intent, the view gets an empty ViewParam with no data or extras.
        if (getIntent() != null) {
            v.data = getIntent().getStringExtra("LIVE_ID");
            v.extras = new Bundle();
            v.extras.putParcelableArrayList("SELECTED_LIST", getIntent().getParcelableArrayListExtra("SELECTED_LIST"));
        }
        showPage(FmLocalMusicView.class, v);

    }

}
