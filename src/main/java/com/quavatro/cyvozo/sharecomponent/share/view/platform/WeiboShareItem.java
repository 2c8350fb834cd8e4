/*
 * Fixes the Weibo entry's localized title and selector icon from app resources; a concrete
 * subclass must still implement onShare.
 */
package com.quavatro.cyvozo.sharecomponent.share.view.platform;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.sharecomponent.R;

/**
 * 分享项 新浪微博
 * <p>新浪微博分享的具体实现需要放在调用者项目中
 */
public abstract class WeiboShareItem extends ShareItem {

    public WeiboShareItem() {
        super(AppContext.getString(R.string.share_sinaweibo), R.drawable.weibo_share_selector);
    }

}
