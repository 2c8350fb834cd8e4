package com.quavatro.cyvozo.business.room.ui.fragment.submodules;

import android.content.Context;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

/**
 * Builds the live shop's web dialog that the creator's tool panel opens. The param's url is the
 * shop page (the tool panel item's url) and its size; the room, the viewer and the entry are what
 * the caller knows of the opening, which that page does not need here.
 */
public class LiveShopDialogBuilder {
    private final WebKitDialogParam param;

    public LiveShopDialogBuilder(WebKitDialogParam param, LiveModel liveModel, UserModel user, int from) {
        this.param = param;
    }

    public InKeWebDialog create(Context context) {
        param.setTitleCloseShow(false);
        return new InKeWebDialog(context, param);
    }
}
