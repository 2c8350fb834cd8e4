/*
 * Wraps one LivePlayPasteCardEvent.StickerBean in a public field, storing the reference the
 * constructor is given.
 */
package com.quavatro.cyvozo.sticker2;

import com.quavatro.cyvozo.business.room.entity.LivePlayPasteCardEvent;

public class StickerHolderThird {
    public LivePlayPasteCardEvent.StickerBean sticker;

    public StickerHolderThird(LivePlayPasteCardEvent.StickerBean stickerBean) {
        this.sticker = stickerBean;
    }
}
