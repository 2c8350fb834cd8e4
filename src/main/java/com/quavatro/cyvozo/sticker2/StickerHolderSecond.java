/*
 * Wraps one LivePlayPasteCardEvent.StickerBean in a public field, storing the reference the
 * constructor is given.
 */
package com.quavatro.cyvozo.sticker2;

import com.quavatro.cyvozo.business.room.entity.LivePlayPasteCardEvent;

public class StickerHolderSecond {
    public LivePlayPasteCardEvent.StickerBean sticker;

    public StickerHolderSecond(LivePlayPasteCardEvent.StickerBean stickerBean) {
        this.sticker = stickerBean;
    }
}
