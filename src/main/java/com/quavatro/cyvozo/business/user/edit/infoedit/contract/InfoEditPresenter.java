package com.quavatro.cyvozo.business.user.edit.infoedit.contract;

import com.quavatro.cyvozo.business.user.edit.main.model.entity.SelectionModel;

/**
 * 编辑页面的公共接口
 */
public interface InfoEditPresenter {
    /**
     * Applies a location chosen from a selection list.
     */
    void selectLocation(SelectionModel model);

    /**
     * Called when the page goes away so pending work can be dropped.
     */
    void release();
}
