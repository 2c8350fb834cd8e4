package com.quavatro.cyvozo.business.user.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.usercenter.R;

/**
 * Shows what a WeChat purchase unlocked (title, WeChat id, the buyer's note and tips); hidden
 * until a purchase's details arrive.
 */
public class UserWxResultView extends LinearLayout {

    private final TextView titleView;
    private final TextView wechatView;
    private final TextView noteView;
    private UserModel user;

    public UserWxResultView(Context context) {
        this(context, null);
    }

    public UserWxResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        wechatView = new TextView(context);
        noteView = new TextView(context);
        addView(titleView);
        addView(wechatView);
        addView(noteView);
        setVisibility(GONE);
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public void setData(UserModel.PaidInfo info) {
        if (info == null) {
            setVisibility(GONE);
            return;
        }
        if (user != null && user.wechat_info != null) {
            user.wechat_info.paid_info = info;
        }
        titleView.setText(info.title);
        wechatView.setText(getResources().getString(R.string.chat5_user_wx_id, info.wechat_id));
        StringBuilder note = new StringBuilder();
        if (info.secret_key != null) {
            note.append(info.secret_key);
        }
        if (info.tips != null) {
            note.append(note.length() > 0 ? "\n" : "").append(info.tips);
        }
        noteView.setText(note);
        setVisibility(VISIBLE);
    }
}
