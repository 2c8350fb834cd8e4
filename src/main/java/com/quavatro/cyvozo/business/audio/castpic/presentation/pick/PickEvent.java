/*
 * Carries the tapped image and its cell from a thumbnail to the picker activity's EventBus
 * handler, which uses the cell to update check marks.
 */
package com.quavatro.cyvozo.business.audio.castpic.presentation.pick;

import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.LocalImageItem;

public class PickEvent {
    public LocalImageItem item;
    public CastPicThumbnailCell cell;

    public PickEvent(LocalImageItem item, CastPicThumbnailCell cell) {
        this.item = item;
        this.cell = cell;
    }
}
