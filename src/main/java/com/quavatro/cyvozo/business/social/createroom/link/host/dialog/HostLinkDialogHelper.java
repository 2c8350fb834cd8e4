/*
 * Holds at most one manage dialog presenter and one apply dialog for the host's link panel, and
 * replaces the previous one each time a new one is shown. HostLinkManager drives it:
 * showManageDialog and updateManageDialog serve the manage dialog, while showApplyDialog and
 * dismissApplyDialog serve the apply dialog.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.dialog;

import android.app.Activity;

import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;
import com.quavatro.cyvozo.business.social.createroom.link.host.apply.LinkApplyController;
import com.quavatro.cyvozo.business.social.createroom.link.host.apply.SocialUserLinkApplyDialog;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.business.social.createroom.link.host.control.LinkHostListener;
import com.quavatro.cyvozo.business.social.createroom.link.host.manage.ManageContract;
import com.quavatro.cyvozo.business.social.createroom.link.host.manage.ManageDialogPresenter;
import com.quavatro.cyvozo.business.social.createroom.link.host.manage.SocialHostLinkManageDialog;

/**
 * 社交房主连麦dialog管理器
 */
public class HostLinkDialogHelper {
    private ManageDialogPresenter manageDialog;
    private SocialUserLinkApplyDialog applyDialog;

    /**
     * Creates the view supplier first, then destroys any earlier presenter before starting a new
     * one bound to the manager and link presenter.
     */
    void showManageDialog(Activity activity, HostLinkManager manager, LinkContract.LinkPresenter presenter) {
        ValueSupplier<ManageContract.View> viewSupplier = SocialHostLinkManageDialog.createViewSupplier(activity);
        dismissManageDialog();
        manageDialog = new ManageDialogPresenter(viewSupplier, manager, presenter);
        manageDialog.start();
    }

    /**
     * Mute changes are forwarded only while a manage dialog presenter exists; otherwise the update
     * is dropped.
     */
    void updateManageDialog(int mute, int opUid) {
        if (manageDialog != null) {
            manageDialog.onMuteChanged(mute, opUid);
        }
    }

    private void dismissManageDialog() {
        if (manageDialog != null) {
            manageDialog.destroy();
        }
    }

    void showApplyDialog(Activity activity, int style, LinkApplyController applyController, LinkContract.LinkPresenter linkPresenter, LinkHostListener hostListener, int slot) {
        // A previous dialog that is still showing is dismissed immediately, so the old one is not
        // left on screen under the new one.
        if (applyDialog != null && applyDialog.isShowing()) {
            applyDialog.dismissImmediately();
        }

        applyDialog = new SocialUserLinkApplyDialog(activity, applyController, linkPresenter, hostListener, style);
        applyDialog.setSeatIndex(slot);

        // Any exception from show is printed and swallowed, so the caller carries on without the
        // dialog.
        try {
            applyDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A showing dialog is closed through onApplyAcceptedWithTip instead of a plain dismiss; a
     * hidden or absent dialog is left alone.
     */
    void dismissApplyDialog() {
        if (applyDialog != null && applyDialog.isShowing()) {
            applyDialog.onApplyAcceptedWithTip();
        }
    }
}
