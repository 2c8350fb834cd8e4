package com.wellara.share.sdk.core;

/**
 * A link share: image, title, description and the address it opens.
 */
public class ShareMessage {
    public final ShareImage image;
    public final String title;
    public final String description;
    public final String url;

    public ShareMessage(ShareImage image, String title, String description, String url) {
        this.image = image;
        this.title = title;
        this.description = description;
        this.url = url;
    }
}
