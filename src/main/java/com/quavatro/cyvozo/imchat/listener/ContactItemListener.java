/*
 * Callbacks receive the tapped view, its IMChatCommonEntity and two integer indices, and only the
 * long-click form returns a boolean result.
 */
package com.quavatro.cyvozo.imchat.listener;

import android.view.View;

import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatCommonEntity;

/**
 * 联系人列表点击监听，包括点击和长按两种
 */
public interface ContactItemListener {

  void onItemClick(View view, IMChatCommonEntity chatContactEntity, int i, int position);

  boolean onItemLongClick(View view, IMChatCommonEntity chatContactEntity, int i, int position);
}
