/*
 * Loads tag labels for a user and submits the chosen ones, reporting back through a
 * LabelViewCallback. Both load methods share one callback field. It shows loading on start, hides
 * it on result, and passes either the label list or null (when no model arrives) to setData.
 * submitLabels builds its own callback instead: a failure toast appears when no model arrives or
 * dm_error is nonzero, and otherwise a success toast appears and the view's clearContent() runs.
 */
package com.quavatro.cyvozo.user.label.presenter;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.user.label.model.LabelRequestHelper;
import com.quavatro.cyvozo.user.label.model.entity.LabelResultModel;
import com.quavatro.cyvozo.user.label.view.LabelViewCallback;
import com.wellara.core.framework.ServiceLocator;

public class LabelTagPresenter {

    /**
     * Set once in the constructor and called from every callback without a null check, so the
     * constructor needs a non-null callback.
     */
    private LabelViewCallback view;

    public LabelTagPresenter(LabelViewCallback viewCallback) {
        view = viewCallback;
    }

    /**
     * 加载所有标签
     *
     * @param user 被打标签的用户
     */
    public void loadLabels(UserModel user) {
        if (user == null) {
            return;
        }
        // The uid from the LoginService found through ServiceLocator is sent as the third
        // argument, after the target user's id and gender.
        int userId = ServiceLocator.getInstance().getService(LoginService.class)
                .getUid();
        LabelRequestHelper.loadWholeLabels(user.id, user.gender, userId, callback);
    }

    /**
     * 只加载该用户的标签
     *
     * @param user 被打标签的用户
     */
    public void loadUserLabels(UserModel user) {
        if (user == null) {
            return;
        }
        // Only the target user's id is sent here, with no gender or uid; results go through the
        // same shared callback as loadLabels, so both update the view the same way.
        LabelRequestHelper.loadUserLabels(user.id, callback);
    }


    /**
     * Field initializers run before the constructor body, so this callback exists before any load
     * method can be called.
     */
    private HttpCallback<LabelResultModel> callback = new HttpCallback<LabelResultModel>() {
        @Override
        public void onStart() {
            view.showLoading();

        }

        @Override
        public void onResult(LabelResultModel labelResultModel, int code) {
            view.hideLoading();
            // The response code is ignored; a missing model still reaches setData, as null, so the
            // view has to accept a null list.
            if (labelResultModel == null) {
                view.setData(null);
            } else {
                view.setData(labelResultModel.getLabel_list());
            }
        }

    };

    /**
     * 提交所选标签
     *
     * @param target_id 目标用户id
     * @param gender 性别
     * @param from 来源
     * @param choosed 选中的标签
     */
    public void submitLabels(int target_id, int gender, String from,
            int[] choosed) {

        // The chosen ids go out unchecked, and onStart is empty, so no loading indicator is shown
        // while the submit request runs.
        LabelRequestHelper.tagLabel(target_id, gender, from, choosed,
                new HttpCallback<BaseModel>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(BaseModel baseModel, int code) {
                        // Success requires both a model and a dm_error of exactly 0; any other
                        // value, or no model, counts as failure.
                        if (baseModel == null || baseModel.dm_error != 0) {
                            // 提交失败
                            ToastUtils.show(AppContext.getApplication()
                                    .getString(R.string.label_tag_fail));
                        } else {
                            // 提交成功
                            ToastUtils.show(AppContext.getApplication()
                                    .getString(R.string.label_tag_success));
                            // clearContent() is called only on success, so after a failed submit
                            // the view's content stays as it was.
                            view.clearContent();

                        }
                    }
                });
    }

}
