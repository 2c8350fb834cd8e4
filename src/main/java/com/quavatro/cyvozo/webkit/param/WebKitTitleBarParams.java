/*
 * Adds title-bar options to the dialog params: showing the bar and a close button, both off by
 * default, plus a right-side tip that stays null until set. Its only constructor takes a URL, so
 * the need for extra parameters is always derived by isNeedAtom.
 */
package com.quavatro.cyvozo.webkit.param;

public class WebKitTitleBarParams extends WebKitDialogParam {

    private boolean showTitleBar = false;
    private String rightTip;
    private boolean showCloseBtn = false;

    public WebKitTitleBarParams(String url) {
        super(url);
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    public String getRightTip() {
        return rightTip;
    }

    public void setRightTip(String rightTip) {
        this.rightTip = rightTip;
    }

    public boolean isShowCloseBtn() {
        return showCloseBtn;
    }

    public void setShowCloseBtn(boolean showCloseBtn) {
        this.showCloseBtn = showCloseBtn;
    }
}
