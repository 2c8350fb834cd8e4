/*
 * Base holder for channel list rows that exposes a hitIcon field for the popup's highlight logic.
 * Its own bindData does nothing, which leaves binding to subclasses.
 */
package com.quavatro.cyvozo.business.game.live.channel;

import android.view.View;
import android.widget.ImageView;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;

public class GameChannelViewHolder<T> extends ItemViewHolder<T> {
    public ImageView hitIcon;

    public GameChannelViewHolder(View view) {
        super(view);
    }

    @Override
    public void bindData(T o, int position) {
        //NO-OP
    }

}
