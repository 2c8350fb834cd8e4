package com.quavatro.cyvozo.imchat.chatroom.keyboard.pannel.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.emoji.EmojiconView;

/**
 * The chat input's emoji panel: the app's emoji grid, as tall as the panel it stands in.
 */
public class IMEmojiPannel extends EmojiconView {

    public IMEmojiPannel(Context context) {
        super(context);
    }

    public IMEmojiPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }
}
