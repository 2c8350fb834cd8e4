package com.quavatro.cyvozo.business.game.live.teamcar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;

/**
 * The team car's prompts: an alert without a title whose text is the prompt, and which closes
 * itself when the prompt's countdown runs out.
 */
public class GameTeamAlertDialog extends InkeAlertDialog {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GameTeamAlertDialog(Context context) {
        super(context);
    }

    /** The game style: the prompt's text stands alone. */
    public void applyStyle() {
        hideTitle();
    }

    /** Closes the dialog the given number of seconds after it is shown. */
    public void setCountDown(int seconds) {
        setOnShowListener(dialog -> handler.postDelayed(this::dismiss, seconds * 1000L));
        setOnDismissListener(dialog -> handler.removeCallbacksAndMessages(null));
    }
}
