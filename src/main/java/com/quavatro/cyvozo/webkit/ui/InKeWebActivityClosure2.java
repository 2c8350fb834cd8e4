/*
 * Handles page requests for the "JSPlayWay" bridge action inside a web activity, choosing a branch
 * by the JSON "action" field. The gift branches store a choice in preferences, post the ROOM_GIFT
 * event and finish the activity. The user-info branch zips a relation request with a profile
 * request, then opens the room user-info dialog over the activity on the main thread. If either
 * request fails, the activity finishes and InKeWebActivityUserInfoSubscriber shows a toast.
 */
package com.quavatro.cyvozo.webkit.ui;

import android.app.Activity;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;

import org.json.JSONObject;

import rx.Observable;

class InKeWebActivityClosure2 extends InkeJsBridge {
    /**
     * The host activity; every branch uses its finish, isFinishing or mContext.
     */
    final InKeWebActivity activity;

    InKeWebActivityClosure2(InKeWebActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) {
        // The bridge must pass a JSONObject here; any other type throws ClassCastException before
        // a branch is chosen.
        JSONObject json = (JSONObject) data;
        // A missing action gives "", which matches no branch, so the call does nothing.
        String action = json.optString("action");
        if ("showToast".equals(action)) {
            ToastUtils.show(json.optString("content"));
        }
        else if ("showGiftWall".equals(action)) {
            // optString yields "" for a missing key, so an absent or non-numeric giftId ends the
            // call before any state is written.
            int giftId;
            try {
                // parseInt also rejects values outside int range, so "3000000000" ends the call
                // just as "abc" does.
                giftId = Integer.parseInt(json.optString("giftId"));
            } catch (NumberFormatException e) {
                return;
            }
            // The id is widened to long to match the 0L default, so "7" is stored as 7L. It is
            // written before ROOM_GIFT is posted, so the value is already stored when the event
            // goes out.
            PreferenceStore.of("default_select_gift_key", 0L).set((long) giftId);
            ServiceLocator.getInstance().postEvent("ROOM_GIFT");
            this.activity.finish();
        }
        else if ("showGiftPackage".equals(action)) {
            PreferenceStore.of("show_gift_package", false).set(true);
            ServiceLocator.getInstance().postEvent("ROOM_GIFT");
            this.activity.finish();
        }
        else if ("showUserInfo".equals(action)) {
            // Same parse rule as giftId: a missing uid ends the call before any request is made.
            int uid;
            try {
                uid = Integer.parseInt(json.optString("uid"));
            } catch (NumberFormatException e) {
                return;
            }
            UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
            RequestUserRelationParams relationParams = new RequestUserRelationParams();
            relationParams.id = String.valueOf(uid);
            UserInfoReqParam infoParam = new UserInfoReqParam();
            infoParam.id = uid;
            infoParam.with_album = true;
            infoParam.aggs = "";
            // Combine the relation and profile requests into a single user model
            Observable.zip(userInfoService.getUserRelation(relationParams, null), userInfoService.getUserInfo(infoParam, null), (relationResponse, infoResponse) -> {
                UserModel user = infoResponse.getResultEntity().user;
                UserRelationModel relation = relationResponse.getResultEntity();
                // If either entity is missing, an empty UserModel is emitted instead, so the
                // dialog still opens for uid.
                if (user != null && relation != null) {
                    user.relation = relation.relation;
                    user.isFollowing = AppUtils2.isFollowing(relation.relation);
                    return user;
                }
                return new UserModel();
            }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(userModel -> {
                // The responses can arrive after the activity has started finishing; in that case
                // no dialog is opened.
                if (this.activity.isFinishing()) {
                    return;
                }
                // mContext must be an Activity for this cast to succeed.
                ServiceLocator.getInstance().getService(LiveNavigator.class)
                        .showRoomUserInfoDialog((Activity) this.activity.mContext, uid, (RoomUserInfoBaseDialog.UserInfoDialogListener) null);
            }).doOnError(throwable -> this.activity.finish())
                    .subscribe(new InKeWebActivityUserInfoSubscriber(this, "用户信息请求错误"));
            // The activity stays open while the requests run, since the dialog uses its context;
            // it finishes only if the requests fail.
        }
    }

    @Override
    public String getAction() {
        return "JSPlayWay";
    }
}
