/*
 * Fixes the QQ entry's localized title and selector icon from app resources; a concrete subclass
 * must still implement onShare.
 */
package com.quavatro.cyvozo.sharecomponent.share.view.platform;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.sharecomponent.R;

/**
 * 分享项 qq
 * <p>qq分享的具体实现需要放在调用者项目中
 */
public abstract class QqShareItem extends ShareItem {

    public QqShareItem() {
        super(AppContext.getString(R.string.share_qq), R.drawable.qq_share_selector);
    }

}
