/*
 * Provides a web dialog with a native title bar: back and right controls, a title, an optional
 * close button, and a one-time tip under the right control. initWindow sizes the window from the
 * parameters, capped by the screen and the owner's content view. Each constructor calls bindViews,
 * which wires the views, pushes the web view below the bar and registers three bridges. These
 * bridges let the page restyle the left and right controls and resize the dialog. State the
 * bridges set, such as leftEnabled, rightEnabled and their types, is read by onClick to either
 * forward taps to the page or fall back to onBackPressed.
 */
package com.quavatro.cyvozo.webkit.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.impl.InkeWebBridgeClient;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsSetRightBtnModel;
import com.quavatro.cyvozo.h5container.utils.ImageLoader;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.webkit.R;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.param.WebKitTitleBarParams;

import org.json.JSONObject;

public class WebTitleBarDialog extends InKeWebDialog {
    private ImageButton backBtn;
    private TextView backTv;
    /**
     * Pixel height of the 40dp close button. It is 0 until initWindow or the resize bridge sets
     * it, and bindViews adds it to the top margins.
     */
    private int closeBtnHeight;
    private ImageButton closeBtn;
    /**
     * Set by the left-attribute bridge; when false, taps on the back controls call onBackPressed
     * instead of notifying the page.
     */
    private boolean leftEnabled;
    /**
     * The page's raw "type" value, inserted unquoted into the left click event's JSON.
     */
    private String leftType;
    private TextView rightTxt;
    private boolean rightEnabled;
    /**
     * Tip text taken from the parameters, shown when the page makes the right text visible.
     */
    private String rightTip;
    /**
     * Copied in initWindow; the resize bridge reads it to decide whether to add the close button
     * height.
     */
    private boolean showCloseBtn;
    private String rightType;
    private LinearLayout tipContainer;
    private TextView titleView;
    private TextView tipContent;
    private ImageButton rightBtn;
    protected RelativeLayout titleBarLayout;
    // True when no title was passed in, so the page title may be shown
    private boolean titleEmpty;

    public WebTitleBarDialog(Context context, WebKitTitleBarParams param) {
        super(context, param);
        // Reset here and then overwritten by bindViews according to whether a title was passed in.
        this.titleEmpty = false;
        this.bindViews(param);
    }

    public WebTitleBarDialog(Context context, WebKitTitleBarParams param, int theme) {
        super(context, param, theme);
        this.titleEmpty = false;
        this.bindViews(param);
    }

    @Override
    protected void initWindow(WebKitDialogParam param) {
        WebKitTitleBarParams params = (WebKitTitleBarParams) param;
        this.showCloseBtn = params.isShowCloseBtn();
        Point screenSize = new Point();
        // "window" is the Context.WINDOW_SERVICE name. getRealSize includes system bars, and older
        // versions fall back to getSize.
        Display display = ((WindowManager) this.getContext().getSystemService("window")).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(screenSize);
        }
        else {
            display.getSize(screenSize);
        }
        int contentHeight = 0;
        Activity ownerActivity = this.getOwnerActivity();
        if (ownerActivity != null) {
            View content = ownerActivity.findViewById(android.R.id.content);
            if (content != null) {
                contentHeight = content.getHeight();
            }
        }

        // A content height of 0 means either no owner activity or a content view not yet laid out,
        // so the display size stays in use. Example: a display 1920 high with content 1800 gives a
        // cap of 1800.
        if (contentHeight != 0) {
            screenSize.y = Math.min(contentHeight, screenSize.y);
        }

        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        int height = param.getHeight();
        int width = param.getWidth();
        // At density 3, 40dp is 120px, so a requested height of 600 becomes 720.
        if (params.isShowCloseBtn()) {
            int closeHeight = DensityUtils.dpToPx(AppContext.getContext(), 40F);
            height += closeHeight;
            this.closeBtnHeight = closeHeight;
        }

        // Non-positive or too-tall heights become the capped screen height; for example, 2000
        // against an 1800 cap gives 1800.
        if (height <= 0 || height >= screenSize.y) {
            height = screenSize.y;
        }

        attributes.height = height;
        // MATCH_PARENT is -1, so it also ends up as the full screen width.
        if (width <= 0 || width >= screenSize.x) {
            width = screenSize.x;
        }

        attributes.width = width;
        window.setGravity(param.getGravity());
        window.setAttributes(attributes);
    }

    private void bindViews(WebKitTitleBarParams params) {
        this.titleBarLayout = (RelativeLayout) this.findViewById(R.id.dialog_title_bar);
        this.backTv = (TextView) this.findViewById(R.id.back_tv);
        this.backTv.setOnClickListener(this);
        this.backBtn = (ImageButton) this.findViewById(R.id.back);
        this.backBtn.setOnClickListener(this);
        this.titleView = (TextView) this.findViewById(R.id.title);
        this.titleView.setText("");
        this.rightTxt = (TextView) this.findViewById(R.id.right_txt);
        this.rightTxt.setOnClickListener(this);
        this.rightBtn = (ImageButton) this.findViewById(R.id.rbtn);
        this.rightBtn.setOnClickListener(this);
        this.tipContainer = (LinearLayout) this.findViewById(R.id.tip_container);
        this.tipContent = (TextView) this.findViewById(R.id.txt_content_tip);
        this.tipContainer.setVisibility(View.GONE);
        this.findViewById(R.id.fl_web_other_content).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The title bar's layout height becomes the top margin of both the web view and the tip,
        // placing both below the bar.
        int titleBarHeight = this.titleBarLayout.getLayoutParams().height;
        ((ViewGroup.MarginLayoutParams) this.mWebView.getLayoutParams()).topMargin = titleBarHeight;
        ViewGroup.MarginLayoutParams tipLayoutParams = (ViewGroup.MarginLayoutParams) this.tipContainer.getLayoutParams();
        tipLayoutParams.topMargin = titleBarHeight;
        this.tipContainer.setLayoutParams(tipLayoutParams);
        this.closeBtn = (ImageButton) this.findViewById(R.id.iv_close);
        // closeBtnHeight comes from whichever of initWindow or the resize bridge ran last; if
        // neither has run it is 0 and adds nothing.
        if (params.isShowCloseBtn()) {
            this.closeBtn.setVisibility(View.VISIBLE);
            // With a close button the tip margin and the web view margin both grow by the close
            // button height.
            tipLayoutParams.topMargin = titleBarHeight + this.closeBtnHeight;
            this.tipContainer.setLayoutParams(tipLayoutParams);
            ViewGroup.MarginLayoutParams webLayoutParams = (ViewGroup.MarginLayoutParams) this.mWebView.getLayoutParams();
            webLayoutParams.topMargin = titleBarHeight + this.closeBtnHeight;
            this.mWebView.setLayoutParams(webLayoutParams);
        }
        else {
            this.closeBtn.setVisibility(View.GONE);
        }

        if (params.isShowTitleBar()) {
            this.titleBarLayout.setVisibility(View.VISIBLE);
            // -1 is opaque white as an ARGB int.
            this.mRlWebContainer.setBackgroundColor(-1);
        }
        else {
            this.titleBarLayout.setVisibility(View.GONE);
        }

        String title = params.getTitle();
        boolean empty = TextUtils.isEmpty(title);
        // A null or empty title leaves the title view with the empty text set above.
        if (!empty) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(title);
        }

        // Later page titles show only when none was passed.
        this.titleEmpty = empty;

        String shareImg = params.getShareImg();
        String shareTitle = params.getShareTitle();
        String shareDesc = params.getShareDesc();
        // The share button appears only when image, title and description are all non-empty;
        // otherwise its visibility stays as the layout defines it.
        if (!TextUtils.isEmpty(shareImg) && !TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareDesc)) {
            this.rightBtn.setVisibility(View.VISIBLE);
        }

        this.rightTip = params.getRightTip();
        InkeWebBridgeClient webViewClient = this.mWebViewClient;
        // Handles "JSNavLeftAttribute". optBoolean gives false for missing keys, so a page that
        // omits "enable" makes back taps call onBackPressed.
        webViewClient.registBridge(new InkeJsBridge() {
            @Override
            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                JSONObject json = (JSONObject) data;
                boolean hidden = json.optBoolean("hidden");
                boolean enable = json.optBoolean("enable");
                String title = json.optString("title");
                String iconUrl = json.optString("iconUrl");
                String type = json.optString("type");
                String color = json.optString("color");
                WebTitleBarDialog.this.leftEnabled = enable;
                WebTitleBarDialog.this.leftType = type;
                // Both branches hide the image button; only the text label changes with "hidden".
                if (hidden) {
                    WebTitleBarDialog.this.backBtn.setVisibility(View.GONE);
                    WebTitleBarDialog.this.backTv.setVisibility(View.GONE);
                }
                else {
                    WebTitleBarDialog.this.backBtn.setVisibility(View.GONE);
                    WebTitleBarDialog.this.backTv.setVisibility(View.VISIBLE);
                }

                if (WebTitleBarDialog.this.backTv.getVisibility() == View.VISIBLE) {
                    WebTitleBarDialog.this.backTv.setText(title);
                }

                if (WebTitleBarDialog.this.backTv.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(color)) {
                    // Color.parseColor throws IllegalArgumentException for a string such as
                    // "blue2"; the exception is caught and the label keeps its previous color. A
                    // value like "#FF8800" is applied.
                    try {
                        WebTitleBarDialog.this.backTv.setTextColor(Color.parseColor(color));
                    }
                    catch (Exception e) {
                    }
                }

                if (WebTitleBarDialog.this.backBtn.getVisibility() == View.VISIBLE) {
                    new ImageLoader(WebTitleBarDialog.this.getContext())
                            .loadImage(iconUrl, WebTitleBarDialog.this.backBtn);
                }
            }

            @Override
            public String getAction() {
                return "JSNavLeftAttribute";
            }
        });
        // Handles "JSNavRightAttribute" and stores enable and type for onClick, just as the left
        // bridge does.
        webViewClient.registBridge(new InkeJsBridge() {
            @Override
            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                JSONObject json = (JSONObject) data;
                boolean hidden = json.optBoolean("hidden");
                boolean enable = json.optBoolean("enable");
                String title = json.optString("title");
                String iconUrl = json.optString("iconUrl");
                String type = json.optString("type");
                String color = json.optString("color");
                WebTitleBarDialog.this.rightEnabled = enable;
                WebTitleBarDialog.this.rightType = type;
                // When not hidden, only the text is shown; the image button keeps its current
                // visibility until the iconUrl check below.
                if (hidden) {
                    WebTitleBarDialog.this.rightBtn.setVisibility(View.GONE);
                    WebTitleBarDialog.this.rightTxt.setVisibility(View.GONE);
                }
                else {
                    WebTitleBarDialog.this.rightTxt.setVisibility(View.VISIBLE);
                }

                if (WebTitleBarDialog.this.rightTxt.getVisibility() == View.VISIBLE) {
                    WebTitleBarDialog.this.rightTxt.setText(title);
                    if (!TextUtils.isEmpty(WebTitleBarDialog.this.rightTip)) {
                        // showRightTip checks a stored flag, so the tip appears only on its first
                        // call across all these dialogs.
                        WebTitleBarDialog.this.showRightTip(WebTitleBarDialog.this.rightTip);
                    }
                }

                if (WebTitleBarDialog.this.rightTxt.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(color)) {
                    try {
                        WebTitleBarDialog.this.rightTxt.setTextColor(Color.parseColor(color));
                    }
                    catch (Exception e) {
                    }
                }

                // This check runs after the hidden check, so a non-empty iconUrl shows the image
                // button even when "hidden" is true.
                if (!TextUtils.isEmpty(iconUrl)) {
                    WebTitleBarDialog.this.rightBtn.setVisibility(View.VISIBLE);
                    new ImageLoader(WebTitleBarDialog.this.getContext())
                            .loadImage(iconUrl, WebTitleBarDialog.this.rightBtn);
                }
            }

            @Override
            public String getAction() {
                return "JSNavRightAttribute";
            }
        });
        // Handles "JSResizeHeight": sets the dialog to full screen width, anchored at the bottom,
        // with a height taken from "whr" or "h".
        this.registerJsBridge(new InkeJsBridge() {
            @Override
            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                // Uses getSize, which leaves out some system bars, unlike the getRealSize call in
                // initWindow.
                Point screenSize = new Point();
                ((WindowManager) WebTitleBarDialog.this.getContext()
                        .getSystemService("window")).getDefaultDisplay().getSize(screenSize);
                Window window = WebTitleBarDialog.this.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                try {
                    // The height is screen width times ratio: width 1080 with whr 0.5 gives 540,
                    // plus 120 for the close button at density 3.
                    double ratio = ((JSONObject) data).getDouble("whr");
                    int height = (int) (screenSize.x * ratio);
                    if (WebTitleBarDialog.this.showCloseBtn) {
                        WebTitleBarDialog.this.closeBtnHeight = DensityUtils
                                .dpToPx(AppContext.getContext(), 40F);
                        height += WebTitleBarDialog.this.closeBtnHeight;
                    }

                    if (height <= 0 || height >= screenSize.y) {
                        height = screenSize.y;
                    }

                    attributes.height = height;
                }
                catch (Throwable e) {
                    IKLog.error("", e);
                }

                try {
                    // getInt throws JSONException when "h" is missing. When both keys are present
                    // this block runs second, so "h" wins; for example, h 300 at density 3 gives
                    // 900.
                    int heightDp = ((JSONObject) data).getInt("h");
                    int height = DensityUtils.dpToPx(AppContext.getContext(), heightDp);
                    if (WebTitleBarDialog.this.showCloseBtn) {
                        WebTitleBarDialog.this.closeBtnHeight = DensityUtils
                                .dpToPx(AppContext.getContext(), 40F);
                        height += WebTitleBarDialog.this.closeBtnHeight;
                    }

                    if (height <= 0 || height >= screenSize.y) {
                        height = screenSize.y;
                    }

                    attributes.height = height;
                }
                catch (Throwable e) {
                    IKLog.error("", e);
                }

                // Even if both keys fail, width and gravity are still applied, with the height
                // left as it was.
                attributes.width = screenSize.x;
                window.setGravity(Gravity.BOTTOM);
                window.setAttributes(attributes);
            }

            @Override
            public String getAction() {
                return "JSResizeHeight";
            }
        });
    }

    // Shows the right-button tip only once, hiding it again after five seconds
    private void showRightTip(String content) {
        // The flag lives in the "dialogTip" file under needToast and defaults to true, so the
        // first call shows the tip and apply then records it as shown, asynchronously.
        SharedPreferences preferences = this.getContext().getSharedPreferences("dialogTip", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("needToast", true)) {
            return;
        }

        this.tipContainer.setVisibility(View.VISIBLE);
        this.tipContent.setText(content);
        // The hide is posted to the tip view itself; a tap on a right control hides the tip
        // earlier.
        this.tipContainer.postDelayed(() -> this.hideRightTip(), 5000L);
        preferences.edit().putBoolean("needToast", false).apply();
    }

    private void hideRightTip() {
        this.tipContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Base click handling runs first for every view.
        super.onClick(view);
        int id = view.getId();
        // Ids other than the two back controls fall through to the right-control check; ids
        // matching neither do nothing more here.
        if (id != R.id.back && id != R.id.back_tv) {
            if ((id == R.id.rbtn || id == R.id.right_txt) && this.rightEnabled) {
                try {
                    // The type is inserted unquoted, so "1" gives {"type":1} and "share" is read
                    // as the string share. An empty type leaves nothing after the colon, so the
                    // parse throws and no event is sent.
                    JSONObject event = new JSONObject("{'type':" + this.rightType + "}");
                    this.mWebViewClient.send("NativeNavRightClick", event);
                }
                catch (Throwable e) {
                    e.printStackTrace();
                }

                if (this.tipContainer != null && this.tipContainer.getVisibility() == View.VISIBLE) {
                    this.tipContainer.setVisibility(View.GONE);
                }
            }
        }
        else if (this.leftEnabled) {
            try {
                JSONObject event = new JSONObject("{'type':" + this.leftType + "}");
                this.mWebViewClient.send("NativeNavLeftClick", event);
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }
        else {
            // With leftEnabled false, the back controls behave like the back key.
            this.onBackPressed();
        }
    }

    @Override
    protected void updateTitle(String title) {
        // A page title replaces the text only when no title was passed in and the new title is
        // non-empty.
        if (this.titleEmpty && !TextUtils.isEmpty(title)) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(title);
        }
    }

    @Override
    protected int getChildViewId() {
        return R.layout.dialog_title_bar_webview;
    }

    public RelativeLayout getTitleBarLayout() {
        return this.titleBarLayout;
    }

    @Override
    protected void callJsRightButton(InkeJsSetRightBtnModel model) {
        super.callJsRightButton(model);
        // Type 1 shows the image button and type 0 shows buttonText, using INVISIBLE so the hidden
        // control keeps its space. Any other type changes nothing beyond what super did.
        if (model.data.buttonImageType == 1) {
            this.rightTxt.setVisibility(View.INVISIBLE);
            this.rightBtn.setVisibility(View.VISIBLE);
        }
        else if (model.data.buttonImageType == 0) {
            this.rightBtn.setVisibility(View.INVISIBLE);
            this.rightTxt.setVisibility(View.VISIBLE);
            this.rightTxt.setText(model.data.buttonText);
        }
    }

    @Override
    protected void callJsInitTitleBar() {
        // Hides both right controls with INVISIBLE, so they keep their space; super is not called.
        this.rightTxt.setVisibility(View.INVISIBLE);
        this.rightBtn.setVisibility(View.INVISIBLE);
    }
}
