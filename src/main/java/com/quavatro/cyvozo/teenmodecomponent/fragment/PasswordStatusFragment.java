/*
 * Shows whether teen mode is on, using the "Mode" argument, and leads to the matching password
 * step. toStateOpen shows the open state, and its button goes to password verification; any other
 * mode, including a missing argument, shows the closed state, and its button goes to password
 * setup. The next step is handed to the hosting PasswordActivity as a new PasswordInputFragment
 * with the chosen Action.
 */
package com.quavatro.cyvozo.teenmodecomponent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.teenmodecomponent.R;
import com.quavatro.cyvozo.teenmodecomponent.activity.PasswordActivity;
import com.quavatro.cyvozo.teenmodecomponent.api.Action;

public class PasswordStatusFragment extends BaseFragment implements View.OnClickListener {
    private Action mode;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.password_status_fragment, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        if (getArguments() != null) {
            mode = (Action) getArguments().getSerializable("Mode");
        }
        bindStatus();
    }

    private void bindStatus() {
        // Any mode other than toStateOpen, including null when there are no arguments, is shown as
        // the closed state.
        boolean isOpen = mode == Action.toStateOpen;

        ((Button) rootView.findViewById(R.id.btn_bottom)).setText(isOpen ? R.string.settings_teen_close : R.string.settings_teen_open);
        ((ImageView) rootView.findViewById(R.id.password_status_img)).setImageResource(isOpen ? R.drawable.user_password_state_open : R.drawable.user_password_state_close);
        ((TextView) rootView.findViewById(R.id.password_status_txt)).setText(isOpen ? "青少年模式已开启" : "青少年模式未开启");
        ((TextView) rootView.findViewById(R.id.password_status_tip1)).setText("在青少年模式中，我们精选了一批适合未成年人观看的优质内容，且无法进行充值打赏、购买兑换、弹幕评论、视频直播等互动性操作。");
        ((TextView) rootView.findViewById(R.id.password_status_tip2)).setText("每日22时至次日6时将无法使用，单日累计使用时长超过40分钟，需要输入监护密码才能继续使用。");

        rootView.findViewById(R.id.btn_bottom).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Open state leads to toVerify, the path that turns teen mode off; closed state leads to
        // toSet, the path that turns it on.
        if (v.getId() == R.id.btn_bottom) {
            if (mode == Action.toStateOpen) {
                openVerifyPassword();
            } else {
                openSetPassword();
            }
        }
    }

    private void openSetPassword() {
        PasswordInputFragment nextFragment = new PasswordInputFragment();
        FragmentActivity activity = getActivity();
        // The page changes only when hosted by PasswordActivity; in any other activity the click
        // does nothing.
        if (activity instanceof PasswordActivity) {
            ((PasswordActivity) activity).replacePage(nextFragment, Action.toSet);
        }
    }

    private void openVerifyPassword() {
        PasswordInputFragment nextFragment = new PasswordInputFragment();
        FragmentActivity activity = getActivity();
        // Same host check as openSetPassword, with toVerify as the mode for the new page.
        if (activity instanceof PasswordActivity) {
            ((PasswordActivity) activity).replacePage(nextFragment, Action.toVerify);
        }
    }
}
