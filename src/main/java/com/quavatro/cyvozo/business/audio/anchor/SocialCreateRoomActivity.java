package com.quavatro.cyvozo.business.audio.anchor;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * The host's social (make-friend) room creation screen, opened by DMGT.gotoSocialCreateRoom with
 * topic_name, data (a LiveParcelableParam) and from: it shows the create dialog, which opens the
 * created room and then finishes this screen.
 */
public class SocialCreateRoomActivity extends CyvoZoBaseActivity {
    private SocialCreateRoomDialog createDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        String topic = null;
        String from = null;
        LiveModel liveModel = null;
        if (extras != null) {
            topic = extras.getString("topic_name");
            LiveParcelableParam param = extras.getParcelable("data");
            liveModel = param == null ? null : param.toLiveModel();
            from = extras.getString("from");
        }
        if (liveModel == null) {
            liveModel = new LiveModel();
        }
        RoomManager.ins().from = from;
        createDialog = new SocialCreateRoomDialog(this, topic, liveModel, from);
        createDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (createDialog != null && createDialog.isShowing()) {
            createDialog.dismiss();
        }
        createDialog = null;
        super.onDestroy();
    }
}
