/*
 * When a dialog closes, this asks the user-info service for the greet state of the user in the
 * user field. It reports the answer through callback on the main thread. Both public fields must
 * be set before the dialog is dismissed, and when user is null nothing is requested. The callback
 * fires only when the response, its result entity and its data list are all non-empty. It receives
 * true when the first entry's is_greet is 0.
 */
package com.quavatro.cyvozo.business.neighbour.presenter;

import android.content.DialogInterface;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserGreetStateParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserGreetStateModel;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class GreetDismissListener implements DialogInterface.OnDismissListener {

    public UserModel user;
    public Action1<Boolean> callback;

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (user != null) {
            //打招呼状态改变
            UserGreetStateParam userGreetStateParam = new UserGreetStateParam();
            // The request takes a list of peer ids, and here it holds only this user's id, so only
            // data.get(0) is read below.
            List<Integer> tmpList = new ArrayList<>();
            tmpList.add(user.id);
            userGreetStateParam.peer_ids = tmpList;
            ServiceLocator.getInstance().getService(UserInfoService.class).getGreetStates(userGreetStateParam, null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber("GreetPresenter---onDismiss") {
                        @Override
                        public void onNext(Object response) {
                            onGreetResponse((HttpResponse2<UserGreetStateModel>) response);
                        }

                        public void onGreetResponse(HttpResponse2<UserGreetStateModel> httpResponse) {
                            // The response goes to DefaultSubscriber's own onNext before the
                            // checks below.
                            super.onNext(httpResponse);
                            if (httpResponse != null) {
                                UserGreetStateModel userGreetStateModel = httpResponse.getResultEntity();
                                if (userGreetStateModel != null) {
                                    if (!CollectionUtils.isEmpty(userGreetStateModel.data)) {
                                        int state = userGreetStateModel.data.get(0).is_greet;
                                        // For example, is_greet 0 gives call(true), and any other
                                        // value gives call(false).
                                        callback.call(state == 0);

                                    }
                                }
                            }
                        }
                    });

        }
    }
}
