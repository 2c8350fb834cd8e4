/*
 * Renders a full-width placeholder row in the adapter, showing a tip text and either an animated
 * image loaded from a local file or a static fallback drawable. A caller sets the entity with
 * setPlaceHolder before binding. bindData casts the holder made by getViewHolderCreator and passes
 * it to bindHolder, which chooses the image source. Both diff checks return false, so each
 * placeholder counts as a new, changed item and is rebound.
 */
package com.quavatro.cyvozo.business.neighbour.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.business.neighbour.entity.PlaceHolderEntity;
import com.quavatro.cyvozo.common.util.adapter.AdapterItem;
import com.quavatro.cyvozo.common.util.adapter.CementAdapter;
import com.quavatro.cyvozo.common.util.adapter.EmptyViewHolder;

import java.io.File;

/**
 *
 * 空项
 */

public class EmptyPlaceHolderModel extends com.quavatro.cyvozo.common.util.adapter.AdapterItem<EmptyViewHolder> {
    /**
     * Optional. When it is null, bindHolder leaves the tip text as it was and shows only the
     * static image.
     */
    private PlaceHolderEntity placeHolder;

    @Override
    public int getLayoutRes() {
        return R.layout.hearby_empty_layout;
    }

    public static class EmptyPlaceHolderHolder extends EmptyViewHolder {
        TextView textTip;
        SimpleDraweeView imageHolder;

        public EmptyPlaceHolderHolder(View itemView) {
            super(itemView);
            textTip = (TextView) itemView.findViewById(R.id.tv_textTip);
            imageHolder = (SimpleDraweeView) itemView.findViewById(R.id.sdv_imgHolder);
        }
    }

    @Override
    public CementAdapter.ViewHolderCreator<EmptyViewHolder> getViewHolderCreator() {
        return EmptyPlaceHolderHolder::new;
    }

    @Override
    public int getSpanSize(int targetColumns, int elasticity, int elasticityMax) {
        // Spanning all target columns keeps the placeholder on a row of its own in a grid.
        return targetColumns;
    }

    @Override
    public void bindData(EmptyViewHolder newData) {
        // The cast holds because getViewHolderCreator only builds EmptyPlaceHolderHolder
        // instances.
        bindHolder((EmptyPlaceHolderHolder) newData);
    }

    @Override
    public void unbindData(EmptyViewHolder newData) {
        unbindHolder((EmptyPlaceHolderHolder)newData);
    }

    public void setPlaceHolder(PlaceHolderEntity entity) {
        this.placeHolder = entity;
    }

    public void bindHolder(final EmptyPlaceHolderHolder ik){
        super.bindData(ik);
        if (placeHolder != null) {
            ik.textTip.setText(placeHolder.text);
            // portrait is treated as a local file path. It is loaded, with the file scheme
            // prefixed, only when the path is non-empty and the file exists on disk.
            if (!TextUtils.isEmpty(placeHolder.portrait)) {
                if (new File(placeHolder.portrait).exists()) {
                    ImageLoader2.loadAnimatedImage(ik.imageHolder, "file://" + placeHolder.portrait, true);
                } else {
                    // A missing file, an empty path and a null entity all end in the same state:
                    // the image is reset and hidden, then made visible again with the static
                    // drawable.
                    hideImage(ik);
                    ik.imageHolder.setVisibility(View.VISIBLE);
                    ik.imageHolder.setImageResource(R.drawable.inke_empty_static);
                }
            } else {
                hideImage(ik);
                ik.imageHolder.setVisibility(View.VISIBLE);
                ik.imageHolder.setImageResource(R.drawable.inke_empty_static);
            }
        } else {
            hideImage(ik);
            ik.imageHolder.setVisibility(View.VISIBLE);
            ik.imageHolder.setImageResource(R.drawable.inke_empty_static);
        }
    }

    public void unbindHolder(final EmptyPlaceHolderHolder ik){
        super.unbindData(ik);
    }

    /**
     * Resets the loader on this view, hides it and clears its resource, so a recycled holder
     * starts without the previous image.
     */
    private void hideImage(EmptyPlaceHolderHolder ik) {
        ImageLoader2.loadAnimatedImage(ik.imageHolder, "", false);
        ik.imageHolder.setVisibility(View.GONE);
        ik.imageHolder.setImageResource(-1);
    }

    @Override
    public boolean isItemTheSame(AdapterItem newData) {
        return false;
    }

    @Override
    public boolean isContentTheSame(AdapterItem newData) {
        return false;
    }
}
