package com.quavatro.cyvozo.business.room.link.presentation.apply;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract;
import com.quavatro.cyvozo.business.room.link.presentation.main.dialog.LinkListener;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * A viewer's application to link at a seat: it applies for a video seat at the chosen position
 * when linking is open, and closes when the room closes the application panel.
 */
public class UserLinkApplyDialog extends Dialog implements ApplyPresenter.ApplyPanel {

    /** The seat type applied for: a video seat. */
    private static final int SEAT_TYPE_VIDEO = 1;

    private final ApplyPresenter applyPresenter;
    private final LinkListener linkListener;
    private final int position;

    public UserLinkApplyDialog(Activity activity, ApplyPresenter applyPresenter,
                               LinkMainContract.LinkPresenter linkPresenter, LinkListener linkListener, int position) {
        super(activity);
        this.applyPresenter = applyPresenter;
        this.linkListener = linkListener;
        this.position = position;
        setOwnerActivity(activity);
        setContentView(R.layout.dialog_link_invite);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.link_apply_content);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> apply());
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        if (applyPresenter != null) {
            applyPresenter.setApplyPanel(this);
        }
    }

    private void apply() {
        if (applyPresenter == null || (linkListener != null && !linkListener.isLinkEnabled())) {
            return;
        }
        applyPresenter.selectApplySlot(position);
        applyPresenter.applyLink(SEAT_TYPE_VIDEO);
    }

    /** Closes the dialog at once, as a new application dialog replaces it. */
    public void dismissImmediately() {
        if (isShowing()) {
            dismiss();
        }
    }
}
