/*
 * Connects the exchange view to the remote data source, turning callback codes into view calls. It
 * keeps no state beyond the view and the source, so each call starts an independent request whose
 * result arrives on the main thread.
 */
package com.quavatro.cyvozo.business.diamond.exchange.presenter;

import com.quavatro.cyvozo.business.commercial.gain.conversion.entity.ConversionPointListModel;
import com.quavatro.cyvozo.business.diamond.exchange.api.ConversionDataSource;
import com.quavatro.cyvozo.business.diamond.exchange.api.ConversionRemoteSource;
import com.quavatro.cyvozo.business.diamond.exchange.ui.ConversionView;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

public class ConversionPresenter {

    private ConversionDataSource dataSource;
    private ConversionView view;

    public ConversionPresenter(ConversionView view) {
        this.view = view;
        this.dataSource = new ConversionRemoteSource();
    }

    public void loadConversionList() {
        dataSource.loadConversionPoints(new HttpCallback<ConversionPointListModel>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(ConversionPointListModel resultModel, int errCode) {
                // Only -1 counts as failure; a server error with a positive code still reaches
                // showConversionList, which then drops it because its dm_error is nonzero.
                if (errCode == -1) {
                    view.getConversionListFail();
                } else {
                    view.showConversionList(resultModel);
                }
            }
        });
    }

    public void convert(int product_id, int nonce, long timestamp, String signature) {
        dataSource.convert(product_id, nonce, timestamp, signature, new HttpCallback<BaseModel>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(BaseModel resultModel, int errCode) {
                // A -1 result produces no view call; server errors and successes both go to the
                // view, which reads dm_error to tell them apart.
                if (errCode != -1) {
                    view.showConvertResult(resultModel);
                }
            }
        });
    }
}
