/*
 * Receives the chat switch state that NotifyPresenter loads or changes.
 */
package com.quavatro.cyvozo.setting.remind.ui;

public interface ChatSwitchView {
    void setChatSwitch(int state);
}
