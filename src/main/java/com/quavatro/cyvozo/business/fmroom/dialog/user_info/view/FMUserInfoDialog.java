package com.quavatro.cyvozo.business.fmroom.dialog.user_info.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.business.fmroom.dialog.user_info.UserInfoContract;
import com.quavatro.cyvozo.business.fmroom.dialog.user_info.presenter.UserInfoPresenterImpl;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * The user card of an FM room (bottom sheet): the user's portrait, name and id with follow,
 * message, report, manage and profile actions, which the user-info presenter decides and runs.
 * An anonymous sender shows only the anonymous name and no actions.
 */
public class FMUserInfoDialog extends Dialog implements UserInfoContract.UserInfoView, View.OnClickListener {
    private final UserInfoContract.UserInfoPresenter presenter = new UserInfoPresenterImpl();
    private final SimpleDraweeView portraitView;
    private final TextView nameView;
    private final TextView idView;
    private final TextView followView;
    private final TextView messageView;
    private final TextView reportView;
    private final TextView manageView;
    private final View actionsView;

    public FMUserInfoDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_fm_user_info);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        setCanceledOnTouchOutside(true);
        portraitView = findViewById(R.id.fm_user_info_portrait);
        nameView = findViewById(R.id.fm_user_info_name);
        idView = findViewById(R.id.fm_user_info_id);
        actionsView = findViewById(R.id.fm_user_info_actions);
        followView = findViewById(R.id.fm_user_info_follow);
        messageView = findViewById(R.id.fm_user_info_message);
        reportView = findViewById(R.id.fm_user_info_report);
        manageView = findViewById(R.id.fm_user_info_manage);
        portraitView.setOnClickListener(this);
        followView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        manageView.setOnClickListener(this);
        setOnDismissListener(dialog -> presenter.detach());
    }

    /**
     * Shows user (of the room live); index is the card's position, which only goes to tracking.
     * An anonymous user is shown under anonymousText, without actions.
     */
    public void setUserData(UserModel user, LiveModel live, boolean anonymous, String anonymousText, int index) {
        if (user == null) {
            return;
        }
        if (anonymous) {
            nameView.setText(anonymousText == null ? "" : anonymousText);
            idView.setText("");
            actionsView.setVisibility(View.GONE);
            return;
        }
        nameView.setText(user.nick);
        idView.setText(getContext().getString(R.string.fm_user_info_id, user.id));
        if (!TextUtils.isEmpty(user.portrait)) {
            ImageLoader2.loadImage(user.portrait, portraitView);
        }
        presenter.attachView(this);
        presenter.loadUser(user, live, false, index);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fm_user_info_portrait) {
            presenter.openProfile();
        } else if (id == R.id.fm_user_info_follow) {
            presenter.followUser();
        } else if (id == R.id.fm_user_info_message) {
            presenter.openMessage();
        } else if (id == R.id.fm_user_info_report) {
            presenter.openReport();
        } else if (id == R.id.fm_user_info_manage) {
            presenter.openManageDialog();
        }
    }

    @Override
    public void dismissView() {
        dismiss();
    }

    @Override
    public void onFollowSuccess() {
        setFollowState(true);
    }

    @Override
    public void setFollowEnabled(boolean enabled) {
        followView.setEnabled(enabled);
    }

    @Override
    public void setMessageVisible(boolean visible) {
        messageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFollowVisible(boolean visible) {
        followView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setReportVisible(boolean visible) {
        reportView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFollowState(boolean followed) {
        followView.setText(followed ? R.string.fm_user_info_followed : R.string.fm_user_info_follow);
        followView.setSelected(followed);
    }

    @Override
    public void setManageVisible(boolean visible) {
        manageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSelfView(boolean self) {
        actionsView.setVisibility(self ? View.GONE : View.VISIBLE);
    }
}
