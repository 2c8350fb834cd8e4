/*
 * Fixes the QQ Zone entry's localized title and selector icon from app resources; a concrete
 * subclass must still implement onShare.
 */
package com.quavatro.cyvozo.sharecomponent.share.view.platform;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.sharecomponent.R;

/**
 * 分享项 qq空间
 * <p>qq空间分享的具体实现需要放在调用者项目中
 */
public abstract class QqZoneShareItem extends ShareItem {

    public QqZoneShareItem() {
        super(AppContext.getString(R.string.share_qqzone), R.drawable.qq_zone_share_selector);
    }

}
