/*
 * Shared constants for the web container: the event and action name strings exchanged with page
 * scripts, grouped as general events, payment, face shop, status bar, sharing, title button, back
 * navigation and live preview, plus one activity request code.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.bridge.old;

/**
 *
 * js bridge常量类
 */
public class InkeJavaScriptConstant {
    /**  webview调用activity后会受影响的onActivityResult 的requestCode     */
    public static final int FILE_CHOOSER_RESULT_CODE = 4;

    // js中的一些事件
    public static final String JS_LOGIN = "webNeedLogin";
    public static final String JS_CLOSE_PAGE = "JSClosePage";
    public static final String FOLLOW_ANCHOR = "followAnchor";
    public static final String SHARE_RED_POCKET_IMAGE = "shareRedPocketImage";

    // 支付
    public static final String JS_PAY = "jsPay";

    public static final String PAGE_OPEN_FACESHOP = "pageOpenFaceShop";

    public static final String GET_STATUS_BARHEIGHT = "getStatusBarHeight";

    /**
     * SHAREURL and SETTITLERIGHTBUTTON hold camel-case strings; only the Java constant names drop
     * the word breaks.
     */
    public static final String SHAREURL = "shareUrl";
    public static final String SETTITLERIGHTBUTTON = "setTitleRightButton";

    // 页面back事件
    public static final String PAGEWASBACKFORWARD = "pageWasBackForward";

    // 页面右上角点击事件
    public static final String ONTITLERIGHTBUTTONCLICK = "onTitleRightButtonClick";

    // 更新直播预览数据
    public static final String UPDATE_LIVE_PREVIEW_DATA = "updatePreData";
}
