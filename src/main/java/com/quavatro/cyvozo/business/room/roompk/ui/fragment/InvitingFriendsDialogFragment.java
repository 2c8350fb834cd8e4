/*
 * Lists friends to invite for a chosen area in a BaseDialog. onCreate builds the
 * InvitingFriendsView from the area bean in the arguments and binds it to an
 * InvitingFriendPresenter over an AreaInvitingModel. The list is loaded on every onResume and
 * again when the manager resumes the stack through onRefresh. Pausing this fragment pauses the
 * whole stack. Hiding it releases the view, and destroying it detaches the presenter and also
 * releases the view.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.quavatro.cyvozo.business.room.roompk.entity.InvitingRejectEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.SelectAreaEntity;
import com.quavatro.cyvozo.business.room.roompk.model.AreaInvitingModel;
import com.quavatro.cyvozo.business.room.roompk.presenter.InvitingFriendPresenter;
import com.quavatro.cyvozo.business.room.roompk.ui.dialog.BaseDialog;
import com.quavatro.cyvozo.business.room.roompk.ui.view.InvitingFriendsView;

/**
 * invite room friend dialog
 * 邀请好友 列表
 */
public class InvitingFriendsDialogFragment extends PkBaseDialogFragment {
    private static final String TAG = "com.quavatro.cyvozo.business.room.roompk.ui.a.e";
    private InvitingFriendsView invitingFriendsView;
    private InvitingFriendPresenter presenter;

    public static InvitingFriendsDialogFragment newInstance(SelectAreaEntity.AreaBean bean) {
        Bundle args = new Bundle();
        args.putSerializable("key_area_bean", bean);
        InvitingFriendsDialogFragment fragment = new InvitingFriendsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view and the model are given the same bean, which is null if newInstance received
        // null.
        SelectAreaEntity.AreaBean bean = (SelectAreaEntity.AreaBean) getArguments().get("key_area_bean");
        invitingFriendsView = new InvitingFriendsView(getContext(), bean);
        presenter = new InvitingFriendPresenter(invitingFriendsView, new AreaInvitingModel(bean));
        invitingFriendsView.setPresenter(presenter);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        BaseDialog baseDialog = new BaseDialog(getContext(), new BaseDialog.DismissListener() {
            @Override
            public void onDismiss(int type) {
                // Both dismiss types prepare dismissal and pop the top of the stack, which needs
                // an attached activity.
                if (type == 0 || type == 1) {
                    prepareDismiss();
                    DialogFragmentManager.getInstance().popTopFragment(getActivity().getSupportFragmentManager());
                }
            }
        });
        baseDialog.setContentView(invitingFriendsView);
        onDialogReady(baseDialog);
        return baseDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is current after returning from another screen.
        presenter.loadInvitingFriends();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        super.detachPresenter(presenter);
        if (invitingFriendsView != null) {
            invitingFriendsView.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseFragments runs across all stacked dialogs, this one included.
        DialogFragmentManager.getInstance().pauseFragments();
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
    }

    public void onInvitingRejected(InvitingRejectEntity entity) {
        // Only valid after onCreate, since the view is created there.
        invitingFriendsView.handleInvitingReject(entity);
    }

    @Override
    public void onHide() {
        super.onHide();
        if (invitingFriendsView != null) {
            // A hidden dialog releases its view; the list is loaded again through onRefresh when
            // the stack is resumed.
            invitingFriendsView.release();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onRefresh() {
        presenter.loadInvitingFriends();
    }
}
