/*
 * Applies the active skin to the two image views given through setViews. The first view gets a
 * left-to-right gradient built from two skin colors. If the skin provides a resource URI, the
 * second view is made visible and receives a bitmap loaded asynchronously from that URI. Nothing
 * happens while no skin is active.
 */
package com.quavatro.cyvozo.business.skin.views;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.business.skin.model.SkinConfigManager;

public class DualImageSkinner {

    private ImageView imageView;
    private ImageView badgeView;

    public void setViews(ImageView imageView, ImageView badgeView) {
        this.imageView = imageView;
        this.badgeView = badgeView;
    }

    public void apply() {
        if (!SkinConfigManager.getInstance().isSkinActive()) {
            return;
        }
        // skin color indexes for the gradient start and end
        GradientDrawable gradientDrawable = createGradient(16, 17);
        if (imageView != null) {
            imageView.setImageDrawable(gradientDrawable);
        }

        final String url = SkinConfigManager.getInstance().getResourceUri(7);

        // Without a URI, the badge keeps its current visibility and image.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The badge is shown before the load starts, so it displays its existing content until the
        // callback sets the bitmap.
        badgeView.setVisibility(View.VISIBLE);
        int w = 53;
        int h = 337;
        // The URL's hashCode serves as the request id, so the same URL always yields the same id,
        // which the callback compares against.
        ImageLoader2.loadBitmap(url.hashCode(), url, w, h, new ImageLoader2.BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(int id, Bitmap bitmap) {
                // Callbacks whose id differs from this URL's hash are ignored, so a bitmap from
                // another request is not placed on the badge.
                if (url.hashCode() == id) {
                    badgeView.setImageBitmap(bitmap);
                }
            }
        });
    }

    private GradientDrawable createGradient(int nid, int hid) {
        // Both colors are read by index and parsed in order, so the first becomes the gradient's
        // left stop and the second its right stop.
        String colorn = SkinConfigManager.getInstance().getColor(nid);
        String colorh = SkinConfigManager.getInstance().getColor(hid);
        int[] colors = new int[]{Color.parseColor(colorn), Color.parseColor(colorh)};
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
    }

    public void release() {
        imageView = null;
    }
}
