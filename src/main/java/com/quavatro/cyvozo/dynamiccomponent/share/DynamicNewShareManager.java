/*
 * Shows a share dialog for a topic after fetching the share text and link from the server. create
 * builds the manager with the registered share items and a single default action item. share reads
 * the current uid and requests share data for the stored topic. When the response succeeds,
 * applyShareData builds a ShareMessage, keeps it in shareContent, hands it to the dialog and shows
 * it. Nothing is shown if the topic is null or the request fails, and getShareContent stays null
 * until a successful response arrives.
 */
package com.quavatro.cyvozo.dynamiccomponent.share;

import android.app.Activity;

import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.sdk.core.ShareImage;
import com.wellara.share.sdk.core.ShareMessage;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicTopicShareEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicUserTopicListEntity;
import com.quavatro.cyvozo.dynamiccomponent.net.DynamicNetManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareActionItem;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareItem;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareItemRegistry;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareDefaultItem;
import com.quavatro.cyvozo.sharecomponent.newshare.dynamic.DynamicNewShareDialog;

import java.util.ArrayList;
import java.util.List;

public class DynamicNewShareManager {
    private DynamicNewShareDialog shareDialog;
    private DynamicUserTopicListEntity.TopicInfo topicInfo;
    private ShareMessage shareContent;


    private static List<ShareItem> buildShareItems() {
        return ShareItemRegistry.getShareItems();
    }

    /**
     * Factory that passes the registry's share items to the private constructor. The topic may be
     * null, in which case later share calls return at once.
     */
    public static DynamicNewShareManager create(Activity activity, DynamicUserTopicListEntity.TopicInfo topicInfo) {
        DynamicNewShareManager manager = new DynamicNewShareManager(activity,
                buildShareItems(),
                topicInfo);

        return manager;
    }

    private DynamicNewShareManager(Activity activity, List<ShareItem> shareItems,
                                   DynamicUserTopicListEntity.TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
        // The dialog gets exactly one action item, a ShareDefaultItem, alongside the share items.
        List<ShareActionItem> shareActionItems = new ArrayList<>();
        shareActionItems.add(new ShareDefaultItem());
        this.shareDialog = new DynamicNewShareDialog(activity, shareItems, shareActionItems);
    }

    public void setOnItemClickListener(DynamicNewShareDialog.ShareItemClickListener listener) {
        this.shareDialog.setOnItemClickListener(listener);
    }


    /**
     * type is not used for the request itself; it is carried through to the share link as
     * sort_type.
     */
    public void share(int type) {
        if (topicInfo == null) {
            return;
        }

        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();

        fetchShareData(topicInfo.topic_id, topicInfo.title, topicInfo.bg_image, type, userId);
    }

    private void fetchShareData(final int topicId, final String title, final String bgImage,
                                final int type, final int userId) {
        // The result is handled in doOnNext, so the message is built and the dialog shown on
        // whatever thread the request emits on. The subscriber only gives the stream an end point
        // with a tag.
        DynamicNetManager.shareTopic(topicId, title).doOnNext(r -> applyShareData(type, topicId, userId,
                title, bgImage, r))
                .subscribe(new DefaultSubscriber("DynamicNewShareManager-->setShareDataAndShow"));
    }


    private void applyShareData(int type, int topicId, int userId, String topicTitle, String bgImage,
                                HttpResponse httpResponse) {
        DynamicTopicShareEntity termEntity = null;
        if (httpResponse != null && httpResponse.isSuccess()) {
            termEntity = (DynamicTopicShareEntity) httpResponse.getResultEntity();
        }

        // Only a successful response with a non-null entity builds the message; otherwise the call
        // ends silently and no dialog appears.
        if (termEntity != null) {
            // Parameters are appended with a leading & and no ?, so they join a query that
            // share_addr already carries. For share_addr "A", type 2, topic 7 and uid 100 the link
            // is A&sort_type=2&topic_id=7&uid=100.
            StringBuilder urlParams = new StringBuilder(termEntity.share_addr)
                    .append("&sort_type=").append(type)
                    .append("&topic_id=").append(topicId)
                    .append("&uid=").append(userId);
            // The title wraps the topic title between befor_title and last_title, and the same
            // string serves as both the title and the text of the message.
            StringBuilder title = new StringBuilder(termEntity.befor_title);
            title.append(topicTitle);
            title.append(termEntity.last_title);
            ShareImage shareImage = ShareImage.fromUrl(bgImage);
            ShareMessage message = new ShareMessage(shareImage, title.toString(), title.toString(),
                    urlParams.toString());

            this.shareContent = message;

            this.shareDialog.setShareMessage(message);

            showDialog();
        }
    }

    public ShareMessage getShareContent() {
        return shareContent;
    }

    /**
     * Keeps a second successful response from calling show on a dialog that is already visible.
     */
    public void showDialog() {
        if (this.shareDialog.isShowing()) {
            return;
        }

        this.shareDialog.show();
    }
}
