package com.wellara.share.sdk.core;

/**
 * A link share: image, title, description and the address it opens.
 */
public class ShareMessage {
    public final ShareImage image;
    public final String titleText;
    public final String description;
    public final String url;
    /** The address of the image, null for a picture in memory. */
    public final String imageUrl;
    /** The id of the shared item, set by the one that builds the message; null when none. */
    public String shareId;

    public ShareMessage(ShareImage image, String title, String description, String url) {
        this.image = image;
        this.titleText = title;
        this.description = description;
        this.url = url;
        this.imageUrl = image == null ? null : image.url;
    }
}
