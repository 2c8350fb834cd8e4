/*
 * Drives the club management dialog: it takes its view from the supplier in createDialog, shows
 * the link state held by AudioClubPresenter, and sends mic, seat and apply requests through
 * ClubLinkActions, ClubLinkSender and AudioClubNetManager. The constructor registers with the club
 * presenter, so link and seat callbacks arrive here until reload() unregisters. Most view updates
 * first check that a dialog is bound and showing, because network replies and callbacks can arrive
 * after it closes. removeUser reads the view's context before any null check, so createDialog must
 * run before it. The link-state values 0, 1 and 2 pick both the view state and the action taken on
 * resume.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.manage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.audio.audience.dialog.MultiVideoInviteLinkDialog;
import com.quavatro.cyvozo.business.audio.club.domain.api.AudioClubNetManager;
import com.quavatro.cyvozo.business.audio.club.domain.link.ClubLinkActions;
import com.quavatro.cyvozo.business.audio.club.domain.link.ClubLinkSender;
import com.quavatro.cyvozo.business.audio.club.presentation.apply.ApplyLinkEvent;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubCallbacks;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubPresenter;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioLinkStateManager;
import com.quavatro.cyvozo.business.audio.club.presentation.manage.ClubManageContract;
import com.quavatro.cyvozo.business.audio.club.presentation.manage.users.UserListProvider;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyMessage;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyListEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

import de.greenrobot.event.EventBus;
import rx.functions.Action1;

/**
 * Desc: 菜单弹窗管理
 *
 */
public class ManageDialogPresenter implements DialogInterface.OnDismissListener,
        AudioClubCallbacks.LinkListListener, ClubManageContract.ClubManagePresenter {
    /**
     * Null until createDialog runs; it is cast to Dialog throughout, so the supplied view must be
     * an android Dialog.
     */
    private ClubManageContract.ClubManageView dialog;
    /**
     * Called on every createDialog, so each call binds whatever view the supplier returns at that
     * moment.
     */
    private ValueSupplier<ClubManageContract.ClubManageView> dialogProvider;
    private final ClubLinkActions linkRepository;
    private ClubManageContract.UserListSource userListProvider;

    private AudioClubPresenter clubPresenter;
    /**
     * Position passed to createDialog, or -1 when none; onDismiss resets it, and it is sent as the
     * target seat in hug requests and used by applyCurrentSeat.
     */
    private int selectedPosition = -1;
    // set while a cancel request is pending
    private boolean applying = false;
    private Activity activity;
    private MultiVideoInviteLinkDialog inviteDialog;

    /**
     * Registering here means clubPresenter calls onLinkApply, onSeatChanged and the other listener
     * methods on this object; the user list source is always a new UserListProvider.
     */
    public ManageDialogPresenter(Activity activity, ValueSupplier<ClubManageContract.ClubManageView> dialogProvider,
                   ClubLinkActions linkRepository, AudioClubPresenter clubPresenter) {
        this.dialogProvider = dialogProvider;
        this.clubPresenter = clubPresenter;
        this.linkRepository = linkRepository;
        this.userListProvider = new UserListProvider();
        this.activity = activity;
        clubPresenter.addListener(this);
    }

    @Override
    public void loadMenu() {
        // The apply list is requested by live id, seat count and live type; errors go to a
        // DefaultSubscriber with this tag.
        AudioClubNetManager.getMultiLinkApplyListByType(clubPresenter.getLiveId(), clubPresenter.getMaxSeats(), clubPresenter.getLiveType()).doOnNext(response -> {
            updateApplyList(response);
        }).subscribe(new DefaultSubscriber("ManageDialogPresenter_reqAskUser"));
    }

    private void updateApplyList(HttpResponse2<MultiLinkApplyListEntity> response) {
        // A null response, entity or list shows nothing, and the reply is dropped if the dialog
        // closed while the request ran.
        if (response != null && response.getResultEntity() != null && response.getResultEntity().list != null) {
            MultiLinkApplyListEntity entity = response.getResultEntity();
            if (dialog != null && ((Dialog) dialog).isShowing()) {
                dialog.showLinkApplyUsers(entity.list);
            }
        }
    }

    @Override
    public void dispose() {
        // Fetches the club's user list with the logged-in user's uid as the admin id; errors are
        // only printed.
        int adminId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        userListProvider.fetchUsers(clubPresenter.getLiveId(), adminId)
            .subscribe(new Action1<List<UserModel>>() {
                @Override
                public void call(List<UserModel> userModels) {
                    showUserList(userModels);
                }

                // Checked when the reply arrives, since the dialog may have been dismissed in the
                // meantime.
                private void showUserList(List<UserModel> models) {
                    if (dialog != null && ((Dialog) dialog).isShowing()) {
                        dialog.showUserList(models);
                    }
                }
            }, Throwable::printStackTrace);
    }

    @Override
    public void refreshUsers() {
        if (dialog != null && ((Dialog) dialog).isShowing()) {
            dialog.showLinkedUsers(clubPresenter.getLinks());
        }
    }

    @Override
    public void removeUser(int userId) {
        // Clearing the flag makes the next onLinkApply read as the reply to an apply, not to a
        // cancel.
        applying = false;

        // When the auth dialog is shown, no request or permission prompt is made.
        if (AudioLinkStateManager.getInstance().showAuthDialogIfNeeded(dialog.getContext())) {
            return;
        }

        LiveModel liveModel = clubPresenter.getLiveModel();
        // In multi-video rooms no apply is sent here; the event is posted and the menu dialog is
        // prepared again instead.
        if (liveModel.isMulti4Video()) {
            EventBus.getDefault().post(new ApplyLinkEvent());
            createMenuDialog();
        } else {
            // With audio permission an "ask" apply is sent for userId. Without it, userId is
            // stored in AudioLinkStateManager and the missing permissions are requested.
            if (PermissionHelper.hasPermissions(PermissionManager.AUDIO_PERMISSIONS)) {
                LiveModel model = clubPresenter.getLiveModel();
                linkRepository.sendApplyMic(clubPresenter.getVersion(), "ask", ClubWidgetHelper.getRoomType(model),
                        clubPresenter.getLiveId(), userId, clubPresenter.getLiveType(), clubPresenter.getSubLiveType());
            } else {
                if (dialog == null) {
                    return;
                }
                AudioLinkStateManager.getInstance().setState(userId);
                String[] perms = PermissionManager.getDeniedPermissions(dialog.getContext(), PermissionManager.AUDIO_PERMISSIONS);
                // The request is made only when at least one audio permission is actually denied.
                if (perms != null && perms.length > 0) {
                    PermissionHelper.requestPermissions(dialog.getContext(), AppContext.getString(R.string.apply_for_permission), 301, perms);
                }
            }
        }
    }

    @Override
    public void changeMicOrder(int from, int to) {
        LiveModel model = clubPresenter.getLiveModel();
        if (model.isMulti4Video()) {
            // Both branches pass -1 and from in the same argument positions; only the multi-video
            // call also passes to.
            linkRepository.sendAcceptMultiVideoApply(clubPresenter.getVersion(), ClubWidgetHelper.getRoomType(model),
                    clubPresenter.getLiveId(), -1, from, clubPresenter.getLiveType(), clubPresenter.getSubLiveType(), to);
        } else {
            linkRepository.sendAcceptApply(clubPresenter.getVersion(), ClubWidgetHelper.getRoomType(model),
                    clubPresenter.getLiveId(), -1, from, clubPresenter.getLiveType(), clubPresenter.getSubLiveType());
        }
    }

    @Override
    public void selectMode(final int position) {
        // An occupied position shows a toast and sends nothing.
        if (clubPresenter.containsUser(position)) {
            ToastUtils.show("用户已在麦上");
            return;
        }
        if (getLiveModel() != null && getLiveModel().isMulti4Video()) {
            showVideoInviteDialog(position);
        } else {
            // Sends the tapped position together with the position the dialog was opened for.
            linkRepository.sendHugUser(ClubWidgetHelper.getRoomType(clubPresenter.getLiveModel()),
                    position, selectedPosition, clubPresenter.getVersion());
        }
    }

    private void showVideoInviteDialog(final int position) {
        if (activity == null) {
            return;
        }
        // One invite dialog is reused, but its listener is replaced on each call so both choices
        // use the latest position; the first choice sends seat type 1, the second seat type 2.
        if (inviteDialog == null) {
            inviteDialog = new MultiVideoInviteLinkDialog(activity);
        }
        inviteDialog.setOnApplyEventListener(new MultiVideoInviteLinkDialog.OnApplyEventListener() {
            @Override
            public void onFirstChoice(MultiVideoInviteLinkDialog dialog) {
                linkRepository.sendHugUserWithSeatType(ClubWidgetHelper.getRoomType(clubPresenter.getLiveModel()),
                        position, selectedPosition, clubPresenter.getVersion(), 1);
            }

            @Override
            public void onSecondChoice(MultiVideoInviteLinkDialog dialog) {
                linkRepository.sendHugUserWithSeatType(ClubWidgetHelper.getRoomType(clubPresenter.getLiveModel()),
                        position, selectedPosition, clubPresenter.getVersion(), 2);
            }
        });
        createMenuDialog();
        ClubWidgetHelper.showDialog(inviteDialog);
    }

    @Override
    public void moveMic(int from, int to) {
        // Sends the room's seat count and live id along with both seat numbers.
        linkRepository.sendMute(clubPresenter.getMaxSeats(), clubPresenter.getLiveId(), from, to);
    }

    @Override
    public void swapMic(int from, int to) {
        LiveModel model = clubPresenter.getLiveModel();
        int adminId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // When from is the current user's own uid, a seat change is sent for that user; any other
        // uid gets a mic invite for seat to.
        if (from == adminId) {
            ClubLinkSender.sendSeatChange(ClubWidgetHelper.getRoomType(model), clubPresenter.getVersion(), to, clubPresenter.getLiveType(), clubPresenter.getSubLiveType());
        } else {
            linkRepository.sendMicInvite(from, ClubWidgetHelper.getRoomType(model), clubPresenter.getVersion(), to, clubPresenter.getLiveType(), clubPresenter.getSubLiveType());
        }
    }

    @Override
    public Dialog createMenuDialog() {
        // Returns null when no view has been bound yet.
        if (dialog == null) {
            return null;
        }
        return ClubWidgetHelper.prepareDialog((Dialog) dialog);
    }

    @Override
    public void reload() {
        // Only unregisters the listener; after this the club presenter no longer calls back here.
        clubPresenter.removeListener(this);
    }

    @Override
    public Dialog createDialog(int position) {
        selectedPosition = position;
        dialog = dialogProvider.get();
        Dialog menuDialog = (Dialog) dialog;
        // The dialog can be cancelled, and dismissing it resets selectedPosition through
        // onDismiss.
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.setCancelable(true);
        menuDialog.setOnDismissListener(this);
        dialog.bindPresenter(this);
        // Link state sets the first view: 0 shows empty, 1 refreshes the list, 2 finishes the
        // view; any other value leaves the view unchanged.
        final int state = clubPresenter.getLinkState();
        if (state == 0) {
            dialog.showEmpty();
        } else if (state == 1) {
            dialog.refreshList();
        } else if (state == 2) {
            dialog.finishView();
        }
        return ClubWidgetHelper.prepareDialog(menuDialog);
    }

    @Override
    public void onResume() {
        // State 0 applies for the selected seat and state 1 cancels the pending apply; state 2 or
        // any other value does nothing.
        int state = clubPresenter.getLinkState();
        if (state == 0) {
            applyCurrentSeat();
        } else if (state == 1) {
            cancelApply();
        }
    }

    private void cancelApply() {
        LiveModel model = clubPresenter.getLiveModel();
        linkRepository.applyMic(clubPresenter.getVersion(), "cancel",
                ClubWidgetHelper.getRoomType(model), clubPresenter.getLiveId(),
                clubPresenter.getLiveType(), clubPresenter.getSubLiveType());
        // Set after the cancel is sent, so the next onLinkApply is read as the reply to this
        // cancel.
        applying = true;
    }

    /**
     * Returns null when there is no club presenter.
     */
    public LiveModel getLiveModel() {
        if (clubPresenter != null) {
            return clubPresenter.getLiveModel();
        }
        return null;
    }

    @Override
    public void onClose() {
        if (dialog != null && ((Dialog) dialog).isShowing()) {
            // Reloads the apply list only while the dialog is still showing.
            loadMenu();
        }
    }

    @Override
    public int getMode() {
        return clubPresenter.getLinkState();
    }

    @Override
    public boolean isLinking() {
        return clubPresenter.isFull();
    }

    private void applyCurrentSeat() {
        // Positions below 1 map to seat 0; for example, after a dismiss selectedPosition is -1, so
        // removeUser(0) is called.
        int seat = 0;
        if (selectedPosition >= 1) {
            seat = ClubWidgetHelper.slotFromPosition(selectedPosition);
        }
        removeUser(seat);
    }

    @Override
    public void onLinkApply(LinkApplyMessage msg) {
        // A null message counts as a failure. During a cancel, success sets link state 0 and shows
        // the empty view, and failure shows loading. Otherwise, success stores msg.group, sets
        // state 1 and refreshes the list, and failure hides loading.
        if (applying) {
            if (msg != null && msg.isSuccess()) {
                if (dialog != null) {
                    dialog.showEmpty();
                }
                clubPresenter.setLinkState(0);
            } else {
                if (dialog != null) {
                    dialog.showLoading();
                }
            }
        } else {
            if (msg != null && msg.isSuccess()) {
                if (dialog != null) {
                    dialog.refreshList();
                }
                AudioLinkStateManager.getInstance().setState(msg.group);
                clubPresenter.setLinkState(1);
            } else {
                if (dialog != null) {
                    dialog.hideLoading();
                }
            }
        }
    }

    @Override
    public void onSeatChanged(int fromState, int toState) {
        if (dialog == null) {
            return;
        }
        // The new state picks the view the same way createDialog does, with a toast for states 2
        // and 1.
        if (toState == 2) {
            dialog.finishView();
            ToastUtils.show("连麦成功");
        } else if (toState == 0) {
            dialog.showEmpty();
        } else if (toState == 1) {
            dialog.refreshList();
            ToastUtils.show("申请成功");
        }

        // Runs after showEmpty has already been applied: a drop from state 2 to 0 also shows a
        // toast and prepares the menu dialog again.
        if (fromState == 2 && toState == 0) {
            ToastUtils.show("连麦已断开");
            createMenuDialog();
        }
    }

    @Override
    public void onSeatRemoved(int from, int to) {
        // Updates the mic status only while the dialog is visible.
        if (dialog != null && ((Dialog) dialog).isShowing()) {
            dialog.showMicStatus(from, to);
        }
    }

    @Override
    public void onLinksChanged(List<MicSlotEntity> links) {
        if (dialog != null && ((Dialog) dialog).isShowing()) {
            dialog.showLinkedUsers(links);
        }
    }

    @Override
    public void dismissDialog() {
        if (dialog != null) {
            ClubWidgetHelper.dismissDialog((Dialog) dialog);
        }
    }

    /**
     * The parameter hides the field. Only the position is reset; the view stays bound, so later
     * callbacks can still reach it until their showing checks stop them.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        selectedPosition = -1;
    }
}
