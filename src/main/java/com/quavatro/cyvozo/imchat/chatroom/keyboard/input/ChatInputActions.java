/*
 * Declares every callback a chat input bar needs from its controller. It combines text watching,
 * focus changes and keyboard visibility with the bar's button clicks, permission checks and state
 * queries.
 */
package com.quavatro.cyvozo.imchat.chatroom.keyboard.input;

import android.text.TextWatcher;
import android.view.View;

import com.quavatro.cyvozo.common.util.KeyBoardVisibilityListener;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.KeyBoardState;

public interface ChatInputActions extends TextWatcher, View.OnFocusChangeListener, KeyBoardVisibilityListener {

    void onVoiceClick(View view);

    void onTextClick(View view);

    void onEmojiClick(View view);

    void onGiftClick(View view);

    void onMoreClick(View view);

    void onSendClick(View view);

    boolean isShowAllowed();

    KeyBoardState getState();
}
