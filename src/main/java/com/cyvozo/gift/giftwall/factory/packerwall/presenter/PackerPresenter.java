/*
 * Links a weakly held GiftWallController to a PackerService. loadData fetches the list with the
 * IntPair stored in PackerRepository and passes the model, or null, to setPackersData.
 * requestPackers forwards the equip result to a subscriber from the caller. The lifecycle
 * callbacks do nothing.
 */
package com.cyvozo.gift.giftwall.factory.packerwall.presenter;

import com.cyvozo.gift.base.WeakHolder;
import com.cyvozo.gift.giftwall.GiftWallController;
import com.cyvozo.gift.giftwall.factory.packerwall.PackerContract;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.IntPair;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackersListModel;
import com.cyvozo.gift.giftwall.factory.packerwall.repository.PackerRepository;
import com.quavatro.cyvozo.network.http.ErrorLoggingSubscriber;

import rx.functions.Func1;
import rx.Subscriber;

public class PackerPresenter extends WeakHolder<GiftWallController> implements PackerContract.PackerView {

    private PackerContract.PackerService service;


    public PackerPresenter(GiftWallController controller, PackerContract.PackerService service) {
        setReference(controller);
        this.service = service;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    public void loadData() {
        // Requires the service to be a PackerRepository, since the cast reads its stored request;
        // any other PackerService implementation fails here with a ClassCastException.
        this.loadPackers(((PackerRepository) this.service).request);
    }

    /**
     * Null models are filtered out, and results are delivered to the caller's subscriber on the
     * main thread.
     */
    public void requestPackers(int uid, int action, int item_id, int src_type, int from, int live_uid, String live_id, Subscriber<PackersListModel> subscriber) {
        // A null model emits nothing, so the caller's subscriber gets no onNext for it; failure
        // messages were already toasted in PackersDomain.
        this.service.fetchPackers(uid, action, item_id, src_type, from, live_uid, live_id)
                .filter(new Func1<PackersListModel, Boolean>() {
                    @Override
                    public Boolean call(PackersListModel packersListModel) {
                        return filterModel(packersListModel);
                    }

                    public Boolean filterModel(PackersListModel packersListModel) {
                        return packersListModel != null;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private void loadPackers(IntPair request) {
        this.service.fetchPackersByParam(request)
                .filter(new Func1<PackersListModel, Boolean>() {
                    @Override
                    public Boolean call(PackersListModel packersListModel) {
                        return filterModel(packersListModel);
                    }

                    public Boolean filterModel(PackersListModel packersListModel) {
                        // Because this filter sits before observeOn, this setPackersData(null)
                        // runs on the thread that emits the response, not on the main thread, and
                        // a null model never reaches onNext.
                        if (packersListModel == null) {
                            if (PackerPresenter.this.getReference() != null) {
                                PackerPresenter.this.getReference().setPackersData(null);
                            }
                            return false;
                        }
                        return true;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorLoggingSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        this.handleModel((PackersListModel) o);
                    }

                    public void handleModel(PackersListModel packersListModel) {
                        // The controller is held weakly, so each callback checks that the
                        // reference still exists before calling it.
                        if (PackerPresenter.this.getReference() != null) {
                            PackerPresenter.this.getReference().setPackersData(packersListModel);
                        }
                    }

                    @Override
                    protected void onFinished() {
                        if (PackerPresenter.this.getReference() != null) {
                            PackerPresenter.this.getReference().setPackersData(null);
                        }
                    }

                });
    }

}
