/*
 * Callback a view implements to learn whether an ID card submission succeeded or failed, and to
 * receive recognized card fields.
 */
package com.quavatro.cyvozo.business.commercial.gain.idauth.ui;

import com.quavatro.cyvozo.business.commercial.gain.idauth.entity.IDCardRecognizeModel;

public interface IdCardUploadCallback {

    public void onUploadSuccess();
    public void onUploadFail(int error_code,String message);
    public void updateIDCardInfo(  IDCardRecognizeModel.CardData data);

}
