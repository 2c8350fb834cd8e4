/*
 * Adds dialog presentation options to WebKitParam: size, gravity, outside-touch cancelling, corner
 * and close-button styles, delayed show, full screen and status bar. Each constructor only
 * forwards to the matching WebKitParam constructor, so URL building and liveid appending happen
 * there. The options start at their field defaults and change only through the setters, which
 * store any value without validation.
 */
package com.quavatro.cyvozo.webkit.param;

import android.view.Gravity;

import com.quavatro.cyvozo.mechanism.http.RequestParams;

public class WebKitDialogParam extends WebKitParam {

    /**
     * Height and width have no initializer and start at 0; this class attaches no unit to them.
     */
    private int height;
    private int width;
    /**
     * Defaults to Gravity.BOTTOM; setGravity stores any int, so combined Gravity flags are
     * accepted too.
     */
    private int gravity = Gravity.BOTTOM;
    /**
     * The only option other than isTitleCloseShow that defaults to true.
     */
    private boolean canceledOnTouchOutside = true;
    private boolean isAllCorner = false;
    private boolean showFullCloseBtn = false;
    private boolean vasSonicControl = false;
    private boolean isTitleCloseShow = true;
    private boolean isDelayShow = false;
    private boolean fullScreen = false;
    private boolean isShowStatusBar = false;

    public WebKitDialogParam(String url) {
        super(url);
    }

    /**
     * Title comes first here and the URL comes from the prebuilt RequestParams, whose own flag
     * decides the appended parameters.
     */
    public WebKitDialogParam(String title, RequestParams params) {
        super(title, params);
    }

    public WebKitDialogParam(String url, String title) {
        super(url, title);
    }

    /**
     * Passing the flag explicitly skips WebKitParam.isNeedAtom, which would otherwise derive it
     * from the URL's query.
     */
    public WebKitDialogParam(String url, boolean isNeedWithAtom) {
        super(url, isNeedWithAtom);
    }

    public WebKitDialogParam(String url, boolean isNeedWithAtom, String title) {
        super(url, isNeedWithAtom, title);
    }

    public WebKitDialogParam(String url, boolean needWithAtom, String title, String from) {
        super(url, needWithAtom, title, from);
    }

    public WebKitDialogParam(String url, String title, String from) {
        super(url, title, from);
    }

    public boolean isShowStatusBar() {
        return isShowStatusBar;
    }

    public void setShowStatusBar(boolean showStatusBar) {
        isShowStatusBar = showStatusBar;
    }

    public boolean isTitleCloseShow() {
        return isTitleCloseShow;
    }

    public void setTitleCloseShow(boolean titleCloseShow) {
        isTitleCloseShow = titleCloseShow;
    }

    public boolean isDelayShow() {
        return isDelayShow;
    }

    public void setDelayShow(boolean delayShow) {
        this.isDelayShow = delayShow;
    }

    public boolean isAllCorner() {
        return isAllCorner;
    }

    public void setAllCorner(boolean allCorner) {
        isAllCorner = allCorner;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public boolean isShowFullCloseBtn() {
        return showFullCloseBtn;
    }

    public void setShowFullCloseBtn(boolean showFullCloseBtn) {
        this.showFullCloseBtn = showFullCloseBtn;
    }

    public boolean isVasSonicControl() {
        return vasSonicControl;
    }

    /**
     * The setter is setIsVasSonicControl while the getter is isVasSonicControl, so look for both
     * names when searching usages.
     */
    public void setIsVasSonicControl(boolean isVasSonicControl) {
        this.vasSonicControl = isVasSonicControl;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
