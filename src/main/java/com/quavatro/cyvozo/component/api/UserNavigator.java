/*
 * Declares navigation to another user's home and to the profile, avatar and voice editors; the
 * home variants grow from a bare uid to a full set of enter, referer, clear-top, followed and
 * extra values, or start from a UserModel.
 */
package com.quavatro.cyvozo.component.api;

import android.content.Context;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public interface UserNavigator {

    void openOtherHome(Context context, int uid);

    void openOtherHomeWithEnter(Context context, int uid, String enter, String referer, boolean clearTop, boolean followed);

    void openOtherHomeTracked(Context context, int uid, String enter, String referer, boolean clearTop, boolean followed, int extra);

    void openOtherHomeByModel(Context context, UserModel model, String enter, String referer, boolean clearTop, boolean followed);

    void openEditInfo(Context context, String localImageUrl, String requestCodeString);

    void openAvatarEditor();

    void openVoiceEdit(Context context);
}
