/*
 * Shows an invitation from a friend in a BaseDialog that slides in and out from the bottom.
 * newInstance puts the friend's U bean and the area id into the arguments. onCreate reads them
 * back, builds the InvitedFriendView and binds it to an InvitedFriendPresenter over a new
 * InvitingResponseModel. onCreateDialog then uses that view as the dialog content.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quavatro.cyvozo.business.room.roompk.entity.InvitedFriendsEntity;
import com.quavatro.cyvozo.business.room.roompk.model.InvitingResponseModel;
import com.quavatro.cyvozo.business.room.roompk.presenter.InvitedFriendPresenter;
import com.quavatro.cyvozo.business.room.roompk.ui.dialog.BaseDialog;
import com.quavatro.cyvozo.business.room.roompk.ui.view.InvitedFriendView;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * 被好友邀请连麦
 */
public class InvitedFriendDialogFragment extends PkBaseDialogFragment {
    private static final String TAG = "com.quavatro.cyvozo.business.room.roompk.ui.a.d";
    private InvitedFriendView invitedFriendView;
    private InvitedFriendPresenter presenter;
    private InvitedFriendsEntity.UBean friend;

    public static InvitedFriendDialogFragment newInstance(InvitedFriendsEntity invitedFriend) {
        Bundle args = new Bundle();
        // Only the U bean and the area id are kept, not the whole entity; a null entity fails
        // here.
        args.putSerializable("key_invited_friend", invitedFriend.getU());
        args.putSerializable("key_area_id", invitedFriend.getAreaId());

        InvitedFriendDialogFragment fragment = new InvitedFriendDialogFragment();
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
        friend = (InvitedFriendsEntity.UBean) getArguments().get("key_invited_friend");
        // Bundle.getInt returns -1 when the key is missing or its value is not stored as an int.
        int id = getArguments().getInt("key_area_id", -1);
        // The view and presenter must exist before onCreateDialog, which sets the view as content.
        invitedFriendView = new InvitedFriendView(getContext());
        invitedFriendView.setInvitedFriendsData(friend, id);
        presenter = new InvitedFriendPresenter(invitedFriendView, new InvitingResponseModel());
        invitedFriendView.setPresenter(presenter);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        BaseDialog baseDialog = new BaseDialog(getContext(), new BaseDialog.DismissListener() {
            @Override
            public void onDismiss(int type) {
                // Type 0 leaves the fragment on the stack; type 1 pops the top one, which needs an
                // attached activity.
                if (type == 0) {
                } else if (type == 1) {
                    DialogFragmentManager.getInstance().popTopFragment(getActivity().getSupportFragmentManager());
                }
            }
        });
        baseDialog.setContentView(invitedFriendView);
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
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        setDialogAnimation(dialog);
    }

    private void setDialogAnimation(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Only the window animation style is replaced; the other window attributes are written
        // back unchanged.
        lp.windowAnimations = R.style.bottom_in_out;
        window.setAttributes(lp);
    }
}
