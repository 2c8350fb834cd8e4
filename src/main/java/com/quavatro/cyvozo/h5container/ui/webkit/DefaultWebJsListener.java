/*
 * Forwards each page request to an RxJava action supplied by the host, so a screen can handle only
 * the requests it cares about without writing a full listener class. Instances are created only
 * through the nested Builder, because the constructor is private. The builder starts every slot
 * with an empty lambda and lets the caller replace any of them before build(). Each listener
 * method hands its argument, unchanged, to the matching stored action. Nothing is shared or
 * changed after construction, so a built listener always routes each request to the same handler.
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

import rx.functions.Action0;
import rx.functions.Action1;

public class DefaultWebJsListener implements InkeWebJsListener {

    /**
     * One action per listener method. They are final and assigned only in the constructor, so the
     * set of handlers is fixed once build() returns.
     */
    private final Action1<InkeJsSetRightBtnModel> mActionRightButton;
    private final Action1<InkeJsShareModel> mActionShareInfo;
    private final Action1<InkeJsUpdateLivePreModel> mActionUpdateLivePreInfo;
    private final Action0 mActionJsClosePage;
    private final Action1<InkejsPayModel> mActionJsPay;
    private final Action0 mActionFollowAnchor;
    private final Action1<InkeJsFaceShopModel> mActionJsOpenFaceShop;
    private final Action1<InkeJsLoginModel> mActionJsLogin;
    private final Action1<InkeJsShareRedPocketImageModel> mActionShareRedPocketImageInfo;
    private final Action0 mActionGetStatusBarHeight;
    private final Action1<ShareEntity> mActionShareData;


    /**
     * Only Builder.build() calls this, and it always passes a value for every slot. Several
     * parameters share a type, such as the three Action0 slots. Swapping two arguments here or in
     * build() would still compile but send requests to the wrong handler, so the order must stay
     * the same as the field order.
     */
    private DefaultWebJsListener(Action1<InkeJsSetRightBtnModel> actionRightButton
            , Action1<InkeJsShareModel> actionShareInfo
            , Action1<InkeJsUpdateLivePreModel> actionUpdateLivePreInfo
            , Action0 actionJsClosePage
            , Action1<InkejsPayModel> actionJsPay
            , Action0 actionFollowAnchor
            , Action1<InkeJsFaceShopModel> actionJsOpenFaceShop
            , Action1<InkeJsLoginModel> actionJsLogin
            , Action1<InkeJsShareRedPocketImageModel> actionShareRedPocketImageInfo
            , Action0 actionGetStatusBarHeight
            , Action1<ShareEntity> actionShareData) {
        mActionRightButton = actionRightButton;
        mActionShareInfo = actionShareInfo;
        mActionUpdateLivePreInfo = actionUpdateLivePreInfo;
        mActionJsClosePage = actionJsClosePage;
        mActionJsPay = actionJsPay;
        mActionFollowAnchor = actionFollowAnchor;
        mActionJsOpenFaceShop = actionJsOpenFaceShop;
        mActionJsLogin = actionJsLogin;
        mActionShareRedPocketImageInfo = actionShareRedPocketImageInfo;
        mActionGetStatusBarHeight = actionGetStatusBarHeight;
        mActionShareData = actionShareData;
    }

    @Override
    public void setRightButton(InkeJsSetRightBtnModel model) {
        // The model is passed through as received. Any null check, thread switch or error handling
        // is up to the action.
        mActionRightButton.call(model);
    }

    @Override
    public void setShareInfo(InkeJsShareModel model) {
        mActionShareInfo.call(model);
    }

    @Override
    public void updateLivePreInfo(InkeJsUpdateLivePreModel model) {
        mActionUpdateLivePreInfo.call(model);
    }

    @Override
    public void jsClosePage() {
        // Requests that carry no data from the page use Action0, so the action receives no
        // arguments.
        mActionJsClosePage.call();
    }

    @Override
    public void jsPay(InkejsPayModel model) {
        mActionJsPay.call(model);
    }

    @Override
    public void followAnchor() {
        mActionFollowAnchor.call();
    }

    @Override
    public void jsOpenFaceShop(InkeJsFaceShopModel model) {
        mActionJsOpenFaceShop.call(model);
    }

    @Override
    public void jsLogin(final InkeJsLoginModel model) {
        // The final modifier on the parameter only stops reassignment inside this method. The
        // model still reaches the action unchanged.
        mActionJsLogin.call(model);
    }

    @Override
    public void setShareRedPocketImageInfo(final InkeJsShareRedPocketImageModel model) {
        mActionShareRedPocketImageInfo.call(model);
    }

    @Override
    public void getStatusBarHeight() {
        // Returns nothing to the caller. Any value the page expects back has to be produced and
        // delivered by the action itself.
        mActionGetStatusBarHeight.call();
    }

    @Override
    public void setShareData(ShareEntity entity) {
        mActionShareData.call(entity);
    }

    /**
     * Gathers the actions one at a time. Each setter returns the same builder so calls can be
     * chained. Setting the same slot twice keeps the last value.
     */
    public static class Builder {


        /**
         * Every slot defaults to an empty lambda, so a listener built with no setters accepts all
         * eleven requests and ignores them.
         */
        private Action1<InkeJsSetRightBtnModel> mActionRightButton = (model) -> {
        };
        private Action1<InkeJsShareModel> mActionShareInfo = (model) -> {
        };
        private Action1<InkeJsUpdateLivePreModel> mActionUpdateLivePreInfo = (model) -> {
        };
        private Action0 mActionJsClosePage = () -> {
        };
        private Action1<InkejsPayModel> mActionJsPay = (model) -> {
        };
        private Action0 mActionFollowAnchor = () -> {
        };
        private Action1<InkeJsFaceShopModel> mActionJsOpenFaceShop = (model) -> {
        };
        private Action1<InkeJsLoginModel> mActionJsLogin = (model) -> {
        };
        private Action1<InkeJsShareRedPocketImageModel> mActionShareRedPocketImageInfo = (model) -> {
        };
        private Action0 mActionGetStatusBarHeight = () -> {
        };
        private Action1<ShareEntity> mActionShareData = (entity) -> {
        };


        public Builder setRightButtonCallback(Action1<InkeJsSetRightBtnModel> setRightButtonCallback) {
            mActionRightButton = setRightButtonCallback;
            return this;
        }

        public Builder setShareInfoCallback(Action1<InkeJsShareModel> shareInfoCallback) {
            mActionShareInfo = shareInfoCallback;
            return this;
        }

        public Builder setUpdateLivePreInfoCallback(Action1<InkeJsUpdateLivePreModel> updateLivePreInfoCallback) {
            mActionUpdateLivePreInfo = updateLivePreInfoCallback;
            return this;
        }

        public Builder setJsClosePageCallback(Action0 jsClosePageCallback) {
            mActionJsClosePage = jsClosePageCallback;
            return this;
        }

        public Builder setJsPayCallback(Action1<InkejsPayModel> jsPayCallback) {
            mActionJsPay = jsPayCallback;
            return this;
        }

        public Builder setFollowAnchorCallback(Action0 followAnchorCallback) {
            mActionFollowAnchor = followAnchorCallback;
            return this;
        }

        public Builder setJsOpenFaceShopCallback(Action1<InkeJsFaceShopModel> jsOpenFaceShopCallback) {
            mActionJsOpenFaceShop = jsOpenFaceShopCallback;
            return this;
        }

        public Builder setJsLoginCallback(Action1<InkeJsLoginModel> jsLoginCallback) {
            mActionJsLogin = jsLoginCallback;
            return this;
        }

        public Builder setShareRedPocketImageInfoCallback(Action1<InkeJsShareRedPocketImageModel> shareRedPocketImageInfoCallback) {
            mActionShareRedPocketImageInfo = shareRedPocketImageInfoCallback;
            return this;
        }

        public Builder setGetStatusBarHeightCallback(Action0 getStatusBarHeightCallback) {
            mActionGetStatusBarHeight = getStatusBarHeightCallback;
            return this;
        }

        /**
         * Unlike its siblings this setter has no "Callback" suffix, but it works the same way: it
         * replaces the action used by setShareData.
         */
        public Builder setShareData(Action1<ShareEntity> shareDataCallback) {
            mActionShareData = shareDataCallback;
            return this;
        }

        /**
         * Each call creates a new listener from the actions held at that moment. Setter calls made
         * afterwards affect only listeners built later.
         */
        public DefaultWebJsListener build() {


            return new DefaultWebJsListener(
                    mActionRightButton
                    , mActionShareInfo
                    , mActionUpdateLivePreInfo
                    , mActionJsClosePage
                    , mActionJsPay
                    , mActionFollowAnchor
                    , mActionJsOpenFaceShop
                    , mActionJsLogin
                    , mActionShareRedPocketImageInfo
                    , mActionGetStatusBarHeight
                    , mActionShareData
            );
        }
    }

}
