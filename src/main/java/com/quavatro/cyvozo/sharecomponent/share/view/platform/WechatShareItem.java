/*
 * Fixes the WeChat entry's localized title and selector icon from app resources; a concrete
 * subclass must still implement onShare.
 */
package com.quavatro.cyvozo.sharecomponent.share.view.platform;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.sharecomponent.R;

/**
 * 分享项 微信
 * <p>微信分享的具体实现需要放在调用者项目中
 */
public abstract class WechatShareItem extends ShareItem {

    public WechatShareItem() {
        super(AppContext.getString(R.string.share_wechat), R.drawable.wechat_share_selector);
    }

}
