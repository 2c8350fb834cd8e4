/*
 * Response model for the account list: one entry per account, bundling its origin info, user
 * profile and login result, plus an isSelected flag kept for the UI. isUIIdentical lets list code
 * decide whether two entries render alike.
 */
package com.quavatro.cyvozo.business.multiaccount;

import android.os.Parcel;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class UserAccountListInfoEntity extends BaseModel {

    public List<UserAccountInfoEntity> data;

    public static class UserAccountInfoEntity implements ProguardKeep {

        public OriginInfo origin_info; //原账号信息
        public UserModel user_info;
        public LoginResultModel login_info;

        /**
         * Set by UI code rather than the server response.
         */
        public boolean isSelected; //ui标记选择。

        /**
         * Compares its two arguments only; this entry's own fields are not read. Null arguments
         * give false; otherwise equal uid, nick and selection give true. Non-null arguments must
         * have non-null login_info and user_info, or a NullPointerException is thrown.
         */
        public boolean isUIIdentical(UserAccountInfoEntity info, UserAccountInfoEntity newItem) {
            if (info == null || newItem == null) {
                return false;
            }
            if (info.login_info.uid != newItem.login_info.uid) {
                return false;
            }
            if (!TextUtils.equals(info.user_info.nick, newItem.user_info.nick)) {
                return false;
            }
            if (info.isSelected != newItem.isSelected) {
                return false;
            }
            return true;
        }

        /**
         * Restores only isSelected, read as one byte where any non-zero value means true; the
         * other fields stay null.
         */
        protected UserAccountInfoEntity(Parcel in) {
            isSelected = in.readByte() != 0;
        }
    }

    public static class OriginInfo implements ProguardKeep {
        public String plat;    //账号类型
        public String ts; //时间戳
        public String name;  //账号名称
    }

}
