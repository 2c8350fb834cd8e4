/*
 * Builds and shows the share dialog for a feed message. A factory picks the dialog's action items
 * from the message's type and owner. The private constructor creates a DynamicNewShareDialog with
 * the registry's share items and those actions. share() asks the server for share info and, if the
 * request succeeds and the activity is still alive, fills the dialog's ShareMessage and shows it.
 * Query methods report whether a channel item is selected or offers the cooperate action.
 */
package com.quavatro.cyvozo.dynamiccomponent.share;

import android.app.Activity;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.sdk.core.ShareImage;
import com.wellara.share.sdk.core.ShareMessage;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicShareEntity;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicItemConverter;
import com.quavatro.cyvozo.dynamiccomponent.net.DynamicNetManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareActionItem;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareDefaultItem;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareDeleteItem;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareItem;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareItemRegistry;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareQuickItem;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareReportItem;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareTopItem;
import com.quavatro.cyvozo.sharecomponent.newshare.dynamic.DynamicNewShareDialog;

import java.util.ArrayList;
import java.util.List;

public class DynamicShareManager {

    /**
     * Static and mutable, shared by every instance; it is read only when the action list is built,
     * so changing it affects only managers created afterwards.
     */
    public static boolean showExtraItem = true;

    private DynamicNewShareDialog shareDialog;
    private Activity activity;


    /**
     * Uses the one-argument builder, which always includes the default item.
     */
    public static DynamicShareManager create(Activity activity, DynamicMessageEntity messageEntity) {
        List<ShareItem> allItems = ShareItemRegistry.getShareItems();
        List<ShareActionItem> channels = buildChannels(messageEntity);
        return new DynamicShareManager(activity, allItems, channels, messageEntity);
    }

    private DynamicMessageEntity messageEntity;
    private ShareMessage shareContent;

    public static DynamicShareManager createWithDefaults(Activity activity, DynamicMessageEntity messageEntity) {
        List<ShareItem> allItems = ShareItemRegistry.getShareItems();
        List<ShareActionItem> channels = buildChannels(messageEntity, showExtraItem);
        return new DynamicShareManager(activity, allItems, channels, messageEntity);
    }

    /**
     * Quick share always comes first, until the top item is inserted before it. For example, a
     * type-5 single-media message from another user gives [Top, Quick, Default, Report]. A null
     * message or user gives just [Quick].
     */
    static List<ShareActionItem> buildChannels(DynamicMessageEntity messageEntity, boolean show) {
        List<ShareActionItem> actionItems = new ArrayList<>();
        actionItems.add(new ShareQuickItem());
        if (messageEntity != null && messageEntity.user != null) {
            int type = messageEntity.type;
            if (isSingleMediaMessage(messageEntity)) {
                actionItems.add(new ShareDefaultItem());
            }
            if (isSelf(messageEntity.user)) {
                actionItems.add(new ShareDeleteItem());
            } else {
                actionItems.add(new ShareReportItem());
            }
            if (isMomentType(type) && show) {
                actionItems.add(0, new ShareTopItem());
            }
        }
        return actionItems;
    }

    /**
     * Unlike the two-argument version, Default is always added and comes first. For example, the
     * user's own type-4 message with showExtraItem set gives [Top, Default, Quick, Delete].
     */
    private static List<ShareActionItem> buildChannels(DynamicMessageEntity messageEntity) {
        List<ShareActionItem> actionItems = new ArrayList<>();
        actionItems.add(new ShareDefaultItem());
        actionItems.add(new ShareQuickItem());
        if (messageEntity != null && messageEntity.user != null) {
            int type = messageEntity.type;
            boolean isMomentType = false;
            if (type == 5 || type == 4) {
                isMomentType = true;
            }

            // The message is the user's own when the logged-in uid equals the message author's id;
            // that decides delete versus report.
            boolean isSelf = ServiceLocator.getInstance().getService(LoginService.class).getUid() == messageEntity.user.id;
            if (isSelf) {
                actionItems.add(new ShareDeleteItem());
            } else {
                actionItems.add(new ShareReportItem());
            }

            if (isMomentType && showExtraItem) {
                actionItems.add(0, new ShareTopItem());
            }
        }
        return actionItems;
    }

    /**
     * The feed item type comes from DynamicItemConverter: 1002 always qualifies, and 1004
     * qualifies only with exactly one attachment. For example, 1004 with two attachments gives
     * false, and so does 1004 with null content.
     */
    private static boolean isSingleMediaMessage(DynamicMessageEntity messageEntity) {
        int type = DynamicItemConverter.resolveFeedItemType(messageEntity);
        if (type == 1002) {
            return true;
        } else if (type == 1004 && messageEntity.content != null) {
            List attachments = messageEntity.content.attachments;
            return attachments != null && attachments.size() == 1;
        }
        return false;
    }

    private static boolean isSelf(UserModel user) {
        LoginService accountService = ServiceLocator.getInstance().getService(LoginService.class);
        return accountService.getUid() == user.id;
    }

    private DynamicShareManager(Activity activity,
                                List<ShareItem> allItems,
                                List<ShareActionItem> channels,
                                DynamicMessageEntity messageEntity) {
        this.messageEntity = messageEntity;
        this.activity = activity;
        shareDialog = new DynamicNewShareDialog(activity, allItems, channels);
    }

    public void setOnItemClickListener(DynamicNewShareDialog.ShareItemClickListener listener) {
        shareDialog.setOnItemClickListener(listener);
    }

    /**
     * Does nothing when there is no message or author. feed_id must be a decimal string, since
     * Long.parseLong throws otherwise. Empty text is replaced by a default sentence built from the
     * author's nick.
     */
    public void share() {
        if (messageEntity == null || messageEntity.user == null) {
            return;
        }
        String realContent = messageEntity.content.text;

        String name = UserListUtils.getNickOrDefault(messageEntity.user.nick, messageEntity.user.id);

        requestAndShow(5, messageEntity.user.id, name,
                Long.parseLong(messageEntity.feed_id), messageEntity.user.portrait,
                name + "的示例App动态", TextUtils.isEmpty(realContent) ? name + "刚刚为你发布了新动态，等你来打call~" : realContent);

    }

    /**
     * The portrait is resolved to an image address before the request. Subscribing starts the
     * request, and the dialog appears only when a response arrives in doOnNext.
     */
    private void requestAndShow(int type, int creator, String creator_name, long feed_id, String portrait, String title, String shareContent) {
        HostResolver resolver = ServiceLocator.getInstance().getService(HostResolver.class);
        String address = resolver.resolve(portrait);
        DynamicNetManager.shareFeed(type, creator, creator_name, feed_id)
                .doOnNext(httpResponse2 ->
                        setShareDataAndShow(address, title, shareContent, httpResponse2))
                .subscribe(new DefaultSubscriber("DynamicShareManager-->setShareDataAndShow"));

    }

    /**
     * Returns silently if the activity is finishing or destroyed, the response failed, or it has
     * no entity. Otherwise share_addr becomes the link and feed_id the shareId, and the message is
     * kept for getShareContent, which returns null until then.
     */
    private void setShareDataAndShow(String imageUrl, String title, String shareContent, HttpResponse2 httpResponse2) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        DynamicShareEntity shareInfo = null;
        if ((httpResponse2 != null) && httpResponse2.isSuccess()) {
            shareInfo = (DynamicShareEntity) httpResponse2.getResultEntity();
        }
        if (shareInfo == null) {
            return;
        }
        ShareImage image = ShareImage.fromUrl(imageUrl);
        this.shareContent = new ShareMessage(image, title, shareContent, shareInfo.share_addr);
        this.shareContent.shareId = messageEntity.feed_id;
        shareDialog.setShareMessage(this.shareContent);
        show();
    }

    public ShareMessage getShareContent() {
        return this.shareContent;
    }

    public void show() {
        // Prevents a second show when share is called again while the dialog is open.
        if (shareDialog.isShowing()) {
            return;
        }
        shareDialog.show();
    }

    public void dismiss() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /**
     * 是否选择了渠道
     */
    public boolean hasSelectedChannel() {
        if (shareDialog != null) {
            return containsSelectedChannel(shareDialog.getChannelItems());
        }
        return false;
    }

    /**
     * Whether the menu offers the cooperate (record together) action.
     */
    public boolean isCooperateSupported() {
        if (shareDialog == null) {
            return false;
        }
        // True as soon as any action item in the dialog reports isCooperate; false when there is
        // no dialog.
        for (ShareActionItem item : shareDialog.getChannelItems()) {
            if (item.isCooperate()) {
                return true;
            }
        }
        return false;
    }

    private boolean containsSelectedChannel(List<ShareActionItem> channels) {
        for (ShareActionItem item : channels) {
            if (item.isSelected()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isMomentType(int type) {
        return type == 5 || type == 4;
    }
}
