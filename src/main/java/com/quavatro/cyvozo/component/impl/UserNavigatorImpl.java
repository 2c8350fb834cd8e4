/*
 * Opens another user's home, the info editor, the avatar dialog and the voice editor. The home
 * methods form a chain: openOtherHome supplies empty enter and referer and false flags,
 * openOtherHomeWithEnter adds extra 0, and openOtherHomeTracked records a profile event before
 * starting the activity; openOtherHomeByModel tracks and parses the same way but starts from a
 * UserModel. The home and edit-info methods return silently on a null context.
 */
package com.quavatro.cyvozo.component.impl;

import android.content.Context;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.business.user.account.OtherUserHomeActivity;
import com.quavatro.cyvozo.business.user.edit.avatar.AvatarController;
import com.quavatro.cyvozo.business.user.sound.view.VoiceEditActivity;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserProfile;

public class UserNavigatorImpl implements UserNavigator {

    @Override
    public void openOtherHome(Context context, int uid) {
        if (context == null) {
            return;
        }

        // The empty referer later fails to parse and ends up as 0.
        openOtherHomeWithEnter(context, uid, "", "", false, false);
    }

    @Override
    public void openOtherHomeWithEnter(Context context, int uid, String enter, String referer, boolean clearTop, boolean followed) {
        if (context == null) {
            return;
        }

        openOtherHomeTracked(context, uid, enter, referer, clearTop, followed, 0);
    }

    @Override
    public void openOtherHomeTracked(Context context, int uid, String enter, String referer, boolean clearTop, boolean followed, int extra) {
        if (context == null) return;

        // The event is recorded before the referer is parsed and the screen started, so it is
        // logged even if startup later throws.
        TrackUserProfile profile = new TrackUserProfile();
        profile.obj_uid = String.valueOf(uid);
        profile.enter = enter;
        EventTrackerAltTwo.track(profile);

        // Referer arrives as a string and becomes an int defaulting to 0: "15" gives 15, while "",
        // "abc" or null throw NumberFormatException, which is printed and leaves 0.
        int realRefer = 0;
        try {
            realRefer = Integer.valueOf(referer);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        OtherUserHomeActivity.startOtherHome2(context, uid, followed, enter, realRefer, clearTop, extra);
    }

    @Override
    public void openOtherHomeByModel(Context context, UserModel model, String enter, String referer, boolean clearTop, boolean followed) {
        if (model == null || context == null) {
            return;
        }

        TrackUserProfile profile = new TrackUserProfile();
        profile.obj_uid = String.valueOf(model.id);
        profile.enter = enter;
        EventTrackerAltTwo.track(profile);

        int realRefer = 0;
        try {
            realRefer = Integer.valueOf(referer);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        OtherUserHomeActivity.startOtherHome(context, model, followed, enter, realRefer, clearTop);
    }

    @Override
    public void openEditInfo(Context context, String localImageUrl, String requestCodeString) {
        if (context == null) {
            return;
        }

        // Navigates by the route name "editinfo" rather than by class, passing the local image
        // path and the request code string as named params.
        ServiceLocator.getInstance().buildRoute(context, "editinfo")
                .withParam("transforImageUrlFromLocal", localImageUrl)
                .withParam("from", requestCodeString)
                .navigate();
    }

    @Override
    public void openAvatarEditor() {
        // A fresh controller is built on every call; no context is passed in.
        final AvatarController uc = new AvatarController();
        uc.showAvatarDialog();
    }

    @Override
    public void openVoiceEdit(Context context) {
        VoiceEditActivity.enterSoftVoiceEditActivity(context);
    }
}
