/*
 * Implemented by the chat screen, which gives PannelController the input field, heights in pixels,
 * keyboard style and gift callback, and receives the chosen more-item position.
 */
package com.quavatro.cyvozo.imchat.chatroom.keyboard.pannel;

import android.widget.EditText;

import com.cyvozo.gift.giftwall.factory.giftwall.IGiftWallCallBack;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.KeyBoardStyle;

public interface PannelHost {
    EditText getEditText();

    int getInputHeight();     //输入框高度

    int getKeyBoardHeight();//键盘高度

    void selectItem(int optionId);

    IGiftWallCallBack getGiftWallCallBack();//礼物回调

    int getNavHeight(); //导航栏高度

    KeyBoardStyle getKeyBoardStyle();
}
