/*
 * Keeps a sticker view set by attachView, which also creates a new StickerDataModel as the model
 * on every call.
 */
package com.quavatro.cyvozo.card;

import com.quavatro.cyvozo.model.StickerDataModel;
import com.quavatro.cyvozo.sticker.StickerService;

public class BasePresenter {
    private StickerService.StickerListFetcher model;
    private StickerService.StickerMarker view;

    public void attachView(StickerService.StickerMarker stickerMarker) {
        this.view = stickerMarker;
        this.model = new StickerDataModel();
    }
}
