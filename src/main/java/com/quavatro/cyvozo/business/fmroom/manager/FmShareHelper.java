/*
 * Builds and drives the share sheet for one live room. create gathers the registered share targets
 * plus a single copy-link action and hands them to the private constructor, which sets up the
 * dialog and its click handling. A platform tap resolves ShareFacade, shares the LiveModel
 * directly to the mapped platform and logs a share event. The copy-link action puts the room link,
 * tagged with the user's uid, on the clipboard. show and hide drive the dialog until release drops
 * it, after which both do nothing.
 */
package com.quavatro.cyvozo.business.fmroom.manager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.sharecomponent.business.audioroom.ShareTracker;
import com.quavatro.cyvozo.business.commercial.pay.event.StartWeiXinEvent;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.sharecomponent.api.ShareFacade;
import com.quavatro.cyvozo.sharecomponent.api.ShareType;
import com.quavatro.cyvozo.sharecomponent.newshare.item.CopyLinkItem;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareActionItem;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareItem;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareItemRegistry;
import com.quavatro.cyvozo.sharecomponent.newshare.dynamic.DynamicNewShareDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class FmShareHelper {

    private DynamicNewShareDialog dialog;
    private LiveModel liveModel;
    /**
     * Read when a click happens, not at construction, so a change made before a tap shows up in
     * the tracked source.
     */
    public String shareSource;

    private FmShareHelper(Activity activity, LiveModel liveModel, List<ShareItem> shareItems, List<ShareActionItem> shareExt, String shareSource) {
        this.shareSource = shareSource;
        this.liveModel = liveModel;
        dialog = new DynamicNewShareDialog(activity, R.style.FeedBrowseShareDialog, shareItems, shareExt, "让更多人聆听你心底的声音");
        // A dim amount of 0 leaves the screen behind the sheet undimmed.
        dialog.getWindow().setDimAmount(0.0f);
        dialog.setOnItemClickListener(new DynamicNewShareDialog.ShareItemClickListener() {
            @Override
            public void onShareItemClick(ShareItem shareItem) {
                ShareFacade shareFacade = ServiceLocator.getInstance().getService(ShareFacade.class);
                // Without a ShareFacade the tap does nothing, not even tracking.
                if (shareFacade == null) {
                    return;
                }
                String shareToUrl = "";
                // Type codes map 1 to QQ friend, 2 to QZone, 3 to WeChat friend, 4 to WeChat
                // moments and 5 to Weibo; any other code shares nothing but is still tracked
                // below.
                switch (shareItem.type) {
                    case 2:
                        shareFacade.shareToPlatformDirect(ShareType.QZONE, activity, liveModel);
                        break;
                    case 5:
                        shareFacade.shareToPlatformDirect(ShareType.WEIBO, activity, liveModel);
                        break;
                    case 3:
                        // Both WeChat paths post StartWeiXinEvent on the default EventBus before
                        // sharing.
                        EventBus.getDefault().post(new StartWeiXinEvent());
                        shareFacade.shareToPlatformDirect(ShareType.WECHAT_FRIEND, activity, liveModel);
                        break;
                    case 4:
                        EventBus.getDefault().post(new StartWeiXinEvent());
                        shareFacade.shareToPlatformDirect(ShareType.WECHAT_MOMENT, activity, liveModel);
                        break;
                    case 1:
                        shareFacade.shareToPlatformDirect(ShareType.QQ_FRIEND, activity, liveModel);
                        break;
                }
                // shareToUrl is never reassigned, so the event is logged with an empty target.
                ShareTracker.trackShare(liveModel.live_type, FmShareHelper.this.shareSource, liveModel, shareToUrl, "", -1);
            }

            @Override
            public void onShareActionClick(ShareActionItem shareActionItem) {
                if (shareActionItem.isCopyLink()) {
                    copyShareLink(FmShareHelper.this.shareSource, liveModel);
                }
            }
        });
    }

    public static FmShareHelper create(Activity activity, LiveModel liveModel, String shareSource) {
        List<ShareItem> shareItems = ShareItemRegistry.getShareItems();
        // Copy link is the only extra action offered.
        List<ShareActionItem> shareExt = new ArrayList();
        shareExt.add(new CopyLinkItem());
        return new FmShareHelper(activity, liveModel, shareItems, shareExt, shareSource);
    }

    private void copyShareLink(String source, LiveModel liveModel) {
        ClipboardManager cmb = (ClipboardManager) AppContext.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);

        // The address and null checks use the liveModel field, while tracking below uses the
        // parameter; the click handler passes the same object for both. A missing clipboard
        // service also yields the failure toast.
        if (this.liveModel == null || StringUtils.isEmpty(this.liveModel.share_addr) || cmb == null) {
            ToastUtils.show(AppContext.getString(R.string.share_copy_link_fail));
        } else {
            // The clip is share_addr followed by "&share_uid=" and the uid from LoginService, so
            // share_addr "X" and uid 42 give "X&share_uid=42".
            cmb.setPrimaryClip(ClipData.newPlainText("text", new StringBuilder(this.liveModel.share_addr).append
                    ("&share_uid=").append
                    (ServiceLocator.getInstance().getService(LoginService.class).getUid())));
            ToastUtils.show(AppContext.getString(R.string.share_copy_link_success));
            // Tracked with a null target, unlike the platform path, which passes an empty string.
            ShareTracker.trackShare(liveModel.live_type, source, liveModel, null, "", -1);
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * After release, show and hide are no-ops; sharing again needs a new helper from create.
     */
    public void release() {
        hide();
        dialog = null;
    }
}
