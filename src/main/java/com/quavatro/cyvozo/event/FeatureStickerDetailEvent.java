package com.quavatro.cyvozo.event;

import com.quavatro.cyvozo.business.room.entity.LivePlayPasteCardEvent;

/**
 * A viewer tapped a feature sticker that has a title or content to show: the sticker.
 */
public class FeatureStickerDetailEvent {
    public final LivePlayPasteCardEvent.StickerBean sticker;

    public FeatureStickerDetailEvent(LivePlayPasteCardEvent.StickerBean sticker) {
        this.sticker = sticker;
    }
}
