package com.quavatro.cyvozo.imchat.chatroom.domain;

import android.widget.ImageView;

/**
 * Loads a chat image message into its view (thumbnail first, then the original), sized from the
 * image's real size.
 */
public interface IMImageLoader {

    void loadImage(ImageView imageView, String id, String thumUrl, String oriUrl, int realWidth, int realHeight, int placeholderRes);
}
