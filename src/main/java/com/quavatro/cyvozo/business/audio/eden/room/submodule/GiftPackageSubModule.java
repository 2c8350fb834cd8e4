/*
 * Shows the room's gift package panel, inflating it lazily from a ViewStub in the room layout. A
 * live model bound before the view exists is kept in pendingModel and applied right after
 * inflation; one bound afterwards is applied directly. Between onStart and onStop the module is
 * registered on EventBus and pushes each RoomGiftPackageModel event into the view.
 */
package com.quavatro.cyvozo.business.audio.eden.room.submodule;

import android.view.View;
import android.view.ViewStub;

import com.cyvozo.gift.bizcontrol.domain.BusinessControlManager;
import com.cyvozo.gift.floating.giftpackage.entity.RoomGiftPackageModel;
import com.cyvozo.gift.floating.giftpackage.ui.RoomGiftPackageView;
import com.quavatro.cyvozo.base.utils.mechanism.helper.MainThreadHelper;
import com.quavatro.cyvozo.base.utils.mechanism.helper.Preconditions;
import com.quavatro.cyvozo.business.audio.eden.room.EdenRoomFragment;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import de.greenrobot.event.EventBus;

public class GiftPackageSubModule extends BaseRoomSubModule {
    private RoomGiftPackageView giftPackageView;

    /**
     * Holds the latest model that arrived before inflation and is cleared once applied, so it is
     * bound only once.
     */
    private LiveModel pendingModel = null;

    public GiftPackageSubModule(EdenRoomFragment room) {
        super(room);
    }

    private void inflateGiftPackage() {
        // Inflation happens at most once. A ViewStub removes itself from the layout when inflated,
        // so a second lookup would find nothing.
        if (giftPackageView != null) {
            return;
        }
        View rootView = getRootView();
        Preconditions.checkState(rootView != null);
        if (rootView == null) {
            return;
        }

        ViewStub stub = (ViewStub) rootView.findViewById(R.id.gift_package_stub);
        Preconditions.checkState(stub != null);
        if (stub == null) return;

        giftPackageView = (RoomGiftPackageView) stub.inflate();
        assert giftPackageView != null;
        // the live model may not have been bound yet; bindLiveModel binds it later
        if (pendingModel != null) {
            // The gift package data is read from BusinessControlManager at bind time, together
            // with this room's id and the creator id.
            giftPackageView.bindData(BusinessControlManager.getInstance().getGiftPackage(), getRoomId(), pendingModel.creator.id);
            pendingModel = null;
        }
    }

    public void hideView() {
        if (this.giftPackageView != null) {
            this.giftPackageView.setVisibility(View.GONE);
        }
    }

    public void bindLiveModel(LiveModel liveModel) {
        // A model without a creator is ignored, because binding needs the creator id.
        if (liveModel == null || liveModel.creator == null) {
            return;
        }
        if (this.giftPackageView != null) {
            giftPackageView.bindData(BusinessControlManager.getInstance()
                    .getGiftPackage(), getRoomId(), liveModel.creator.id);
            this.pendingModel = null;
        } else {
            // A later call before inflation replaces the stored model, so only the newest one is
            // applied.
            this.pendingModel = liveModel;
        }
    }


    public void showView() {
        inflateGiftPackage();
        Preconditions.checkState(this.giftPackageView != null);
        if (this.giftPackageView != null) {
            this.giftPackageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name; events that
     * arrive before inflation are dropped.
     */
    public void onEventMainThread(RoomGiftPackageModel model) {
        if (this.giftPackageView != null) {
            this.giftPackageView.setData(model);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View roomView) {
        super.onViewCreated(roomView);
        // Inflation is deferred through MainThreadHelper instead of running inside this view
        // callback.
        MainThreadHelper.post(this::inflateGiftPackage);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
