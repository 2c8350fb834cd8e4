/*
 * Shared base for the sticker list adapters: it keeps the sticker list and a selection callback,
 * and marks which sticker counts as selected from a static current sticker id.
 */
package com.quavatro.cyvozo.view.sticker;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.bean.model.StickerListModel;
import com.quavatro.cyvozo.view.PasteCardMoveView;

import java.util.List;

import rx.functions.Action0;

public abstract class BaseStickerAdapter<P extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<P> {

    public List<StickerListModel.StickerBean.InfoBean> stickers;

    Action0 onSelected;

    public BaseStickerAdapter(List<StickerListModel.StickerBean.InfoBean> stickers, Action0 onSelected) {
        this.stickers = stickers;
        this.onSelected = onSelected;
        refreshSelection();
    }

    /**
     * Sets isSelected only on the sticker whose id equals PasteCardMoveView.currentStickerId and
     * clears it on the rest, then redraws every row. It runs at construction and can run again
     * after the id changes.
     */
    public void refreshSelection() {
        for (StickerListModel.StickerBean.InfoBean sticker : stickers) {
            sticker.isSelected = PasteCardMoveView.currentStickerId == sticker.stickerId;
        }
        notifyDataSetChanged();
    }
}
