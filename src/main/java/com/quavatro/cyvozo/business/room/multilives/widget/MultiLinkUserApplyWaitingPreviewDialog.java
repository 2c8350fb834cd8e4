package com.quavatro.cyvozo.business.room.multilives.widget;

import android.content.Context;

import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.List;

/**
 * The waiting list as a viewer sees it before applying: the same list and actions, built anew
 * for each showing.
 */
public class MultiLinkUserApplyWaitingPreviewDialog extends MultiLinkUserApplyWaitingDialog {

    public MultiLinkUserApplyWaitingPreviewDialog(Context context) {
        super(context);
    }

    public void setWaitingDialogListener(WaitingListener listener) {
        setListener(listener);
    }

    public void setApplyData(LiveModel liveModel, List<MultiLinkApplyUserEntity> users, boolean hasApplied) {
        setData(liveModel, users, hasApplied);
    }
}
