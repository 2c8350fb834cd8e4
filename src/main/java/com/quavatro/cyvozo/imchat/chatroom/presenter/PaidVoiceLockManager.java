package com.quavatro.cyvozo.imchat.chatroom.presenter;

import com.quavatro.cyvozo.imchat.call.net.resp.CallChatShowResp;

import java.util.ArrayList;

/**
 * The paid voice call's function locks in the chat: what the input bar and the "more" panel are
 * told when the back end's function items change or a locked one is opened.
 */
public class PaidVoiceLockManager {

    /** The input bar: a function was unlocked, or the first option was chosen. */
    public interface LockItemCallback {
        void onItemUnlocked(CallChatShowResp.FuncItem funcItem);

        void onOptionOne();
    }

    /** The "more" panel: its function items changed, or one of the other options was chosen. */
    public interface FuncItemListener {
        void onFuncItemsChanged(ArrayList<CallChatShowResp.FuncItem> list);

        void onOptionTwo();

        void onOptionThree();

        void onOptionFour();
    }
}
