/*
 * Callback through which a listener receives the PackersModel that the user selected.
 */
package com.cyvozo.gift.giftwall.factory.packerwall.ui.slider.callback;

import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackersModel;

/**
 * User-selected gift or backpack callback
 */
public interface PackerSelectionCallback {
    void onPackerSelected(PackersModel packersModel);
}
