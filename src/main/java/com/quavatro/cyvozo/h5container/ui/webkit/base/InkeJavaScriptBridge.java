/*
 * Base for the older page-to-Java bridges: each subclass keeps the JSON text from the page and a
 * listener, then callers run parse() to fill a model before call() hands it on.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.base;

import com.quavatro.cyvozo.h5container.ui.webkit.InkeWebJsListener;

/**
 * 类: InkeJavaScriptBridge </br>
 * 描述: 所有java与js交互的bridge基类 </br>
 */
public abstract class InkeJavaScriptBridge {
    /**
     * Raw JSON from the page, which subclasses read in parse().
     */
    protected String mActionjson;
    protected InkeWebJsListener mInkeWebJsListener;

    public InkeJavaScriptBridge(String json, InkeWebJsListener jsListener) {
        this.mActionjson = json;
        this.mInkeWebJsListener = jsListener;
    }

    /**
     * js传过来的数据进行解析，然后保存在具体的模型类
     */
    public abstract void parse();

    /**
     * 解析成功后，调用实际的一些操作
     */
    public abstract void call();
}
