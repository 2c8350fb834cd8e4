package com.quavatro.cyvozo.group.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavatro.cyvozo.mechanism.route.DMGT;

/**
 * The pendant that calls a room's viewers into its creator's group chat: shown while a call-up
 * page is set; a tap opens that page.
 */
public class GroupChatRoomDView extends AppCompatTextView {

    private int anchorId;
    private String url;

    public GroupChatRoomDView(Context context) {
        this(context, null);
    }

    public GroupChatRoomDView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (!TextUtils.isEmpty(url)) {
                DMGT.gotoWebPage(getContext(), url);
            }
        });
    }

    /** The creator whose group chat the pendant leads to. */
    public void setAnchorId(int anchorId) {
        this.anchorId = anchorId;
    }

    /** The call-up page the pendant opens. */
    public void setUrlData(String url) {
        this.url = url;
    }
}
