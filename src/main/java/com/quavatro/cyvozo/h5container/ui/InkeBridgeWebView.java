/*
 * A WebView subclass that keeps all of InkeNewWebView's setup. Its init and loadUrl overrides only
 * delegate to the superclass.
 */
package com.quavatro.cyvozo.h5container.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.h5container.ui.webkit.InKeJavaScript;

public class InkeBridgeWebView extends InkeNewWebView {

    private InKeJavaScript mJavaScript;

    public InkeBridgeWebView(Context context) {
        super(context);
    }

    public InkeBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from the superclass constructor, before this class's field initializers, so code added
     * here cannot rely on this class's own fields.
     */
    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }


}
