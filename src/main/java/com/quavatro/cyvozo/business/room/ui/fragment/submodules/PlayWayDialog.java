package com.quavatro.cyvozo.business.room.ui.fragment.submodules;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

/**
 * The web panel a room's play frame opens ("JSPlayWay"): the page gets the live, its creator,
 * the viewer and the play type as query parameters.
 */
public class PlayWayDialog {

    private final WebKitDialogParam param;
    private final LiveModel liveModel;
    private final UserModel user;
    private final int type;

    public PlayWayDialog(WebKitDialogParam param, LiveModel liveModel, UserModel user, int type) {
        this.param = param;
        this.liveModel = liveModel;
        this.user = user;
        this.type = type;
    }

    public InKeWebDialog create(Context context) {
        String url = param.getUrl();
        if (!TextUtils.isEmpty(url)) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            if (liveModel != null) {
                builder.appendQueryParameter("live_id", liveModel.id);
                if (liveModel.creator != null) {
                    builder.appendQueryParameter("live_uid", String.valueOf(liveModel.creator.id));
                }
            }
            if (user != null) {
                builder.appendQueryParameter("uid", String.valueOf(user.id));
            }
            builder.appendQueryParameter("type", String.valueOf(type));
            param.setUrl(builder.build().toString());
        }
        return new InKeWebDialog(context, param);
    }
}
