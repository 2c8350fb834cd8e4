package com.quavatro.cyvozo.imchat.chatroom.domain.media;

/**
 * The chat message model's media helper. The media jobs themselves (image upload, voice clip
 * upload) are static calls, so it holds nothing.
 */
public class MediaPlaceholder {
}
