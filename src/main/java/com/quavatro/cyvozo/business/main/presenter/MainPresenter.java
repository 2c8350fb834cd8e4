/*
 * Connects a TabListener view to a PopDialogParamFactory model: refresh asks the view to open
 * contacts, and loadCount copies the model's unread count onto the view.
 */
package com.quavatro.cyvozo.business.main.presenter;

import com.quavatro.cyvozo.business.hall.model.PopDialogParamFactory;
import com.quavatro.cyvozo.business.hall.model.PopDialogParamProvider;
import com.quavatro.cyvozo.business.main.ui.listener.TabListener;

public class MainPresenter {
    private TabListener view;
    private PopDialogParamProvider model;

    public MainPresenter(TabListener view) {
        this.view = view;
        model = new PopDialogParamFactory();
    }

    public void refresh() {
        view.openContacts();
    }

    /**
     * 小红点
     */
    public void loadCount() {

        int unreadCount = model.getUnreadCount();
        view.setUnreadCount(unreadCount);
    }
}
