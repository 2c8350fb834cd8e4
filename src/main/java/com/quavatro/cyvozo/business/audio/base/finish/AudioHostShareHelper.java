/*
 * Builds and shows the share dialog for the host's finished audio room. Create it with the
 * factory, which takes the registered share targets and adds a single copy-link action. Then call
 * share, which resolves the portrait URL and requests a share entity for the room title. On
 * success it builds a ShareMessage, keeps it for later reads and shows the dialog. A request error
 * only shows a toast.
 */
package com.quavatro.cyvozo.business.audio.base.finish;

import android.app.Activity;

import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.sdk.core.ShareImage;
import com.wellara.share.sdk.core.ShareMessage;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.base.manager.AudioNetManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicShareEntity;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.sharecomponent.newshare.item.CopyLinkItem;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareActionItem;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareItem;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareItemRegistry;
import com.quavatro.cyvozo.sharecomponent.newshare.dynamic.DynamicNewShareDialog;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class AudioHostShareHelper {
    private DynamicNewShareDialog dialog;
    private ShareMessage shareContent;

    /**
     * Each call builds a new dialog, so a click listener set on an earlier helper does not carry
     * over.
     */
    public static AudioHostShareHelper create(Activity activity) {
        List<ShareItem> itemList = ShareItemRegistry.getShareItems();
        List<ShareActionItem> actionList = new ArrayList<>();
        actionList.add(new CopyLinkItem());
        return new AudioHostShareHelper(activity, itemList, actionList);
    }

    private AudioHostShareHelper(Activity activity, List<ShareItem> itemList, List<ShareActionItem> actionList) {
        this.dialog = new DynamicNewShareDialog(activity, itemList, actionList);
    }

    public void setOnItemClickListener(DynamicNewShareDialog.ShareItemClickListener listener) {
        this.dialog.setOnItemClickListener(listener);
    }

    /**
     * The dialog opens only after the network result arrives, not when this is called. The
     * portrait URL is passed through HostResolver before use.
     */
    public void share(final String shareLiveId, String portraitUrl, final String shareLiveTitle) {
        final String portrait = ServiceLocator.getInstance().getService(HostResolver.class).resolve(portraitUrl);
        AudioNetManager.fetchEarningsShare(shareLiveTitle)
                .doOnNext(t -> onShareEntityLoaded(portrait, shareLiveId, t))
                .doOnError((Action1<Throwable>) throwable -> onShareError(throwable))
                .subscribe(new DefaultSubscriber("AudioLiveHostFinishView-->onClickShare"));
    }

    /**
     * A null response, a failed response or a missing entity returns silently, with no toast and
     * no dialog.
     */
    private void onShareEntityLoaded(String portrait, String shareLiveId, HttpResponse2<DynamicShareEntity> result) {
        if (result == null || !result.isSuccess()) {
            return;
        }
        DynamicShareEntity entity = result.getResultEntity();
        if (entity == null) {
            return;
        }
        ShareImage imageContent = ShareImage.fromUrl(portrait);
        // Plain concatenation: a share_addr ending in "id=" with live id "123" gives a URL ending
        // in "id=123".
        String url = entity.share_addr + shareLiveId;
        // Kept so getShareContent can supply the URL to copy-link; it stays null until an entity
        // has loaded.
        shareContent = new ShareMessage(imageContent, entity.title, entity.content, url);
        dialog.setShareMessage(shareContent);
        showDialog();
    }

    private static void onShareError(Throwable throwable) {
        ToastUtils.show(AppContext.getApplication().getString(R.string.inke_share_error));
    }

    public ShareMessage getShareContent() {
        return shareContent;
    }

    /**
     * Avoids a second show call if share completes again while the dialog is open.
     */
    private void showDialog() {
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
    }
}
