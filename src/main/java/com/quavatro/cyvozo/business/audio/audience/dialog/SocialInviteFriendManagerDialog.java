package com.quavatro.cyvozo.business.audio.audience.dialog;

import android.content.Context;
import android.os.Bundle;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.business.audio.audience.view.SocialInviteFriendManagerView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.io.Serializable;
import java.util.List;

/**
 * Invites online users or friends to manage the room ({@link SocialInviteFriendManagerView}),
 * starting on the online users (type 0); the room's current managers are handed in so they are
 * marked.
 * The cast needs the list's actual class to be Serializable.
 */
public class SocialInviteFriendManagerDialog extends SocialRoomPageDialog {

    public SocialInviteFriendManagerDialog(Context context, LiveModel liveModel, List<? extends UserModel> list) {
        super(context);
        Bundle data = new Bundle();
        data.putInt("bundle_key_type", 0);
        data.putSerializable("bundle_key_live_model", liveModel);
        data.putSerializable("bundle_key_host_list", (Serializable) list);
        addPage(SocialInviteFriendManagerView.class, data);
    }
}
