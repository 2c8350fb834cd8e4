/*
 * Connects the ID card screen to IDCardRemoteApi: each method forwards its arguments and turns the
 * callback result into a call on the view. An upload succeeds only with code 0 and a non-null
 * model; any other result goes to onUploadFail with the code and the server message when there is
 * one. Recognition updates the view only when the code is 0 and both the model and its data are
 * present. A failed recognition is dropped without telling the view. View calls run on the main
 * thread, because the remote API observes its results there.
 */
package com.quavatro.cyvozo.business.commercial.gain.idauth.presenter;

import com.quavatro.cyvozo.business.commercial.gain.idauth.api.IDCardRemoteApi;
import com.quavatro.cyvozo.business.commercial.gain.idauth.entity.IDCardRecognizeModel;
import com.quavatro.cyvozo.business.commercial.gain.idauth.entity.UploadIDcardRespModel;
import com.quavatro.cyvozo.business.commercial.gain.idauth.ui.IdCardUploadCallback;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

/**
 * This presenter is to provide logic implementation for uploading ID card.
 * mvp framework
 */

public class IDCardPresenter {

    private IdCardUploadCallback view;
    /**
     * Created once in the constructor and shared by both requests.
     */
    private IDCardRemoteApi remoteApi;

    public IDCardPresenter(IdCardUploadCallback view) {
        this.view = view;
        this.remoteApi = new IDCardRemoteApi();
    }

    public void uploadIDCard(String userName, String type, String idCardFrontImg, String idCardBackImg, String idcardNumber, String expireDate) {
        remoteApi.uploadIDCard(userName, type, idCardFrontImg, idCardBackImg, idcardNumber,
                expireDate, new HttpCallback<UploadIDcardRespModel>() {
                    @Override
                    public void onResult(UploadIDcardRespModel model, int errorCode) {
                        if (errorCode == 0 && model != null) {
                            view.onUploadSuccess();
                        } else {
                            // After a missing response or a stream error the model is null, so the
                            // view receives -1 and a null message.
                            view.onUploadFail(errorCode, (model == null) ? null : model.error_msg);
                        }
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    public void recognizeIDCard(String cardFrontImg, String cardBackImg) {
        remoteApi.recognizeIDCard(cardFrontImg, cardBackImg, new HttpCallback<IDCardRecognizeModel>() {
            @Override
            public void onResult(IDCardRecognizeModel model, int errorCode) {
                // data can be null even with code 0, for example when the reply has no "data"
                // object, so all three checks are needed before the view is called.
                if (errorCode == 0 && model != null && model.data != null) {
                    view.updateIDCardInfo(model.data);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }
}
