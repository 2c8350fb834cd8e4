/*
 * A horizontal radio group of share channel buttons inflated from a layout. On construction it
 * hides the WeChat, QQ and Weibo buttons whose apps their SDKs report as not installed.
 * getShareTarget turns the checked button into the numeric target used by ShareChannelNames: 1 QQ,
 * 2 QQ zone, 3 WeChat, 4 moments, 5 Weibo, -1 none.
 */
package com.quavatro.cyvozo.dynamiccomponent.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.quavatro.cyvozo.dynamiccomponent.R;
import com.sina.weibo.sdk.WbSdk;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class ShareGroupView extends RadioGroup {

    public ShareGroupView(Context context) {
        super(context);
        initView();
    }

    public ShareGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflating into this group must come before the hiding step, because findViewById there
        // needs the child buttons.
        LayoutInflater.from(getContext()).inflate(R.layout.component_view_share_group, this);
        setOrientation(RadioGroup.HORIZONTAL);
        hideUninstalledChannels();
    }

    /**
     * 隐藏未安装的渠道
     */
    private void hideUninstalledChannels() {

        View wx_circle = findViewById(R.id.btn_wx_circle);
        View wx = findViewById(R.id.btn_wx);

        View qq = findViewById(R.id.btn_qq);
        View qq_zone = findViewById(R.id.btn_qq_zone);

        View weibo = findViewById(R.id.btn_weibo);

        //微信
        IWXAPI wxapi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        boolean weixininstall = wxapi.isWXAppInstalled();
        // One install check hides both buttons of that app, chat and moments alike.
        if (!weixininstall) {
            wx.setVisibility(View.GONE);
            wx_circle.setVisibility(View.GONE);
        }

        //qq
        Tencent tc = Tencent.createInstance("YOUR_QQ_APP_ID", getContext());
        boolean qqinstall = tc.isQQInstalled(getContext());
        if (!qqinstall) {
            qq.setVisibility(View.GONE);
            qq_zone.setVisibility(View.GONE);
        }
        //微博
        if (!WbSdk.isWbInstall(getContext())) {
            weibo.setVisibility(View.GONE);
        }
    }


    /**
     * 获取对应的分享对象
     */
    public int getShareTarget() {
        // With nothing checked the id is -1, so no branch matches and -1 is returned.
        int id = getCheckedRadioButtonId();
        if (id == R.id.btn_wx_circle) {//朋友圈
            return 4;
        } else if (id == R.id.btn_wx) {//微信
            return 3;
        } else if (id == R.id.btn_qq) {//qq
            return 1;
        } else if (id == R.id.btn_qq_zone) {//qq空间
            return 2;
        } else if (id == R.id.btn_weibo) {//weibo
            return 5;
        } else {
            return -1;
        }
    }

}
