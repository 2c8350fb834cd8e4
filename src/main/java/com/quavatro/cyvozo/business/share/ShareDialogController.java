/*
 * Builds a share dialog from the registry's share items and fetches a share address over HTTP
 * before filling in the message and showing the dialog. Type 3 asks UserShareApi for home share
 * data and adds a uid query to the address, while type 6 asks UserDynamicNetManager for a feed's
 * share data. Any other type only sets the dialog type and shows nothing. The controller is the
 * dialog's click listener: it passes clicks on to an optional outer listener, copies links or
 * template text for action items, and sends tracking events. Those events use the creator id and
 * name saved by the latest showShareDialog call.
 */
package com.quavatro.cyvozo.business.share;

import android.app.Activity;

import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.sdk.core.ShareImage;
import com.wellara.share.sdk.core.ShareMessage;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.ClipboardUtils;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicShareEntity;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareAction;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.sharecomponent.api.ShareFacade;
import com.quavatro.cyvozo.sharecomponent.api.entity.HomeShareDataModel;
import com.quavatro.cyvozo.sharecomponent.newshare.dynamic.DynamicNewShareDialog;
import com.quavatro.cyvozo.sharecomponent.newshare.item.AltShareActionItem;
import com.quavatro.cyvozo.sharecomponent.newshare.item.CopyLinkItem;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareActionItem;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareItem;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareItemRegistry;
import com.quavatro.cyvozo.sharecomponent.platform.PlatformNames;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogController implements DynamicNewShareDialog.ShareItemClickListener {
    private DynamicNewShareDialog dialog;

    private int creatorId;
    private String creatorName;

    private boolean pendingRequest;


    private DynamicNewShareDialog.ShareItemClickListener outClickListener;


    /**
     * The dialog starts with every item the registry returns and a single copy-link action.
     */
    public static ShareDialogController create(Activity activity) {
        List<ShareItem> items = ShareItemRegistry.getShareItems();

        List<ShareActionItem> shareActionItems = new ArrayList<>();
        shareActionItems.add(new CopyLinkItem());

        return new ShareDialogController(activity, items, shareActionItems);
    }

    private ShareDialogController(Activity activity, List<ShareItem> shareItems, List<ShareActionItem> actionItems) {
        // Registering this controller means every click in the dialog reaches onShareItemClick or
        // onShareActionClick here before anything is forwarded.
        dialog = new DynamicNewShareDialog(activity, shareItems, actionItems);
        dialog.setOnItemClickListener(this);
    }

    /**
     * The outer listener is optional. While it is null, clicks are handled only by this
     * controller.
     */
    public void setOutClickListener(DynamicNewShareDialog.ShareItemClickListener listener) {
        this.outClickListener = listener;
    }


    public void showShareDialog(int type, int creatorId, String creatorName, long feed_id, String imageUrl, String title, String desc) {
        // The creator is stored before the request starts, so copy, template and tracking actions
        // use it even if they fire before the response arrives.
        this.creatorId = creatorId;
        this.creatorName = creatorName;

        // The image URL is resolved once through HostResolver, and both branches share the result.
        final String url = ServiceLocator.getInstance().getService(HostResolver.class).resolve(imageUrl);

        dialog.setType(type);

        switch (type) {
            case 3:
                // Only this branch sets the flag and nothing clears it. Share item clicks are
                // therefore tracked only after a type 3 request has been made on this controller.
                this.pendingRequest = true;
                // The callback is null because the result comes through the returned Observable.
                UserShareApi.requestHomeShareData(creatorId, creatorName, null)
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnNext(it -> {
                            // The creator id is passed on as the uid that goes into the share
                            // address.
                            this.onHomeShareData(creatorId, url, title, desc, it);
                        })
                        .subscribe(new DefaultSubscriber("setShareDataAndShow1"));
                break;
            case 6:
                // For type 6 the response is also delivered on the main scheduler, as in the
                // type 3 branch.
                UserDynamicNetManager.requestDynamicShare(type, creatorId, creatorName, feed_id)
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnNext(it -> {
                            this.onDynamicShareData(url, title, desc, it);
                        })
                        .subscribe(new DefaultSubscriber("setShareDataAndShow2"));
                break;
        }
    }

    private void onHomeShareData(int userId, String imageModelURL, String title, String desc, HttpResponse2<HomeShareDataModel> response) {
        // A null, failed or empty response gives an empty address. Otherwise the uid is appended:
        // a share_addr of "S" with userId 42 becomes "S?uid=42".
        String shareUrl = (response == null || !response.isSuccess() || response.getResultEntity() == null) ? "" : response.getResultEntity().share_addr + "?uid=" + userId;
        ShareImage image = ShareImage.fromUrl(imageModelURL);
        ShareMessage shareMessage = new ShareMessage(image, title, desc, shareUrl);
        this.dialog.setShareMessage(shareMessage);

        // Home shares get the alternative action item, while feed shares get the copy-link item
        // instead.
        this.dialog.setChannelItems(buildAltItems());

        // The dialog is shown even when the request failed, with an empty share address.
        this.show();
    }

    private void onDynamicShareData(String imageModelURL, String title, String desc, HttpResponse2<DynamicShareEntity> response) {
        String shareAddr = (response == null || !response.isSuccess() || response.getResultEntity() == null) ? "" : response.getResultEntity().share_addr;
        ShareImage image = ShareImage.fromUrl(imageModelURL);
        ShareMessage shareMessage = new ShareMessage(image, title, desc, shareAddr);
        this.dialog.setShareMessage(shareMessage);

        // Unlike the home branch, the address is used exactly as returned, with no uid appended.
        this.dialog.setChannelItems(buildDefaultItems());

        this.show();
    }

    private List<ShareActionItem> buildDefaultItems() {
        List<ShareActionItem> items = new ArrayList<>();
        items.add(new CopyLinkItem());
        return items;
    }

    private List<ShareActionItem> buildAltItems() {
        List<ShareActionItem> items = new ArrayList<>();
        items.add(new AltShareActionItem());
        return items;
    }

    public void show() {
        // This skips a second show call while the dialog is already visible.
        if (dialog.isShowing()) return;
        dialog.show();
    }

    private void copyShareLink() {
        ShareMessage shareMessage = dialog.getShareMessage();
        // Before a response has set the message, copying does nothing and nothing is tracked.
        if (shareMessage == null) return;
        ClipboardUtils.copyText(AppContext.getContext(), shareMessage.url);
        // The platform value -1 is never read, because trackShare ignores the platform on the copy
        // path.
        trackShare(creatorId, true, -1);
    }

    @Override
    public void onShareItemClick(ShareItem shareItem) {
        // Clicks are forwarded first, whether or not they will be tracked.
        if (outClickListener != null) {
            outClickListener.onShareItemClick(shareItem);
        }

        if (!pendingRequest) return;

        int platformValue = shareItem.type;
        this.trackShare(creatorId, false, platformValue);
    }

    @Override
    public void onShareActionClick(ShareActionItem shareItem) {
        // Copy link is checked first and template second; any other action goes to the outer
        // listener.
        if (shareItem.isCopyLink()) {
            copyShareLink();
        } else if (shareItem.isTemplate()) {
            ShareFacade service = ServiceLocator.getInstance().getService(ShareFacade.class);
            // If no share service is registered, nothing is copied.
            if (service == null) return;
            String templateText = service.buildTemplateText(creatorName, creatorId, "");
            ClipboardUtils.copyText(AppContext.getContext(), templateText);
        } else {
            //其他直接回调出去吧
            if (outClickListener != null) {
                outClickListener.onShareActionClick(shareItem);
            }
        }
    }

    private void trackShare(int uid, boolean isCopy, int platformValue) {
        // A zero creator id, for example before showShareDialog has run, is not tracked.
        if (uid == 0) return;
        TrackShareAction action = new TrackShareAction();
        // The type is "uc" when the creator is the logged-in user and "otheruc" otherwise.
        boolean isMe = (uid == ServiceLocator.getInstance().getService(LoginService.class).getUid());
        action.type = isMe ? "uc" : "otheruc";
        if (isCopy) {
            // Method "2" marks a copied link, and method "0" marks a platform share that also
            // records the platform name.
            action.method = "2";
        } else {
            action.method = "0";
            String platform = PlatformNames.getPlatformName(platformValue);
            action.platform = platform;
        }
        action.obj_uid = String.valueOf(uid);
        action.timestamp = String.valueOf(System.currentTimeMillis());
        EventTrackerAltTwo.track(action);
    }

}
