/*
 * Binds a chat image message. The message's image JSON is parsed into a local URL, a remote URL, a
 * width and a height, and these go to the inherited image loader. An overlay view mirrors the
 * holder's selection state and takes its background from the chat style. The static factory
 * inflates the layout, builds the holder with the view type and returns the result of
 * handelApplyStyle, so styling runs once at creation while onBind runs on every reuse.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.core.view.ViewCompat;

import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.domain.style.ChatStyleConfig;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageImageContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.UiMessageContent;
import com.quavatro.cyvozo.json.JsonUtils;

public class ImageMessageViewHolder<MESSAGE extends UiMessageContent.ImageMessage>
    extends BaseMessageViewHolder<MESSAGE> {

    /**
     * May be null when the inflated layout has no view with this id, so each use checks it first.
     */
    protected ImageView image;

    protected View      imageOverlay;

    public ImageMessageViewHolder(View view, int expandType) {
        super(view, expandType);
        image = view.findViewById(R.id.image);
        imageOverlay = view.findViewById(R.id.imageOverlay);
    }

    @Override
    public void onBind(MESSAGE data, View.OnLongClickListener clickListener, boolean showTime) {
        super.onBind(data, clickListener, showTime);
        // Both the view and the inherited loader must exist. If the JSON does not parse, no image
        // is loaded, but the long-click listener is still attached.
        if (image != null && imageLoader != null) {
            IMChatMessageImageContent messageImageContent = JsonUtils.fromJson(data.getImageContent(), IMChatMessageImageContent.class);
            if (messageImageContent != null)
                imageLoader.loadImage(image, data.getMsgUiSeqId() + "", messageImageContent.localUrl, messageImageContent.url, messageImageContent.width, messageImageContent.height, 1);
            image.setOnLongClickListener(clickListener);
        }

        if (imageOverlay != null) {
            // Reapplied on every bind because a reused holder may have shown a differently
            // selected message.
            imageOverlay.setSelected(isSelected());
        }

    }

    @Override
    public final void applyStyle(ChatStyleConfig chatStyle) {
        super.applyStyle(chatStyle);
        if (imageOverlay != null) {
            ViewCompat.setBackground(imageOverlay, chatStyle.overlayBackground(isSender));
        }
    }

    public static BaseMessageViewHolder getHolder(ViewGroup parent, @LayoutRes int layout,
                                                  int viewType, ChatStyleConfig styleConfig) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        ImageMessageViewHolder imageMessageViewHolder = new ImageMessageViewHolder(view, viewType);
        return imageMessageViewHolder.handelApplyStyle(styleConfig);
    }
}
