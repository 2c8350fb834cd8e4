/*
 * Runs the face-animation picker during a PK. startFaceAnim fetches the animation list for the
 * logged-in uid. Only a successful, non-empty response shows the dialog on the main thread, and
 * the dialog's confirm clicks build a FaceAnimConfig and post it. The fetch and click
 * subscriptions share one CompositeSubscription that release clears, together with the dialog and
 * the weak context.
 */
package com.quavatro.cyvozo.business.room.roompk.presenter;

import android.content.Context;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.roompk.entity.FaceAnimEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKUserInfo;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomPkNetManager;
import com.quavatro.cyvozo.business.room.roompk.ui.dialog.DialogUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.business.room.roompk.ui.dialog.FaceAnimChooseDialog;
import com.quavatro.cyvozo.business.room.roompk.util.FaceAnimConfig;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePkMvp;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePkMvpConfirm;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.lang.ref.WeakReference;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class FaceAnimDialogManager {

    /**
     * A weak reference, so get() can return null after release or once the context has been
     * collected.
     */
    private final WeakReference<Context> contextRef;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Created on first show and reused by every later show.
     */
    private FaceAnimChooseDialog dialog;

    public FaceAnimDialogManager(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    private void fetchFaceAnimData(LiveModel liveModel, PKUserInfo myUser, PKUserInfo aimUser) {
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        subscriptions.add(
                RoomPkNetManager.fetchFaceAnim(liveModel, userId)
                        .filter(FaceAnimDialogManager::isValidFaceAnimResponse)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(r -> showFaceAnimDialog(liveModel, myUser, aimUser, r))
        );
    }

    private static Boolean isValidFaceAnimResponse(HttpResponse2 r) {
        return r != null && r.isSuccess() && r.getResultEntity() != null
                && !CollectionUtils.isEmpty(((FaceAnimEntity) r.getResultEntity()).data);
    }

    private void showFaceAnimDialog(LiveModel liveModel, PKUserInfo myUser, PKUserInfo aimUser,
            HttpResponse2 r) {
        if (dialog == null) {
            // Built from contextRef.get(), which may already be null at this point.
            dialog = new FaceAnimChooseDialog(contextRef.get());
        } else {
            if (dialog.isShowing()) {
                IKLog.info("PK:FaceAnimDialogManager:showFaceAnimDialog:isShowing");
            }
        }
        TrackLivePkMvp trackLivePkMvp = new TrackLivePkMvp();
        trackLivePkMvp.live_id = liveModel.id;
        // Falls back to an empty uid when the room has no creator.
        trackLivePkMvp.live_uid = liveModel.creator != null ? String.valueOf(liveModel.creator.id)
                : "";
        RoomTracker.track(trackLivePkMvp);

        dialog.setFaceAnimList(((FaceAnimEntity) r.getResultEntity()).data);
        DialogUtils.show(dialog);
        // Every show adds another confirm-click subscription to the shared set, and only release
        // removes them.
        bindDialogConfirm(dialog, liveModel, myUser, aimUser);
    }

    private void bindDialogConfirm(FaceAnimChooseDialog dialog, LiveModel liveModel,
            PKUserInfo myUser, PKUserInfo aimUser) {
        subscriptions.add(dialog.getConfirmClicks()
                .subscribe(v -> sendFaceAnimChoice(dialog, liveModel, myUser, aimUser, v))
        );
    }

    private void sendFaceAnimChoice(FaceAnimChooseDialog dialog, LiveModel liveModel,
            PKUserInfo myUser,
            PKUserInfo aimUser,
            Void v) {
        FaceAnimEntity.FaceAnimData choice = dialog.getSelectedAnim();
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // The config is built before the null check on choice. Unlike the tracking code, it
        // dereferences liveModel.creator without a check, so the creator must be present.
        FaceAnimConfig config = new FaceAnimConfig.Builder()
                .setAnimData(choice)
                .setResourceId(userId)
                .setResourcePic(liveModel.id)
                .setStatus(liveModel.creator.id)
                .setPosition(liveModel.creator.id == myUser.id ? aimUser.id : myUser.id)
                .build();
        if (choice != null) {
            submitFaceAnim(config);
            DialogHelper.dismissSafely(dialog);
            TrackLivePkMvpConfirm pkMvpConfirm = new TrackLivePkMvpConfirm();
            pkMvpConfirm.type = choice.resource_id + "";
            RoomTracker.track(pkMvpConfirm);
        }
    }

    private void submitFaceAnim(FaceAnimConfig config) {
        if (config.getAnimData() != null) {
            // This subscription is not added to the shared set, so release does not cancel it. The
            // toast shows the response's error message for every emitted response, success
            // included.
            RoomPkNetManager.postFaceAnim(config).subscribe(FaceAnimDialogManager::showErrorToast);
        }
    }

    private static void showErrorToast(HttpResponse2 rsp) {
        ToastUtils.show(rsp.getErrorMessage());
    }

    public void startFaceAnim(LiveModel liveModel, PKUserInfo userOne,
            PKUserInfo userTwo) {
        fetchFaceAnimData(liveModel, userOne, userTwo);
    }

    public void release() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // clear unsubscribes the fetch and click subscriptions but leaves the set usable for a
        // later startFaceAnim.
        subscriptions.clear();
        contextRef.clear();
    }
}
