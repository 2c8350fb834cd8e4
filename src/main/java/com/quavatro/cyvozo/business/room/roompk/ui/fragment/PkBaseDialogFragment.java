package com.quavatro.cyvozo.business.room.roompk.ui.fragment;

import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.quavatro.cyvozo.business.room.roompk.presenter.BasePresenter;

/**
 * A PK panel shown as a dialog fragment and kept on DialogFragmentManager's stack: the manager
 * hides and shows the stacked panels together (onHide/onShow), reloads them (onRefresh) and
 * removes them, each panel telling it before it goes (prepareDismiss).
 */
public class PkBaseDialogFragment extends DialogFragment {

    /**
     * Called by each panel once its dialog is built. The panels are sheets along the bottom of the
     * screen; a touch outside goes to the dialog's own listener, so it does not cancel the dialog.
     */
    public void onDialogReady(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The stack is hidden: this panel's window goes out of sight, the fragment stays. */
    public void onHide() {
        hideWindow();
    }

    /** The stack is shown again. */
    public void onShow() {
        Dialog dialog = getDialog();
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /** The stack is shown again: a panel reloads what it lists. */
    public void onRefresh() {
    }

    /**
     * The bottom panel of a hidden stack: its window goes out of sight like the others, but the
     * panel keeps what it holds (its own onHide is not run).
     */
    public void keepInBackground() {
        hideWindow();
    }

    /** The manager is about to remove this panel: its window goes at once. */
    public void prepareDismiss() {
        hideWindow();
    }

    /** Closes this panel's dialog now, before the manager removes the fragment. */
    public void forceDismiss() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The panel is gone: the presenter's requests are cancelled. */
    public void detachPresenter(BasePresenter presenter) {
        if (presenter != null) {
            presenter.unsubscribeAndClear(presenter.getSubscriptions());
        }
    }

    private void hideWindow() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.hide();
        }
    }
}
