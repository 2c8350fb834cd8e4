/*
 * Exposes the fully qualified class names of the settings, other-user home and info-edit
 * activities as string constants, resolved once when this class is initialized.
 */
package com.quavatro.cyvozo.component.api;

import com.quavatro.cyvozo.business.user.account.OtherUserHomeActivity;
import com.quavatro.cyvozo.business.user.edit.main.UserInfoEditActivity;
import com.quavatro.cyvozo.setting.entry.UserSettingActivity;

public class ActivityNames {
    public static final String settingActivityName = UserSettingActivity.class.getName();
    public static final String otherHomeActivityName = OtherUserHomeActivity.class.getName();
    public static final String userEditActivityName = UserInfoEditActivity.class.getName();
}
