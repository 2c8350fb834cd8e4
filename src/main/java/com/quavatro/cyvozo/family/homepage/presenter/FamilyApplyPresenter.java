/*
 * Sends the join-family request and reports its outcome to a HomeDataCallback, showing toasts for
 * failures. It also opens a one-image portrait preview. familyId from BasePresenter must be set
 * before applyToFamily runs.
 */
package com.quavatro.cyvozo.family.homepage.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.commercial.gain.ocrauth.newDetect.camera.ToastUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.family.homepage.model.FamilyApi2;
import com.quavatro.cyvozo.family.homepage.callback.HomeDataCallback;
import com.quavatro.cyvozo.family.homepage.entity.FamilyApplyEntity;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.wellara.core.framework.ServiceLocator;

import java.util.ArrayList;

public class FamilyApplyPresenter extends BasePresenter {
    HomeDataCallback view;
    FamilyApi2 api;
    /**
     * Set by the caller; previewPortraits does nothing while it is null or empty.
     */
    public String imageUrl;
    public long targetId;

    public FamilyApplyPresenter(HomeDataCallback view) {
        this.view = view;
        this.api = new FamilyApi2();
    }

    /**
     * isApply is not sent to the server; it is only passed back to view.onApply when the reply
     * code is 200.
     */
    public void applyToFamily(boolean isApply) {
        subscriptions.add(
                api.applyToJoin(familyId)
                .subscribe(new DefaultSubscriber<HttpResponse2<FamilyApplyEntity>>("FamilyApplyEntity error") {
                    @Override
                    public void onNext(HttpResponse2<FamilyApplyEntity> response) {
                        super.onNext(response);
                        if (response.getErrorCode() == 200) {
                            view.onApply(isApply);
                        } else if (response.getErrorCode() == 10009) {
                            // Code 10009 notifies the view with onFull and also shows the server's
                            // message. Any other non-200 code only shows the message, and only if
                            // it is non-empty.
                            view.onFull();
                            ToastUtils.show(AppContext.getContext(), response.getErrorMessage());
                        } else {
                            String message = response.getErrorMessage();
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.show(AppContext.getContext(), message);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Transport failures show a fixed message instead of a server message.
                        ToastUtils.show(AppContext.getContext(), "网络错误");
                    }
                })
        );
    }

    public void previewPortraits(Context context) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // The album viewer takes a list, so the single URL is wrapped in a one-element list
            // and opened at index 0.
            ArrayList<UserModel.UserAuthExtra.PortraitAlbum> imageEntities = new ArrayList<>();
            UserModel.UserAuthExtra.PortraitAlbum entity = new UserModel.UserAuthExtra.PortraitAlbum();
            entity.img = imageUrl;
            imageEntities.add(entity);
            final LiveNavigator liveNavigator = ServiceLocator.getInstance().getService(LiveNavigator.class);
            liveNavigator.openPortraitAlbum(context, 0, imageEntities);
        }
    }
}
