/*
 * Callbacks the presenter uses to hand list and conversion results, or a list-loading failure,
 * back to the screen.
 */
package com.quavatro.cyvozo.business.diamond.exchange.ui;

import com.quavatro.cyvozo.business.commercial.gain.conversion.entity.ConversionPointListModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public interface ConversionView {

    void getConversionListFail();

    void showConversionList(ConversionPointListModel resultModel);

    void showConvertResult(BaseModel resultModel);

}
