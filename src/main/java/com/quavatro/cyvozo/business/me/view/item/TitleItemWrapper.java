package com.quavatro.cyvozo.business.me.view.item;

import android.text.TextUtils;
import android.view.LayoutInflater;

import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;

/**
 * Row whose title follows the text the income data carries (ItemDataBinder) once it is known.
 */
public class TitleItemWrapper extends BaseItemWrapper {

    TitleItemWrapper(MineDynamicItemsEntity.Item item, LayoutInflater inflater) {
        super(item, inflater);
    }

    /** An empty text keeps the configured title. */
    void onTitleChanged(String text) {
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }
}
