package com.quavatro.cyvozo.sharecomponent.newshare.item;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.sharecomponent.R;
import com.wellara.share.sdk.core.ShareManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The share targets every share dialog offers, in the order shown.
 */
public class ShareItemRegistry {

    public static List<ShareItem> getShareItems() {
        List<ShareItem> items = new ArrayList<>();
        items.add(new ShareItem(ShareManager.WECHAT, AppContext.getString(R.string.share_wechat), R.drawable.wechat_share_selector));
        items.add(new ShareItem(ShareManager.WECHAT_MOMENTS, AppContext.getString(R.string.share_friendcircle), R.drawable.wechat_quan_share_selector));
        items.add(new ShareItem(ShareManager.QQ, AppContext.getString(R.string.share_qq), R.drawable.qq_share_selector));
        items.add(new ShareItem(ShareManager.QZONE, AppContext.getString(R.string.share_qqzone), R.drawable.qq_zone_share_selector));
        items.add(new ShareItem(ShareManager.WEIBO, AppContext.getString(R.string.share_sinaweibo), R.drawable.weibo_share_selector));
        return items;
    }
}
