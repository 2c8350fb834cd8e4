package com.quavatro.cyvozo.business.audio.audience.dialog;

import android.content.Context;
import android.os.Bundle;

import com.quavatro.cyvozo.business.audio.audience.view.SocialRoomAdminManagerView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.io.Serializable;
import java.util.List;

/**
 * The room's admin management dialog: the room's managers in {@link SocialRoomAdminManagerView}.
 * The cast needs the list's actual class to be Serializable.
 */
public class SocialRoomAdminManageDialog extends SocialRoomPageDialog {

    public SocialRoomAdminManageDialog(Context context, LiveModel liveModel, List list) {
        super(context);
        Bundle data = new Bundle();
        data.putSerializable("social_manager_live_model", liveModel);
        data.putSerializable("social_manager_data", (Serializable) list);
        SocialRoomAdminManagerView view = addPage(SocialRoomAdminManagerView.class, data);
        if (view != null) {
            view.setOnDialogDismissListener(this::dismiss);
        }
    }
}
