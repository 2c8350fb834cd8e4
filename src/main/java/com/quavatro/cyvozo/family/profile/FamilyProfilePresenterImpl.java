/*
 * Loads the family profile and runs report, share and exit requests for FamilyProfileView. Each
 * request is an Rx subscription kept in one CompositeSubscription, so release can cancel them
 * together. The last successful profile is cached and feeds getFamilyModel, the role checks and
 * the room key used when reporting. After caching, the presenter pushes the model to the view and
 * then sets button visibility from the viewer's identity.
 */
package com.quavatro.cyvozo.family.profile;

import android.content.Context;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.dynamiccomponent.api.DynamicPageController;
import com.quavatro.cyvozo.family.FamilyApi;
import com.quavatro.cyvozo.family.model.FamilyModel;
import com.quavatro.cyvozo.family.model.FamilyUserModel;
import com.quavatro.cyvozo.family.share.ShareSelectFriendActivity;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FamilyProfilePresenterImpl implements FamilyProfileContract.FamilyProfilePresenter {
    private FamilyProfileContract.FamilyProfileView view;
    private FamilyModel familyModel;
    /**
     * In RxJava 1, once release unsubscribes this composite, any subscription added later is
     * unsubscribed at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public FamilyProfilePresenterImpl(FamilyProfileContract.FamilyProfileView view) {
        this.view = view;
    }

    @Override
    public void release() {
        this.subscriptions.unsubscribe();
    }

    @Override
    public void loadProfile(long familyId) {
        Subscription subscription = FamilyApi.getFamilyProfile(familyId)
                .subscribe(new DefaultSubscriber<HttpResponse2<FamilyApi.RequestFamilyProfileResult>>("") {
                    @Override
                    public void onNext(HttpResponse2<FamilyApi.RequestFamilyProfileResult> r) {
                        super.onNext(r);
                        // A failed response shows the server's error text and keeps any earlier
                        // cached model.
                        if (r.isSuccess()) {
                            FamilyApi.RequestFamilyProfileResult data = r.getResultEntity();
                            // A success with no payload is reported to the view as a load failure,
                            // and the cached model is left unchanged.
                            if (data == null || data.data == null) {
                                view.onLoadProfileFailed();
                                return;
                            }

                            // Cached before the view is called, so role checks made from
                            // setFamilyModel see this response.
                            familyModel = data.data;
                            view.setFamilyModel(data.data);
                            // Runs after setFamilyModel, so visibility is reapplied on every
                            // successful load.
                            applyVisibilityForIdentity(familyModel.visit_identity);
                        } else {
                            ToastUtils.show(r.getErrorMessage());
                        }
                    }
                });
        this.subscriptions.add(subscription);
    }

    @Override
    public FamilyModel getFamilyModel() {
        return this.familyModel;
    }

    @Override
    public void openFriendSelect(long familyId, Context context) {
        ShareSelectFriendActivity.start(context, familyId);
    }

    @Override
    public void shareFeed(long familyId, Context context) {
        Subscription subscription = FamilyApi.getFeedShareContent(familyId)
                .subscribe(new DefaultSubscriber<HttpResponse2<FamilyApi.RequestFeedShareContentResult>>("") {
                    @Override
                    public void onNext(HttpResponse2<FamilyApi.RequestFeedShareContentResult> r) {
                        super.onNext(r);
                        FamilyApi.RequestFeedShareContentResult result = r.getResultEntity();
                        // Any failure or missing payload ends here silently, with no message to
                        // the user.
                        if (!r.isSuccess() || result == null || result.data == null) {
                            return;
                        }

                        if (TextUtils.isEmpty(result.data.message)) {
                            return;
                        }

                        String message = result.data.message;
                        DynamicPageController controller =
                                ServiceLocator.getInstance().getService(DynamicPageController.class);
                        controller.openPage(context, message, 11000);
                    }
                });
        this.subscriptions.add(subscription);
    }

    @Override
    public void loadReportReasons() {
        Subscription subscription = FamilyApi.getReportReasons()
                .subscribe(new DefaultSubscriber<HttpResponse2<FamilyApi.RequestReportReasonResult>>("") {
                    @Override
                    public void onNext(HttpResponse2<FamilyApi.RequestReportReasonResult> r) {
                        super.onNext(r);

                        FamilyApi.RequestReportReasonResult data = r.getResultEntity();
                        // An empty list ends here without calling the view, so the activity's
                        // cache stays empty and its next click asks again.
                        if (!r.isSuccess() || data == null || CollectionUtils.isEmpty(data.reasons)) {
                            return;
                        }

                        view.showReportDialog(data.reasons);
                    }
                });
        this.subscriptions.add(subscription);
    }

    @Override
    public void reportFamily(String reason) {
        // Reporting needs a loaded profile; before the first load the call does nothing.
        if (this.familyModel == null ||
                this.familyModel.family_info == null) {
            return;
        }

        // The report is keyed by the chat room id, not the numeric family id.
        Subscription subscription = FamilyApi.reportFamily(
                this.familyModel.family_info.chat_room_id, reason)
                .subscribe(new DefaultSubscriber<HttpResponse2<FamilyApi.ReportFamilyResult>>("") {
                    @Override
                    public void onNext(HttpResponse2<FamilyApi.ReportFamilyResult> r) {
                        super.onNext(r);
                        if (r.isSuccess()) {
                            ToastUtils.show("感谢您的举报，我们会尽快作出处理");
                        } else {
                            ToastUtils.show(r.getErrorMessage());
                        }
                    }
                });

        this.subscriptions.add(subscription);
    }

    @Override
    public void exitFamily(long familyId) {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        // Acts on the logged-in user, taking the uid from LoginService.
        Subscription subscription = FamilyApi.manageMember(
                familyId, loginService.getUid(), 6)
                .subscribe(new DefaultSubscriber<HttpResponse2<FamilyApi.ManageMemberResult>>("") {
                    @Override
                    public void onNext(HttpResponse2<FamilyApi.ManageMemberResult> r) {
                        super.onNext(r);
                        if (r.isSuccess()) {
                            // The view callback goes on to fetch config and may close the screen.
                            view.onExitFamilySuccess();
                            ToastUtils.show("退出家族成功");
                        } else {
                            ToastUtils.show(r.getErrorMessage());
                        }
                    }
                });

        this.subscriptions.add(subscription);
    }

    @Override
    public boolean isMember() {
        if (this.familyModel == null) {
            return false;
        }

        // Before the first profile loads, all three role checks return false.
        return FamilyUserModel.isMember(this.familyModel.visit_identity);
    }

    @Override
    public boolean isManager() {
        if (this.familyModel == null) {
            return false;
        }

        return FamilyUserModel.isManager(this.familyModel.visit_identity);
    }

    @Override
    public boolean isCreator() {
        if (this.familyModel == null) {
            return false;
        }

        return FamilyUserModel.isCreator(this.familyModel.visit_identity);
    }

    private void applyVisibilityForIdentity(int identity) {
        // Maps the role code to the four buttons in the order edit, update, exit, feed share.
        // Identity 2 (manager) gives false, false, true, true, so exit and feed share show. A
        // creator gets edit, update and feed share but no exit. 0 or any unknown code hides all
        // four.
        switch (identity) {
            case FamilyUserModel.ROLE_TYPE_CREATOR:
                applyButtonVisibility(true, true, false, true);
                break;
            case FamilyUserModel.ROLE_TYPE_MANAGER:
            case FamilyUserModel.ROLE_TYPE_MEMBER:
                applyButtonVisibility(false, false, true, true);
                break;
            case FamilyUserModel.ROLE_TYPE_NOT_EXISTS:
            default:
                applyButtonVisibility(false, false, false, false);
                break;
        }
    }

    private void applyButtonVisibility(boolean edit, boolean update, boolean exit,
                                       boolean feedShare) {
        view.setEditButtonVisible(edit);
        view.setUpdateButtonVisible(update);
        view.setExitButtonVisible(exit);
        view.setFeedShareButtonVisible(feedShare);
    }
}
