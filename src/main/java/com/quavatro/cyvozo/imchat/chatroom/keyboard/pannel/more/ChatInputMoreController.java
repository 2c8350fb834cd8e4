package com.quavatro.cyvozo.imchat.chatroom.keyboard.pannel.more;

import android.view.View;

import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.imchat.call.net.resp.CallChatShowResp;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.pannel.more.item.OnMoreItemClickListener;

import java.util.ArrayList;

/**
 * Drives the chat input's "more" panel: which function items it shows, whether it shows, and its
 * height. The options two to four unlock the function of that type.
 */
public class ChatInputMoreController {

    /** The panel's height, in dp. */
    private static final int PANNEL_HEIGHT_DP = 220;

    private final ChatInputMoreView moreView;
    private final OnMoreItemClickListener listener;
    private final ArrayList<CallChatShowResp.FuncItem> items = new ArrayList<>();

    public ChatInputMoreController(ChatInputMoreView moreView, OnMoreItemClickListener listener) {
        this.moreView = moreView;
        this.listener = listener;
    }

    public void setShowing(boolean showing) {
        if (moreView != null) {
            moreView.setVisibility(showing ? View.VISIBLE : View.GONE);
        }
    }

    public int getPannelHeight() {
        return (int) AndroidUnit.DP.toPx(PANNEL_HEIGHT_DP);
    }

    public void setFuncItems(ArrayList<CallChatShowResp.FuncItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        show();
    }

    public void onOptionTwo() {
        unlock(2);
    }

    public void onOptionThree() {
        unlock(3);
    }

    public void onOptionFour() {
        unlock(4);
    }

    private void unlock(int type) {
        for (CallChatShowResp.FuncItem item : items) {
            if (item.type == type) {
                item.lock_show = false;
            }
        }
        show();
    }

    private void show() {
        if (moreView != null) {
            moreView.showItems(items, listener);
        }
    }
}
