/*
 * Stand-in for Tencent's X5 (TBS) engine's ProxyWebViewClientExtension, which Maven Central does
 * not serve: the base class of an app's client extension. Only what the app's code needs.
 */
package com.tencent.smtt.export.external.extension.proxy;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewClientExtension;

public class ProxyWebViewClientExtension implements IX5WebViewClientExtension {
}
