package com.quavatro.cyvozo.business.commercial.gain.conversion.model;

import com.quavatro.cyvozo.business.commercial.gain.conversion.entity.CashAccountModel;
import com.quavatro.cyvozo.business.commercial.gain.conversion.entity.ConversionPointListModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

/**
 * The conversion requests ConversionPresenter makes. Each callback hears onStart, then onResult
 * with code 0 on success, the server's error code with its message, or -1 when nothing came back.
 */
public interface ConversionModel {
    void fetchConversionList(HttpCallback<ConversionPointListModel> callback);

    void fetchCashConversionList(HttpCallback<ConversionPointListModel> callback);

    void fetchCashAccount(HttpCallback<CashAccountModel> callback);

    void convertProp(int productId, int count, long timestamp, String secret, HttpCallback<BaseModel> callback);

    void convertHongbao(int productId, int count, long timestamp, String secret, HttpCallback<BaseModel> callback);

    /** What the typed points give: the rate's description and the diamonds they convert to. */
    void queryConversionMessage(long points, ConversionModelImpl.MessageCallback callback);

    /** Converts the points to diamonds; the callback hears success or the message to show. */
    void queryConversionResult(long points, ConversionModelImpl.CompletionCallback callback);
}
