/*
 * Loads paged history lists for a view through a ConversionHistoryServiceImpl built in the
 * constructor. Both load methods report onLoadStart first. A result code of -1 then goes to
 * getConversionHistoryFail, and any other code goes to onHistoryLoaded. Because the callbacks are
 * identical, the view receives the same calls for either list.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.presenter;

import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.service.ConversionHistoryService;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.service.ConversionHistoryServiceImpl;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionHistoryListModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui.ConversionHistoryCallback;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

public class ConversionHistoryPresenter {

    private ConversionHistoryCallback view;
    private ConversionHistoryService model;

    public ConversionHistoryPresenter(ConversionHistoryCallback view) {
        this.view = view;
        model = new ConversionHistoryServiceImpl();
    }

    public void loadConversionHistory(int start, int count) {
        model.getConversionHistory(start, count, new HttpCallback<ConversionHistoryListModel>() {
            @Override
            public void onResult(ConversionHistoryListModel hModel, int code) {
                // Only -1 counts as failure; every other code is treated as success and the model
                // is passed on.
                if (code == -1) {
                    //失败
                    view.getConversionHistoryFail();
                    return;
                }
                view.onHistoryLoaded(hModel);
            }

            @Override
            public void onStart() {
                view.onLoadStart();
            }
        });
    }

    /**
     * Calls the service's getConversionHistoryPage rather than getConversionHistory. Because the
     * view callbacks are shared, a caller running both loads at once cannot tell which list a
     * result belongs to.
     */
    public void loadRedBaoHistory(int start, int count) {
        model.getConversionHistoryPage(start, count, new HttpCallback<ConversionHistoryListModel>() {
            @Override
            public void onResult(ConversionHistoryListModel hModel, int code) {
                if (code == -1) {
                    //失败
                    view.getConversionHistoryFail();
                    return;
                }
                view.onHistoryLoaded(hModel);
            }

            @Override
            public void onStart() {
                view.onLoadStart();
            }
        });
    }

}
