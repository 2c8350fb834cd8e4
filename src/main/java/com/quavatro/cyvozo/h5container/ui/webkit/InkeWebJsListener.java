/*
 * Lists the native actions a page can request, one method per message type the bridge factory
 * recognizes, plus setShareData, which InKeJavaScript.getShareData calls directly. Implementers
 * receive each request's parsed model. DefaultWebJsListener builds an implementation from
 * individual actions.
 */
package com.quavatro.cyvozo.h5container.ui.webkit;

import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsFaceShopModel;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsLoginModel;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsSetRightBtnModel;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsShareModel;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsShareRedPocketImageModel;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsUpdateLivePreModel;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkejsPayModel;
import com.quavatro.cyvozo.h5container.ui.webkit.share.ShareEntity;

public interface InkeWebJsListener {

    void setRightButton(InkeJsSetRightBtnModel model);

    void setShareInfo(InkeJsShareModel model);

    void updateLivePreInfo(InkeJsUpdateLivePreModel model);

    void jsClosePage();

    void jsPay(InkejsPayModel model);

    void followAnchor();

    /**
     * These default methods do nothing, so implementers need to override only the requests they
     * handle.
     */
    default void jsOpenFaceShop(InkeJsFaceShopModel model) {
    }

    default void jsLogin(InkeJsLoginModel model) {
    }

    void setShareRedPocketImageInfo(InkeJsShareRedPocketImageModel model);

    default void getStatusBarHeight() {
    }

    void setShareData(ShareEntity model);
}
