/*
 * Search header for the audio accompaniment screen with its own layout, adding search(), which
 * only clears focus from the inherited edit text and does not start a search.
 */
package com.quavatro.cyvozo.business.local.music.presentation.search;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.business.room.acco.presentation.search.head.SearchFriendHeadView;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * 音频搜索头内容
 */
public class AudioSearchAccoHeadView extends SearchFriendHeadView {

    public AudioSearchAccoHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audio_acco_search_header;
    }

    public void search(){
        editText.clearFocus();
    }
}
