package com.quavatro.cyvozo.business.user.edit.infoedit.contract;

import com.quavatro.cyvozo.business.user.edit.main.model.entity.NickNameStatusEntity;

/**
 * 编辑页面的公共接口
 */
public interface InfoEditPresenter {
    /**
     * Shows the result of the nickname status check.
     */
    void showNickNameStatus(NickNameStatusEntity model);

    /**
     * Called when the page goes away so pending work can be dropped.
     */
    void release();
}
