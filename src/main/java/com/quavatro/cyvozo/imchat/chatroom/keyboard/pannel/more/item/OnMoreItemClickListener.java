package com.quavatro.cyvozo.imchat.chatroom.keyboard.pannel.more.item;

/**
 * Told which item of the chat input's "more" grid was tapped (the function's type).
 */
public interface OnMoreItemClickListener {

    void onItemClick(int position);
}
