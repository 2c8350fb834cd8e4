/*
 * Manages the room's gift-package panel, which is inflated lazily from a stub in the room view.
 * onViewCreated posts the inflation to the main thread, and showPackageView forces it.
 * updatePackageLive binds the creator's package data right away if the view exists. If not, it
 * stores the live model for initPackageView to apply. RoomGiftPackageModel events update the
 * view's data while the module is registered, from onStart to onStop.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.view.View;
import android.view.ViewStub;

import com.cyvozo.gift.bizcontrol.domain.BusinessControlManager;
import com.cyvozo.gift.floating.giftpackage.entity.RoomGiftPackageModel;
import com.cyvozo.gift.floating.giftpackage.ui.RoomGiftPackageView;
import com.quavatro.cyvozo.base.utils.mechanism.helper.MainThreadHelper;
import com.quavatro.cyvozo.business.room.roompk.PkAssertions;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import de.greenrobot.event.EventBus;

public class GiftPackageSubModule extends BaseSubModule {
    private RoomGiftPackageView packageView;
    /**
     * Holds at most one live model: the latest one passed to updatePackageLive before the view
     * existed. It is cleared once applied, or when updatePackageLive binds the view directly.
     */
    private LiveModel pendingLiveModel = null;

    public GiftPackageSubModule(RoomFragment2 fragment) {
        super(fragment);
    }

    /**
     * The early return keeps repeated calls from the posted task and from showPackageView down to
     * one inflation. After each ensureState check, the explicit null check makes the method return
     * when the view or stub is missing.
     */
    private void initPackageView() {
        RoomGiftPackageView roomGiftPackageView = this.packageView;
        if (roomGiftPackageView != null) {
            return;
        }
        View fragmentView = getRoomView();
        PkAssertions.ensureState(fragmentView != null);
        if (fragmentView == null) {
            return;
        }
        ViewStub packageStub = (ViewStub) fragmentView.findViewById(R.id.gift_package_stub);
        PkAssertions.ensureState(packageStub != null);
        if (packageStub == null) {
            return;
        }
        RoomGiftPackageView roomGiftPackageView2 = (RoomGiftPackageView) packageStub.inflate();
        this.packageView = roomGiftPackageView2;
        assert roomGiftPackageView2 != null;
        // pendingLiveModel is bound here if updatePackageLive ran before the first inflation.
        // Otherwise updatePackageLive binds the view directly once it is called.
        if (this.pendingLiveModel != null) {
            roomGiftPackageView2.bindData(BusinessControlManager.getInstance().getGiftPackage(), getRoomCode(), this.pendingLiveModel.creator.id);
        }
        // Cleared even when nothing was pending, so an older model can't be applied later.
        this.pendingLiveModel = null;
    }

    /**
     * Hides the panel if it has already been inflated. It never inflates the panel itself.
     */
    public void runPendingTasks() {
        if (this.packageView != null) {
            this.packageView.setVisibility(View.GONE);
        }
    }

    /**
     * A model without a creator is dropped and leaves any earlier pending model in place. A valid
     * model that arrives before inflation is kept, then bound when initPackageView runs.
     */
    public void updatePackageLive(LiveModel liveModel) {
        if (liveModel == null || liveModel.creator == null) {
            return;
        }
        if (this.packageView != null) {
            this.packageView.bindData(BusinessControlManager.getInstance().getGiftPackage(), getRoomCode(), liveModel.creator.id);
            this.pendingLiveModel = null;
            return;
        }
        this.pendingLiveModel = liveModel;
    }

    public void showPackageView() {
        initPackageView();
        PkAssertions.ensureState(this.packageView != null);
        if (this.packageView != null) {
            this.packageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Data that arrives before inflation is dropped; unlike the live model, it is not held back.
     */
    public void onEventMainThread(RoomGiftPackageModel data) {
        if (this.packageView != null) {
            this.packageView.setData(data);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Inflation runs in a later main-thread task rather than inside onViewCreated itself.
        MainThreadHelper.post(() -> initPackageView());
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
