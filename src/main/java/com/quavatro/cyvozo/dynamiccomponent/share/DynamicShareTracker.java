/*
 * Shares a newly published dynamic to a chosen platform and records the share. A caller first
 * picks the platform and optional text with setShareTarget. shareDynamic then requests share info
 * for the dynamic and filters out failed or empty responses. It builds a ShareMessage from the
 * current user's nickname and portrait, hands it to ShareManager and fires a tracking event. The
 * single instance keeps the platform, text and activity between calls, so each setting applies to
 * every later share until it is changed.
 */
package com.quavatro.cyvozo.dynamiccomponent.share;

import android.app.Activity;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.sdk.core.ShareImage;
import com.wellara.share.sdk.core.ShareManager;
import com.wellara.share.sdk.core.ShareMessage;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicShareEntity;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareAction;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

public class DynamicShareTracker {

    private static DynamicShareTracker instance = null;

    private DynamicShareTracker() {
    }

    /**
     * Creates the instance lazily on first use and returns that same instance afterwards.
     */
    public static DynamicShareTracker getInstance() {
        if (null == instance) {
            instance = new DynamicShareTracker();
        }
        return instance;
    }

    private Activity activity;
    /**
     * -1 means no platform has been chosen; shareDynamic does nothing until setShareTarget stores
     * another value.
     */
    private int mShareType = -1;
    private String mShareText;

    /**
     * dynamicId must be a decimal number, because Long.parseLong throws NumberFormatException for
     * anything else. The nickname sent with the request is null when there is no current user.
     */
    public void shareDynamic(final String dynamicId) {
        if (isShareTypeSet()) {
            UserInfoService uiService = ServiceLocator.getInstance().getService(UserInfoService.class);
            UserModel me = uiService.getCurrentUser();
            String nickName = null;
            if (me != null) {
                nickName = me.nick;
            }
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();

            // Responses that fail isValidResponse never reach onNext, so handleResponse can read
            // the entity without a null check.
            DynamicShareNetManager.requestShareInfo(5, uid, nickName, Long.parseLong(dynamicId)).filter(r -> {
                return isValidResponse(r);
            }).subscribe(new DefaultSubscriber("") {
                @Override
                public void onNext(Object o) {
                    handleResponse((HttpResponse) o);
                }

                public void handleResponse(HttpResponse<DynamicShareEntity> response) {
                    DynamicShareEntity shareEntity = response.getResultEntity();
                    doShare(shareEntity, dynamicId);
                }
            });
        }
    }

    private static Boolean isValidResponse(HttpResponse response) {
        return response != null && response.isSuccess() && response.getResultEntity() != null;
    }

    private void doShare(DynamicShareEntity shareEntity, final String dynamicId) {
        // Nothing is shared or tracked while activity is null.
        if (activity != null) {
            ShareMessage shareContent = buildShareContent(shareEntity);

            if (shareContent == null) {
                return;
            }
            ShareManager.getInstance().share(activity, mShareType, shareContent);

            trackShare(dynamicId, mShareType);
        }
    }

    private ShareMessage buildShareContent(DynamicShareEntity shareEntity) {
        UserInfoService uiService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel user = uiService.getCurrentUser();
        // Without a current user no message is built, and doShare returns before sharing or
        // tracking.
        if (user == null) {
            return null;
        }

        String userNick = UserListUtils.getNickOrDefault(user.nick, user.id);

        // The title is the display nickname alone; the default text adds a fixed sentence after
        // the nickname.
        String shareTitle = userNick + "";
        String shareContent = userNick + "刚刚为你发布了新动态，等你来打call~";

        ShareImage shareImage = ShareImage.fromUrl(user.portrait);
        String url = shareEntity != null ? shareEntity.share_addr : "";

        String content = shareContent;
        // A non-empty text from setShareTarget replaces the default text, while the title, image
        // and link stay the same.
        if (!TextUtils.isEmpty(mShareText)) {
            content = mShareText;
        }
        return new ShareMessage(shareImage, shareTitle, content, url);
    }

    private boolean isShareTypeSet() {
        return mShareType != -1;
    }

    public void setShareTarget(int platform, String shareText) {
        mShareType = platform;
        mShareText = shareText;
    }

    /**
     * Records the share with the dynamic id, the current uid as owner, the channel name for the
     * platform and the time in milliseconds.
     */
    private void trackShare(String objId, int channelId) {
        TrackShareAction shareAction = new TrackShareAction();
        shareAction.type = "feed_new";
        shareAction.stage = "publish";
        shareAction.obj_id = objId;
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        shareAction.obj_uid = uid + "";
        shareAction.role = "liver";
        shareAction.platform = ShareChannelNames.getChannelName(channelId);
        shareAction.method = "0";
        shareAction.timestamp = String.valueOf(System.currentTimeMillis());
        EventTracker.track(shareAction);
    }
}
