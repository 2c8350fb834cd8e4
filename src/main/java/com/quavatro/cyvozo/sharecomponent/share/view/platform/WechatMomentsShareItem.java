/*
 * Fixes the WeChat Moments entry's localized title and selector icon from app resources; a
 * concrete subclass must still implement onShare.
 */
package com.quavatro.cyvozo.sharecomponent.share.view.platform;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.sharecomponent.R;

/**
 * 分享项 微信朋友圈
 * <p>微信朋友圈分享的具体实现需要放在调用者项目中
 */
public abstract class WechatMomentsShareItem extends ShareItem {

    public WechatMomentsShareItem() {
        super(AppContext.getString(R.string.share_friendcircle), R.drawable.wechat_quan_share_selector);
    }

}
