/*
 * Keeps the current user's admin state for a live room, plus the room's admin list, in one
 * process-wide instance and syncs that list with the server. refreshAdminList sends a GET request.
 * On a successful response that carries data, it replaces the list and limit and then posts an
 * "ADMIN_LIST_CHANGE" ActionText on the EventBus, which is how views learn that new data is ready.
 * removeAdmin sends a delete request and, only when the server reports success, shows a toast and
 * chains into refreshAdminList. Failed requests reach empty onFail callbacks and leave all state
 * as it was.
 */
package com.quavatro.cyvozo.business.room.admin.model;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.admin.entity.AdminListModel;
import com.quavatro.cyvozo.business.room.admin.view.ActionText;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class AdminManager implements IAdminManager {
    /**
     * Set by callers through setAdmin. It is read back by isAdmin and by getAdminStatus.
     */
    private boolean adminFlag = false;
    private boolean pendingFlag = false;
    private boolean superAdminFlag = false;
    /**
     * Starts as an empty list, but handleListResult assigns the response's list object itself, so
     * anyone holding an earlier reference keeps the old list.
     */
    private ArrayList<UserModel> adminList = new ArrayList<UserModel>();
    /**
     * The admin limit reported by the last successful list response; it stays 0 until one arrives.
     */
    private int limitCount = 0;

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and the language's
     * class-initialization rules make that creation happen once even across threads.
     */
    private static final class SingletonHolder {
        private static final IAdminManager INSTANCE = new AdminManager();
    }

    public static IAdminManager getInstance() {
        return AdminManager.SingletonHolder.INSTANCE;
    }

    @Override
    public boolean isAdmin() {
        return adminFlag;
    }

    @Override
    public void setAdmin(boolean b) {
        adminFlag = b;
    }

    @Override
    public void setSuperAdmin(boolean b) {
        superAdminFlag = b;
    }

    @Override
    public int getLimitCount() {
        return limitCount;
    }

    @Override
    public ArrayList<UserModel> getAdminList() {
        return adminList;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void removeAdmin(int id, String liveId) {

        // The user id is sent as a string, and live_id names the room the admin is removed from.
        RequestDelAdminParam param = new RequestDelAdminParam();
        param.id = String.valueOf(id);
        param.live_id = liveId;

        // The request only starts on subscribe(). The cast in onSuccess depends on the response
        // being the HttpResponse2 passed here.
        HttpRequester.requestGet(param, new HttpResponse2<BaseModel>(BaseModel.class), new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                handleRemoveResult((HttpResponse2<BaseModel>) httpResponse);
            }

            @Override
            public void onFail(int what, String httpUrl) {

            }
        }, (byte) 0).subscribe();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void refreshAdminList() {

        // The parameter object has no fields; its annotation alone selects the MANAGER_LIST URL
        // key.
        HttpRequester.requestGet(new RequestAdminListParam(),
                new HttpResponse2<AdminListModel>(AdminListModel.class),
                new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResponse httpResponse) {
                        handleListResult((HttpResponse2<AdminListModel>) httpResponse);
                    }

                    @Override
                    public void onFail(int what, String httpUrl) {
                    }
                }, (byte) 0).subscribe();
    }

    @Override
    public void setPending(boolean isTransfering) {
        pendingFlag = isTransfering;
    }

    @Override
    public String getAdminStatus(LiveModel live) {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        // Compares the room creator's id with the logged-in uid. A null live or a null creator
        // counts as not the creator.
        boolean isCreator = (live != null && live.creator != null && live.creator.id == loginService.getUid());

        // The creator check comes first, so a creator whose adminFlag is also true still gets "0".
        // Codes: "0" creator, "2" admin, "1" anyone else.
        if (isCreator) {
            return "0";
        } else if (adminFlag) {
            return "2";
        } else {
            return "1";
        }
    }

    /**
     * Only a non-null, successful response shows the toast and reloads the list.
     */
    private void handleRemoveResult(HttpResponse2<BaseModel> result) {
        if (result != null && result.isSuccess()) {
            //成功
            ToastUtils.show(AppContext.getString(R.string.room_roomuser_delmanage_success));
            //刷新列表
            refreshAdminList();
        }
    }

    /**
     * A failed result or a missing entity leaves limitCount and adminList unchanged and posts no
     * event, so listeners fire only on fresh data.
     */
    private void handleListResult(HttpResponse2<AdminListModel> result) {
        if (result != null && result.isSuccess()) {
            AdminListModel data = result.getResultEntity();
            if (data != null) {
                limitCount = data.limit_count;
                adminList = data.manager;
                // Posted after both fields are assigned, so subscribers reading getAdminList and
                // getLimitCount see the new values together.
                EventBus.getDefault().post(new ActionText("ADMIN_LIST_CHANGE"));
            }
        }
    }

    /**
     * Maps to the MANAGER_ADD URL key and has the same two fields as the delete request.
     */
    @ApiAnnotations.RequestSpec(urlKey = "MANAGER_ADD", urlBuilder = InkeDefaultURLBuilder.class)
    static class RequestSetAdminParam extends ParamEntity {
        public String id;
        public String live_id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "MANAGER_DEL", urlBuilder = InkeDefaultURLBuilder.class)
    static class RequestDelAdminParam extends ParamEntity {
        public String id;
        public String live_id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "MANAGER_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    static class RequestAdminListParam extends ParamEntity {

    }
}
