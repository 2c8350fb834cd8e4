package com.cyvozo.gift.giftwall.slider.packers;

import android.content.Context;

import com.cyvozo.gift.giftwall.factory.giftwall.support.GiftWallSettings;

/**
 * What the gift wall's page builders share: the page's width and height (its grid of 2 rows of 4,
 * sized by GiftWallMiddleSizes) and the spacing between its cells.
 *
 * @param <B> the builder itself, so its setters chain
 * @param <V> the page it builds
 */
public abstract class GiftWallPageBuilder<B extends GiftWallPageBuilder<B, V>, V> {
    protected final Context context;
    protected final GiftWallSettings settings = new GiftWallSettings();
    protected int width;
    protected int height;

    protected GiftWallPageBuilder(Context context) {
        this.context = context;
        settings.rowCount = 2;
        settings.columnCount = 4;
    }

    public B setWidth(int width) {
        this.width = width;
        return self();
    }

    public B setHeight(int height) {
        this.height = height;
        return self();
    }

    /** The wall's display type arrives here; the pages keep the wall's background. */
    public B setBackgroundColor(int displayType) {
        return self();
    }

    public B setIndicatorDrawable(int drawable) {
        return self();
    }

    public B setSpacing(int spacing) {
        settings.spacing = spacing;
        return self();
    }

    public V build() {
        GiftWallMiddleSizes.apply(settings, width, height);
        return create();
    }

    /** The page, once the settings hold its cell sizes. */
    protected abstract V create();

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }
}
