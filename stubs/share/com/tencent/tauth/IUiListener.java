/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which Maven Central does not serve: the
 * listener a QQ / QZone share or login reports to. Only the members the app calls.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
