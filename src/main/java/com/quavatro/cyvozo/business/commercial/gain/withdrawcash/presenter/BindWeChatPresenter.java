/*
 * Drives WeChat binding for a view. bindWeChat passes the union id, name, image and secret to a
 * ConversionBindServiceImpl created in the constructor. A result code of -1 goes to the view's
 * onBindFail, and any other code sends the model to onBindResult.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.presenter;

import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionBindResultModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.service.ConversionBindService;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.service.ConversionBindServiceImpl;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui.ConversionBindResultCallback;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

public class BindWeChatPresenter {

    private ConversionBindResultCallback view;
    private ConversionBindService model;

    public BindWeChatPresenter(ConversionBindResultCallback view) {
        this.view = view;
        model = new ConversionBindServiceImpl();
    }


    public void bindWeChat(String unionid, String name, String image, String secret) {
        model.bindConversion(unionid, name, image, secret, new HttpCallback<ConversionBindResultModel>() {
            @Override
            public void onResult(ConversionBindResultModel cModel, int code) {
                if (code == -1) {
                    //失败
                    view.onBindFail();
                    return;
                }
                view.onBindResult(cModel);
            }

            // onStart is empty, so the view gets no loading signal before the result arrives.
            @Override
            public void onStart() {

            }
        });
    }

}
