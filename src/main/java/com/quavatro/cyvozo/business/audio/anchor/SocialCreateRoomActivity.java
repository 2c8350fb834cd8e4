package com.quavatro.cyvozo.business.audio.anchor;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * The host's social room creation screen (DMGT.gotoSocialCreateRoom): it opens the social create
 * dialog (room name, cover, room type) over itself with the intent's topic, live and source; the
 * dialog closes the screen when it is done.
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
            liveModel = param != null ? param.toLiveModel() : null;
            from = extras.getString("from");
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
        super.onDestroy();
    }
}
