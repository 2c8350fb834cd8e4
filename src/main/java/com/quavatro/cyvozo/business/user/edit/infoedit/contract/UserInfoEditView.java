/*
 * Callbacks a presenter uses to fill the profile edit screen with the user model, location, native
 * place, tag data and switch info, plus hooks for the nickname status check, toast messages and
 * hiding the loading state.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.contract;

import android.annotation.SuppressLint;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.AllLocationInfoEntity;
import com.quavatro.cyvozo.component.api.entity.AllTagInfoEntity;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchInfoModel;

/**
 * 编辑资料主界面的view，展示基本信息以及其他信息
 */
public interface UserInfoEditView {
    void setData(UserModel userModel);

    void setLocation(AllLocationInfoEntity.AllLocationInfoData entity);

    @SuppressLint("NewApi")
    void setWeiBo();

    void setNativePlace(String nativePlace);

    void getNickStatus();

    void updateSwitchInfo(boolean hasSwitch, SwitchInfoModel entity);

    void showMessage(String toast);

    void hideLoading();

    void setTagData(AllTagInfoEntity entity);
}
