/*
 * Implements PopDialogParamProvider. The unread count comes from the IM remind manager, and an
 * operation pop model is turned into a WebKit dialog config. The "full" show mode gives a zero
 * size, a full close button and square corners. Any other mode gives a rounded 280x360 dp box.
 * Both modes close on an outside touch, show the title close button and are centered.
 */
package com.quavatro.cyvozo.business.hall.model;

import android.text.TextUtils;
import android.view.Gravity;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.operation.pop.model.entity.OperationDetailModel;
import com.quavatro.cyvozo.business.operation.pop.model.entity.OperationPopContent;
import com.quavatro.cyvozo.imchat.manager.IMChatRemindConfigManager;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;

public class PopDialogParamFactory implements PopDialogParamProvider {

    @Override
    public int getUnreadCount() {
        return IMChatRemindConfigManager.getInstance().getAllUnread();
    }

    @Override
    public WebKitDialogParam createPopParam(OperationDetailModel model) {
        // model must be non-null. A null content returns null, so callers must handle a missing
        // dialog.
        OperationPopContent content = model.getContent();
        if (content == null) return null;
        WebKitDialogParam param = new WebKitDialogParam(content.getLink());
        param.setCanceledOnTouchOutside(true);
        //如果是全屏 那么高框设置为0；
        if (TextUtils.equals("full", model.getShow_mode())) {
            // TextUtils.equals handles null, so a null show mode, or any value other than exactly
            // "full", takes the sized branch.
            param.setHeight(0);
            param.setWidth(0);
            param.setShowFullCloseBtn(true);
            param.setAllCorner(false);
        } else {
            // dp is converted to px against the application context. For example, on a density-2
            // screen 360 dp becomes 720 px high and 280 dp becomes 560 px wide.
            int height = DensityUtils.dpToPx(AppContext.getContext(), 360.0F);
            param.setHeight(height);
            int width = DensityUtils.dpToPx(AppContext.getContext(), 280.0F);
            param.setWidth(width);
            param.setShowFullCloseBtn(false);
            param.setAllCorner(true);
        }
        param.setTitleCloseShow(true);
        param.setGravity(Gravity.CENTER);
        return param;
    }
}
