/*
 * Reuses all the search-box behaviour of SearchFriendHeadView and only swaps in a different
 * layout, which must provide the same view ids.
 */
package com.quavatro.cyvozo.business.room.acco.presentation.search.head;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.businessspecific.R;

public class SearchAccoHeadView extends SearchFriendHeadView {
    public SearchAccoHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acco_search_header;
    }
}
