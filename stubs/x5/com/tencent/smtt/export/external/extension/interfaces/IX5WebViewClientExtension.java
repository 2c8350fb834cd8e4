/*
 * Stand-in for Tencent's X5 (TBS) engine's client extension type, which Maven Central does not
 * serve: what the engine's extension hands its events to. Only the type the app's code needs.
 */
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewClientExtension {
}
