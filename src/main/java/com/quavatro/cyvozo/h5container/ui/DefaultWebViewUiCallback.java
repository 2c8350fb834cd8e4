/*
 * Adapts the WebViewUiCallBack interface to RxJava Action0/Action1 lambdas, with each callback
 * forwarding to one stored action and passing its argument unchanged. Instances come only from the
 * nested Builder. The Builder starts every action as an empty lambda, so an event with no
 * registered handler does nothing. Each setter replaces one action and returns the builder for
 * chaining, and build() copies the current actions into a new instance whose fields cannot change
 * afterwards.
 */
package com.quavatro.cyvozo.h5container.ui;

import rx.functions.Action0;
import rx.functions.Action1;

public class DefaultWebViewUiCallback implements WebViewUiCallBack {
    /**
     * Each field holds the handler for exactly one interface method; all are final and assigned
     * once by the private constructor.
     */
    private final Action0 mActionHideLoading;
    private final Action0 mActionStartLoading;
    private final Action1<String> mActionLoadShareUrl;
    private final Action1<String> mActionTitleChange;
    private final Action0 mActionFinish;
    private final Action1<Integer> mActionProgressChange;
    private final Action0 mActionShowCloseBtn;
    private final Action0 mActionInitTitleBar;
    private final Action1<Boolean> mActionNeedBackHomePage;
    private final Action0 mActionPageFinished;

    /**
     * Private so that instances are made only through Builder.build(), which passes a no-op for
     * any action the caller did not set.
     */
    private DefaultWebViewUiCallback(Action0 mActionHideLoading, Action0 mActionStartLoading, Action1<String> mActionLoadShareUrl, Action1<String> mActionTitleChange, Action0 mActionFinish, Action1<Integer> mActionProgressChange, Action0 mActionShowCloseBtn, Action0 mActionInitTitleBar, Action1<Boolean> mActionNeedBackHomePage, Action0 mActionPageFinished) {
        this.mActionHideLoading = mActionHideLoading;
        this.mActionStartLoading = mActionStartLoading;
        this.mActionLoadShareUrl = mActionLoadShareUrl;
        this.mActionTitleChange = mActionTitleChange;
        this.mActionFinish = mActionFinish;
        this.mActionProgressChange = mActionProgressChange;
        this.mActionShowCloseBtn = mActionShowCloseBtn;
        this.mActionInitTitleBar = mActionInitTitleBar;
        this.mActionNeedBackHomePage = mActionNeedBackHomePage;
        this.mActionPageFinished = mActionPageFinished;
    }

    @Override
    public void onHideLoading() {
        mActionHideLoading.call();
    }

    @Override
    public void onStartLoading() {
        mActionStartLoading.call();
    }

    @Override
    public void onLoadShareUrl(String url) {
        mActionLoadShareUrl.call(url);
    }

    @Override
    public void onTitleChange(String title) {
        mActionTitleChange.call(title);
    }

    @Override
    public void onFinish() {
        mActionFinish.call();
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // The int is autoboxed to Integer to fit Action1<Integer>.
        mActionProgressChange.call(newProgress);
    }

    @Override
    public void onShowCloseBtn() {
        mActionShowCloseBtn.call();
    }

    @Override
    public void onInitTitleBar() {
        mActionInitTitleBar.call();
    }

    @Override
    public void onNeedBackHomePage(boolean isNeedBackHomePage) {
        // The boolean is autoboxed to Boolean to fit Action1<Boolean>.
        mActionNeedBackHomePage.call(isNeedBackHomePage);
    }

    @Override
    public void onPageFinished() {
        mActionPageFinished.call();
    }

    public static class Builder {
        /**
         * Each default is an empty lambda, so an unset callback is a no-op instead of a call on
         * null. Setters store whatever they receive without a null check, so this default holds
         * only while a setter is left uncalled.
         */
        private Action0 mActionHideLoading = () -> {
        };
        private Action0 mActionStartLoading = () -> {
        };
        private Action1<String> mActionLoadShareUrl = s -> {
        };
        private Action1<String> mActionTitleChange = s -> {
        };
        private Action0 mActionFinish = () -> {
        };
        private Action1<Integer> mActionProgressChange = integer -> {
        };
        private Action0 mActionShowCloseBtn = () -> {
        };
        private Action0 mActionInitTitleBar = () -> {
        };
        private Action1<Boolean> mActionNeedBackHomePage = needBack -> {
        };
        private Action0 mActionPageFinished = () -> {
        };


        public Builder() {

        }

        /**
         * Each setter overwrites one action and returns this, so calls can be chained in any order
         * and the last value given wins.
         */
        public Builder setOnHideLoadingListener(Action0 mActionHideLoading) {
            this.mActionHideLoading = mActionHideLoading;
            return this;
        }


        public Builder setOnStartLoading(Action0 mActionStartLoading) {
            this.mActionStartLoading = mActionStartLoading;
            return this;

        }

        public Builder setOnLoadShareUrl(Action1<String> mActionLoadShareUrl) {
            this.mActionLoadShareUrl = mActionLoadShareUrl;
            return this;

        }

        public Builder setOnTitleChange(Action1<String> mActionTitleChange) {
            this.mActionTitleChange = mActionTitleChange;
            return this;

        }

        public Builder setOnFinish(Action0 mActionFinish) {
            this.mActionFinish = mActionFinish;
            return this;

        }


        public Builder setOnProgressChanged(Action1<Integer> mActionProgressChange) {
            this.mActionProgressChange = mActionProgressChange;
            return this;

        }

        public Builder setOnShowCloseBtn(Action0 mActionShowCloseBtn) {
            this.mActionShowCloseBtn = mActionShowCloseBtn;
            return this;

        }

        public Builder setOnInitTitleBar(Action0 mActionInitTitleBar) {
            this.mActionInitTitleBar = mActionInitTitleBar;
            return this;
        }

        public Builder setOnNeedBackHomePage(Action1<Boolean> mActionNeedBackHomePage) {
            this.mActionNeedBackHomePage = mActionNeedBackHomePage;
            return this;
        }

        public Builder setOnPageFinish(Action0 mActionPageFinished) {
            this.mActionPageFinished = mActionPageFinished;
            return this;
        }


        /**
         * Creates a new instance from the builder's current actions. The same builder can build
         * again, and later setter calls do not alter instances already built.
         */
        public DefaultWebViewUiCallback build() {
            return new DefaultWebViewUiCallback(
                    mActionHideLoading,
                    mActionStartLoading,
                    mActionLoadShareUrl,
                    mActionTitleChange,
                    mActionFinish,
                    mActionProgressChange,
                    mActionShowCloseBtn,
                    mActionInitTitleBar,
                    mActionNeedBackHomePage,
                    mActionPageFinished
            );
        }
    }
}
