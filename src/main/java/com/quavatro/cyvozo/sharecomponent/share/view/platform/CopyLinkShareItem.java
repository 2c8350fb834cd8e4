/*
 * Fixes the copy-link entry's title and icon from app resources; a concrete subclass must still
 * supply onShare to perform the copy.
 */
package com.quavatro.cyvozo.sharecomponent.share.view.platform;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.sharecomponent.R;

/**
 * 分享项 复制链接
 * <p>复制链接分享的具体实现需要放在调用者项目中
 */
public abstract class CopyLinkShareItem extends ShareItem {

    public CopyLinkShareItem() {
        super(AppContext.getString(R.string.share_copy_link), R.drawable.copy_icon);
    }

}
