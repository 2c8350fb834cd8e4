package com.quavatro.cyvozo.event;

import com.quavatro.cyvozo.business.room.entity.LivePlayPasteCardEvent;

/**
 * A viewer tapped the fans club sticker on the live: the sticker.
 */
public class FansClubStickerClickEvent {
    public final LivePlayPasteCardEvent.StickerBean sticker;

    public FansClubStickerClickEvent(LivePlayPasteCardEvent.StickerBean sticker) {
        this.sticker = sticker;
    }
}
