/*
 * Builds a grid of share buttons and routes each tap to its share item, then reports a tracking
 * event. One of the two init methods fills the item list. setData then inflates one view per item
 * and wires clicks that share the stored shareData. bindClickListeners can instead rebind the same
 * child views to an explicit message, matching children to items by index. The contributor saved
 * by setData, the optional shareData and the external click listener are shared by both click
 * paths and by the tracking helpers.
 */
package com.quavatro.cyvozo.sharecomponent.business.contributelist;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.sdk.core.ShareMessage;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.ShareContributorBean;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareAction;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareCopyUrl;
import com.quavatro.cyvozo.sharecomponent.track.ShareTracker;
import com.quavatro.cyvozo.sharecomponent.ui.items.CopyLinkItem;
import com.quavatro.cyvozo.sharecomponent.ui.items.FriendCircleShareItem;
import com.quavatro.cyvozo.sharecomponent.ui.items.QqShareItem;
import com.quavatro.cyvozo.sharecomponent.ui.items.QzoneShareItem;
import com.quavatro.cyvozo.sharecomponent.ui.items.ShareItem;
import com.quavatro.cyvozo.sharecomponent.ui.items.WechatShareItem;
import com.quavatro.cyvozo.sharecomponent.ui.items.WeiboShareItem;
import com.quavatro.cyvozo.sharecomponent.ui.items.extra.CompactExtraShareItem;
import com.quavatro.cyvozo.sharecomponent.ui.items.extra.ExtraShareItem;

import java.util.Arrays;
import java.util.List;

public class ShareGridLayout extends GridLayout {

    /**
     * Order matters: setData adds child views in this order, and bindClickListeners pairs child i
     * with item i, so the list must not change between the two calls.
     */
    private List<ShareItem> shareItems;
    private ItemClickListener itemClickListener;

    /**
     * Saved by setData; used only to fill tracking fields, which stay empty when it or its user
     * model is null.
     */
    private ShareContributorBean contributor;

    /**
     * When null, the setData click path stops before sharing or tracking. trackShare also reads it
     * to choose the reported method.
     */
    private ShareMessage shareData;

    public ShareGridLayout(Context context) {
        super(context);
    }

    public ShareGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Seven items including copy-link; replaces any list set earlier, but views already added by
     * setData are not rebuilt.
     */
    public void initFullShareItems() {
        shareItems = Arrays.asList(
                new WeiboShareItem(),
                new WechatShareItem(),
                new FriendCircleShareItem(),
                new QqShareItem(),
                new QzoneShareItem(),
                new CopyLinkItem(),
                new ExtraShareItem());
    }

    /**
     * Four items; this variant has no copy-link item, so only trackShare can run for it.
     */
    public void initShortShareItems() {
        shareItems = Arrays.asList(
                new WeiboShareItem(),
                new WechatShareItem(),
                new FriendCircleShareItem(),
                new CompactExtraShareItem());
    }

    public void setShareData(ShareMessage shareData) {
        this.shareData = shareData;
    }

    /**
     * Needs one of the init methods to have run first. Each call appends views without removing
     * existing ones, so calling it twice duplicates the grid.
     */
    public void setData(Dialog dialog, ShareContributorBean contributor) {

        if (dialog == null || CollectionUtils.isEmpty(shareItems)) return;
        this.contributor = contributor;

        for (final ShareItem item : shareItems) {
            final View view = item.createView(getContext(), dialog.getLayoutInflater());
            view.setOnClickListener(v -> onItemClicked(item, dialog, v));

            LayoutParams layoutParams = new LayoutParams();
            // Each cell is a quarter of the screen width, e.g. 1080 px gives 270 px per item.
            layoutParams.width = WindowUtils.getScreenWidth(getContext()) / 4;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            addView(view, layoutParams);
        }
    }

    /**
     * The dialog is dismissed only for enabled items, but the external listener is told about the
     * tap either way.
     */
    private void onItemClicked(ShareItem item, Dialog dialog, View v) {
        if (item.isEnabled()) {
            dialog.dismiss();
        }
        if (itemClickListener != null)
            itemClickListener.OnClick(item.getType());
        // Without share data nothing is shared and no tracking event is sent.
        if (shareData == null) return;
        item.share(dialog, shareData);

        // Copy-link taps report the copy event; all other items go to trackShare.
        if (item instanceof CopyLinkItem) {
            trackCopyUrl();
        } else {
            trackShare(item);
        }
    }

    /**
     * Replaces the listeners set by setData so taps share the given message instead of the
     * shareData field. It does nothing if there is no dialog, no child views, or the item count
     * differs from the child count.
     */
    public void bindClickListeners(ShareMessage message, Dialog dialog) {
        if (dialog == null || getChildCount() == 0) {
            return;
        }

        if (shareItems.size() != getChildCount()) {
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            final ShareItem shareItem = shareItems.get(i);
            v.setOnClickListener(v1 -> {
                onShareItemClicked(shareItem, dialog, message, v1);
            });
        }
    }

    /**
     * Unlike onItemClicked, this always shares the passed message and always calls trackShare,
     * even for the copy-link item.
     */
    private void onShareItemClicked(ShareItem item, Dialog dialog, ShareMessage message, View v) {
        if (item.isEnabled()) {
            dialog.dismiss();
        }

        if (itemClickListener != null)
            itemClickListener.OnClick(item.getType());

        item.share(dialog, message);
        trackShare(item);
    }

    private void trackCopyUrl() {
        String liveId = "";
        if (contributor != null && contributor.getUserModel() != null) {
            liveId = String.valueOf(contributor.getUserModel().id);
        }
        TrackShareCopyUrl trackShareCopyUrl = new TrackShareCopyUrl();
        trackShareCopyUrl.live_uid = liveId;
        ShareTracker.report(trackShareCopyUrl);
    }

    /**
     * The platform stays empty for items other than the four checked ones, for example the Weibo,
     * copy-link and extra items. The type is always gift_contribution.
     */
    private void trackShare(ShareItem item) {
        String platform = "";
        if (item instanceof WechatShareItem) {
            platform = "weixin";
        } else if (item instanceof FriendCircleShareItem) {
            platform = "weixin_zone";
        } else if (item instanceof QqShareItem) {
            platform = "qq";
        } else if (item instanceof QzoneShareItem) {
            platform = "qq_zone";
        }
        String type = "gift_contribution";

        String obj_uid = "";
        String role = "user";
        if (contributor != null && contributor.getUserModel() != null) {
            obj_uid = String.valueOf(contributor.getUserModel().id);
            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            // The role becomes liver when the contributor is the logged-in user, e.g. contributor
            // id 42 and login uid 42.
            if (contributor.getUserModel().id == loginService.getUid()) {
                role = "liver";
            }
        }
        String method;
        // On the setData path shareData is always non-null here, so 5 is sent; 0 can only come
        // from the bindClickListeners path.
        if (shareData != null) {
            method = "5";
        } else {
            method = "0";
        }
        TrackShareAction shareAction = new TrackShareAction();
        shareAction.platform = platform;
        shareAction.type = type;
        shareAction.obj_uid = obj_uid;
        shareAction.role = role;
        shareAction.method = method;
        shareAction.timestamp = String.valueOf(System.currentTimeMillis() * 1000);
        ShareTracker.report(shareAction);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Receives the tapped item's type before the share runs.
     */
    public interface ItemClickListener {
        void OnClick(int shareTpe);
    }
}
