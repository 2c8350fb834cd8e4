package com.cyvozo.gift.giftwall.slider.packers;

import com.cyvozo.gift.giftwall.factory.giftwall.support.GiftWallSettings;

/**
 * The cell size of the wall's grids: the width cut into columnCount cells, the height into
 * rowCount rows (square cells when no height is given).
 */
public final class GiftWallMiddleSizes {

    private GiftWallMiddleSizes() {
    }

    public static void apply(GiftWallSettings settings, int width, int height) {
        int columns = Math.max(1, settings.columnCount);
        int rows = Math.max(1, settings.rowCount);
        settings.maxSize = width / columns;
        settings.minSize = height > 0 ? height / rows : settings.maxSize;
    }
}
