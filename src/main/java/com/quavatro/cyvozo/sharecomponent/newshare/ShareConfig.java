package com.quavatro.cyvozo.sharecomponent.newshare;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.sharecomponent.R;

/**
 * Share settings: the texts used when a share template gives none, and the display name of a
 * platform key ("weixin", "weixin_zone", "qq", "qq_zone", "weibo") as the share buttons show it.
 */
public class ShareConfig {

    public static final int DEFAULT_SHARE_TEXT = R.string.share_default_text;
    public static final int DEFAULT_SHARE_TEXT_SELF = R.string.share_default_text_self;

    /**
     * The button name of a platform key; "" for an unknown key.
     */
    public static String getPlatformName(String platform) {
        if (platform == null) {
            return "";
        }
        switch (platform) {
            case "weixin":
                return AppContext.getString(R.string.share_wechat);
            case "weixin_zone":
                return AppContext.getString(R.string.share_friendcircle);
            case "qq":
                return AppContext.getString(R.string.share_qq);
            case "qq_zone":
                return AppContext.getString(R.string.share_qqzone);
            case "weibo":
                return AppContext.getString(R.string.share_sinaweibo);
            default:
                return "";
        }
    }
}
