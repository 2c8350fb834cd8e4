package com.quavatro.cyvozo.business.audio.audience.dialog;

import android.app.Activity;
import android.app.Application;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The video room's seat dialogs tell which seat type or answer the user chose.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiVideoLinkDialogsTest {

    private Activity activity;
    private final List<String> chosen = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void applyDialogAppliesForTheChosenSeatTypeOrOpensTheQueue() {
        MultiVideoApplyLinkDialog dialog = new MultiVideoApplyLinkDialog(activity);
        dialog.setOnApplyEventListener(new MultiVideoApplyLinkDialog.ApplyEventListener() {
            @Override
            public void onApply(int seatType) {
                chosen.add("apply " + seatType);
            }

            @Override
            public void onOpenGuestDialog() {
                chosen.add("queue");
            }
        });
        dialog.show();

        ((Button) dialog.findViewById(R.id.btn_cancel)).performClick();
        ((Button) dialog.findViewById(R.id.btn_confirm)).performClick();
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.txt_content)).performClick();

        assertEquals("[apply 1, apply 2, queue]", chosen.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void inviteDialogsTellTheAnswerAndClose() {
        MultiVideoInviteLinkDialog seatType = new MultiVideoInviteLinkDialog(activity);
        seatType.setOnApplyEventListener(new MultiVideoInviteLinkDialog.OnApplyEventListener() {
            @Override
            public void onFirstChoice(MultiVideoInviteLinkDialog dialog) {
                chosen.add("voice");
            }

            @Override
            public void onSecondChoice(MultiVideoInviteLinkDialog dialog) {
                chosen.add("video");
            }
        });
        seatType.show();
        ((Button) seatType.findViewById(R.id.btn_confirm)).performClick();
        assertFalse(seatType.isShowing());

        LiveModel live = new LiveModel();
        live.creator = new UserModel();
        live.creator.nick = "Mia";
        MultiVideoLinkInviteDialog invite = new MultiVideoLinkInviteDialog(activity, live);
        invite.setOnInviteEventListener(new MultiVideoLinkInviteDialog.InviteEventListener() {
            @Override
            public void onReject() {
                chosen.add("reject");
            }

            @Override
            public void onAgree() {
                chosen.add("agree");
            }
        });
        invite.show();
        assertTrue(((TextView) invite.findViewById(R.id.txt_content)).getText().toString().startsWith("Mia"));
        ((Button) invite.findViewById(R.id.btn_cancel)).performClick();

        assertEquals("[video, reject]", chosen.toString());
        assertFalse(invite.isShowing());
    }
}
