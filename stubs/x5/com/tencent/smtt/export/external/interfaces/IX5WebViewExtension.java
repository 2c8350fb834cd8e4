/*
 * Stand-in for Tencent's X5 (TBS) engine's web view extension, which Maven Central does not
 * serve: the X5 core's extra hooks on a web view. Only the members the app's code calls.
 */
package com.tencent.smtt.export.external.interfaces;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewClientExtension;

public interface IX5WebViewExtension {

    void setWebViewClientExtension(IX5WebViewClientExtension extension);
}
