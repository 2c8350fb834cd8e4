package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui;

import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionHistoryListModel;

/** The screen ConversionHistoryPresenter reports to: a page of withdrawals starting, loaded or failed. */
public interface ConversionHistoryCallback {
    void onLoadStart();

    void onHistoryLoaded(ConversionHistoryListModel historyModel);

    void getConversionHistoryFail();
}
