/*
 * Supplies the text and action behind a link cost reminder. Title and content come from a
 * SocialLinkCostRemindMessage when it has them and fall back to string resources otherwise, and
 * confirm sends a cost acceptance for the logged-in uid, the live id and the count.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.remind;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.request.LinkRequestSender;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkCostRemindMessage;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.wellara.core.framework.ServiceLocator;

public class CostRemindData {

    private SocialLinkCostRemindMessage message;
    private LiveModel liveModel;
    private int count;

    public CostRemindData(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public void setMessage(SocialLinkCostRemindMessage message) {
        this.message = message;
    }

    public String getContent() {
        if (message != null && !TextUtils.isEmpty(message.context))
            return message.context;
        return AppContext.getString(R.string.link_remind_content);
    }

    public String getTitle() {
        if (message != null && !TextUtils.isEmpty(message.title))
            return message.title;
        // The fallback title replaces "@num" with count, which is 0 until setCount is called; with
        // count 3, "@num" becomes "3".
        return AppContext.getString(R.string.link_remind_title).replace("@num", String.valueOf(count));
    }

    public void cancel() {
        if (message == null)
            return;
    }

    /**
     * Does nothing until a message is set. A null liveModel sends a null live id to acceptCost.
     */
    public void confirm() {
        if (message == null)
            return;
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        LinkRequestSender.acceptCost(liveModel == null ? null : liveModel.id, userId, count);
    }

    public void setCount(int count) {
        this.count = count;
    }
}
