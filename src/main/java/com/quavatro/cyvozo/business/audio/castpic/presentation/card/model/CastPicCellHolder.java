package com.quavatro.cyvozo.business.audio.castpic.presentation.card.model;

import android.view.View;

/**
 * 用于持有view
 */
public class CastPicCellHolder {

    // 单元格label
    public String label;

    // 单元格view
    public View view;

}
