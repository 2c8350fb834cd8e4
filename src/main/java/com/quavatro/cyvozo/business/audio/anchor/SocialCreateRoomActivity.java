package com.quavatro.cyvozo.business.audio.anchor;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * The host's start screen of a social (make-friend) room: it opens the create dialog with the
 * topic, the last live ("data", a LiveParcelableParam) and the source tag the caller put in;
 * the dialog creates the room, enters it and closes this screen (also on cancel).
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
            from = extras.getString("from");
            LiveParcelableParam param = extras.getParcelable("data");
            if (param != null) {
                liveModel = param.toLiveModel();
            }
        }
        if (liveModel == null) {
            liveModel = new LiveModel();
        }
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
