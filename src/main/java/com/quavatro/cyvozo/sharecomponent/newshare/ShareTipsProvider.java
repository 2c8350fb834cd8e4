package com.quavatro.cyvozo.sharecomponent.newshare;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.api.entity.TipsModel;
import com.quavatro.cyvozo.sharecomponent.newshare.template.TemplateManager;

/**
 * The share texts by key: the server's tip (TemplateManager) whose type is the key, else a tip of
 * the default title and content the caller names as string resources.
 */
public class ShareTipsProvider {
    public static final int defaultTitle = R.string.share_default_title;
    public static final int defaultContent = ShareConfig.DEFAULT_SHARE_TEXT;

    public static TipsModel getTips(String type, int defaultTitleRes, int defaultContentRes) {
        for (TipsModel tips : TemplateManager.getInstance().getTips()) {
            if (type.equals(tips.getType())) {
                return tips;
            }
        }
        TipsModel tips = new TipsModel();
        tips.type = type;
        tips.title = AppContext.getString(defaultTitleRes);
        tips.content = AppContext.getString(defaultContentRes);
        return tips;
    }

    /**
     * The sharer's role in the live that share tracking reports: "0" its creator, "2" a manager
     * of the room, "1" any other viewer.
     */
    public static String buildShareUrl(LiveModel live, boolean isManager) {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (live != null && live.creator != null && live.creator.id == uid) {
            return "0";
        }
        return isManager ? "2" : "1";
    }
}
