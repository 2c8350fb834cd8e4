package com.quavatro.cyvozo.event;

import com.quavatro.cyvozo.business.room.entity.LivePlayPasteCardEvent;

/**
 * The creator tapped a feature sticker of his own live: the sticker.
 */
public class OwnerFeatureStickerClickEvent {
    public final LivePlayPasteCardEvent.StickerBean sticker;

    public OwnerFeatureStickerClickEvent(LivePlayPasteCardEvent.StickerBean sticker) {
        this.sticker = sticker;
    }
}
