/*
 * Connects the chat-switch state from UserNotifyModelImpl to a ChatSwitchView. load reads the
 * stored receive state and loadChatSwitch sends a change; each forwards the resulting integer to
 * view.setChatSwitch. Every subscription goes into one CompositeSubscription. Its unsubscribe is
 * called when the view detaches, and it cancels all pending requests while leaving the presenter
 * usable again.
 */
package com.quavatro.cyvozo.setting.remind.presenter;

import com.quavatro.cyvozo.setting.live.notify.model.UserNotifyModelImpl;
import com.quavatro.cyvozo.setting.remind.ui.ChatSwitchView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class NotifyPresenter {
    private UserNotifyModelImpl model = new UserNotifyModelImpl();
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private ChatSwitchView view;

    public NotifyPresenter(ChatSwitchView mView) {
        view = mView;
    }

    private void applyChatSwitch(Integer chatSwitch) {
        view.setChatSwitch(chatSwitch);
    }

    public void load() {
        // Every emitted value reaches the view unfiltered; setChatSwitch then ignores anything
        // other than 0 and 1.
        Subscription subscription = model.getReceiveStat().subscribe(receiveStat -> {
            applyChatSwitch(receiveStat);
        });
        subscriptions.add(subscription);
    }

    /**
     * Sends the switch action ("on" or "off"); the stored state the server accepted goes to the
     * view, a failed request (-1) leaves it as it is.
     */
    public void loadChatSwitch(String action) {
        Subscription subscription = model.switchReceive(action).subscribe(state -> {
            if (state != null && state >= 0) {
                applyChatSwitch(state);
            }
        }, Throwable::printStackTrace);
        subscriptions.add(subscription);
    }

    public void unsubscribe() {
        subscriptions.clear();
    }
}
