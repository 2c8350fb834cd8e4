package com.quavatro.cyvozo.business.user.account.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.user.account.view.dialog.BuyWxDialog;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.usercenter.R;

/**
 * The home page's WeChat row: hidden when the user offers no WeChat; shows the WeChat id once it
 * was bought, else the unlock price, and a tap opens the buy dialog.
 */
public class UserWxView extends LinearLayout implements View.OnClickListener {

    private final TextView textView;
    private UserModel user;
    private UserModel.WechatInfo info;

    public UserWxView(Context context) {
        this(context, null);
    }

    public UserWxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        addView(textView);
        setOnClickListener(this);
        setVisibility(GONE);
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public void setData(UserModel.WechatInfo info) {
        this.info = info;
        if (info == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (info.paid_info != null) {
            textView.setText(getResources().getString(R.string.chat5_user_wx_id, info.paid_info.wechat_id));
        } else {
            textView.setText(getResources().getString(R.string.chat5_user_wx_unlock, info.unlock_cost));
        }
    }

    @Override
    public void onClick(View v) {
        if (info == null || info.paid_info != null || user == null || !(getContext() instanceof Activity)) {
            return;
        }
        new BuyWxDialog((Activity) getContext(), user, info.unlock_cost).show();
    }
}
