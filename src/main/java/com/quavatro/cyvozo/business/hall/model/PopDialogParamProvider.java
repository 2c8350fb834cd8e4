/*
 * Contract for a source of hall pop dialog data: an unread message count, and a WebKit dialog
 * config built from an operation pop model.
 */
package com.quavatro.cyvozo.business.hall.model;

import com.quavatro.cyvozo.business.operation.pop.model.entity.OperationDetailModel;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;

public interface PopDialogParamProvider {
    int getUnreadCount();

    WebKitDialogParam createPopParam(OperationDetailModel model);
}
