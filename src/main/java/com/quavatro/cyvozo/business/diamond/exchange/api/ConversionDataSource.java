/*
 * Contract for the diamond exchange data: loading the conversion tier list and submitting a signed
 * conversion, each reporting back through an HttpCallback with a result model and a code.
 */
package com.quavatro.cyvozo.business.diamond.exchange.api;

import com.quavatro.cyvozo.business.commercial.gain.conversion.entity.ConversionPointListModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

public interface ConversionDataSource {

    void loadConversionPoints(HttpCallback<ConversionPointListModel> callback);

    void convert(int product_id, int nonce, long timestamp, String signature,
                 HttpCallback<BaseModel> callback);

}
