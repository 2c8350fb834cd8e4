/*
 * Asks the user to confirm leaving the current place for a room, then runs the caller's callback
 * and routes to the room. Every call logs a popup track event first. The linking variant uses
 * different texts and fires navigation from its onCancel handler, while the normal variant fires
 * it from onConfirm. In both, the callback runs before DMGT.gotoFmRoom, and the other button only
 * dismisses.
 */
package com.quavatro.cyvozo.business.fmroom.manager;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.fmroom.track.FmRoomTrackHelper;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;

public class FmGotoRoomDialog {

    public interface GotoFmRoomCallback {
        void gotoFmRoom();
    }

    /**
     * Shorthand for the non-linking dialog.
     */
    public static void showGotoRoomDialog(final Context context, final String mPeriscopeId, final String scname, final GotoFmRoomCallback callback) {
        showGotoRoomDialog(context, mPeriscopeId, scname, false, callback);
    }

    public static void showGotoRoomDialog(final Context context, final String mPeriscopeId, final String scname,
                         boolean isLinking, final GotoFmRoomCallback callback) {
        // Logged on every call before a variant is chosen, so each attempt to show a dialog counts
        // once.
        FmRoomTrackHelper.trackRaidoMessPop();
        if (isLinking) {
            showLinkingDialog(context, mPeriscopeId, scname, callback);
            return;
        }
        showNormalDialog(context, mPeriscopeId, scname, callback);
    }

    /**
     * Button texts are set as go on the left and cancel on the right; in this variant onCancel
     * navigates and onConfirm only dismisses.
     */
    private static void showLinkingDialog(final Context context, final String mPeriscopeId, final String scname, final GotoFmRoomCallback callback) {
        InkeDialogTwoButton dialog = InkeDialogTwoButton.newInstance(context);
        dialog.setTitle(AppContext.getString(R.string.global_tip));
        dialog.setContent(AppContext.getString(R.string.fm_goto_room_no_back_linking));
        dialog.setLeftBtnText(AppContext.getString(R.string.fm_goto_room_no_back_linking_goto));
        dialog.setRightBtnText(AppContext.getString(R.string.fm_goto_room_no_back_linking_cancel));
        dialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dialog.dismiss();
                // The callback is optional; null skips it, but navigation and the yes-track still
                // happen.
                if (callback != null) {
                    callback.gotoFmRoom();
                }
                DMGT.gotoFmRoom(context, mPeriscopeId, scname);
                FmRoomTrackHelper.trackRaidoMessPopYes();
            }
        });

        // Exceptions from show() are caught here and not passed to the caller.
        try {
            dialog.show();
        } catch (Exception e) {

        }
    }

    private static void showNormalDialog(final Context context, final String mPeriscopeId, final String scname, final GotoFmRoomCallback callback) {
        InkeDialogTwoButton dialog = InkeDialogTwoButton.newInstance(context);
        dialog.setTitle(AppContext.getString(R.string.global_tip));
        dialog.setContent(AppContext.getString(R.string.fm_goto_room_no_back));
        dialog.setLeftBtnText(AppContext.getString(R.string.str_dialog_cancel));
        dialog.setRightBtnText(AppContext.getString(R.string.str_dialog_confirm));
        dialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                dialog.dismiss();
                if (callback != null) {
                    callback.gotoFmRoom();
                }
                // Runs after the callback, so any state the callback changes is already changed
                // when routing starts.
                DMGT.gotoFmRoom(context, mPeriscopeId, scname);
                FmRoomTrackHelper.trackRaidoMessPopYes();
            }

            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dialog.dismiss();
            }
        });

        try {
            dialog.show();
        } catch (Exception e) {

        }
    }
}
