/*
 * Has two roles, chosen by constructor. Built with a Context and LiveModel, it owns a TrainSession
 * that calls the TrainEventListener methods. In that role it loads train resources, holds back an
 * enter-room train until those resources arrive, and tracks the current batch so that end, head
 * and car events from other batches are dropped. It also shows a window whose confirm requests an
 * award and then shows the result. Built with a TrainView, it instead queues boarding users and
 * feeds them to that view one at a time. release clears the room state and stops the session.
 */
package com.quavatro.cyvozo.business.room.train;

import android.content.Context;

import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.train.session.TrainEventListener;
import com.quavatro.cyvozo.business.room.train.session.TrainSession;
import com.quavatro.cyvozo.business.room.train.entity.TrainInfoEntity;
import com.quavatro.cyvozo.business.room.train.entity.TrainResEntity;
import com.quavatro.cyvozo.business.room.train.entity.TrainResResultEntity;
import com.quavatro.cyvozo.business.room.train.entity.TrainWindowEntity;
import com.quavatro.cyvozo.business.room.train.entity.TrainWindowResultEntity;
import com.quavatro.cyvozo.business.room.train.model.TrainModel;
import com.quavatro.cyvozo.business.room.train.ui.TrainContainerView;
import com.quavatro.cyvozo.business.room.train.ui.TrainDialog;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveTrainGetRewards;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.utils.StringUtils;

import java.util.LinkedList;

/**
 * 用户列车监听列表
 */
public class TrainPresenter implements TrainEventListener{
    private TrainContainerView view = null;
    private TrainSession trainSession = null;
    /**
     * Null until initTrainRes succeeds; onEnterRoomTrainInfo defers work while it is null.
     */
    private TrainResEntity trainRes = null;
    /**
     * Holds at most one enter-room train received before resources arrived; a later one replaces
     * it.
     */
    private TrainInfoEntity enterRoomTrainInfo = null;
    /**
     * Batch of the current train. It is empty until a train arrives, and empty batches are
     * rejected. For example, after a start with "b1", an added car with "b2" is logged and
     * dropped.
     */
    private String batchNumber = "";
    private Context context = null;
    private LiveModel liveModel = null;

    /**
     * The session gets this presenter as its listener, so its callbacks land in the on... methods
     * below. liveModel must be non-null, because its id is read here.
     */
    public TrainPresenter(Context context, LiveModel liveModel){
        this.context = context;
        this.liveModel = liveModel;
        trainSession = new TrainSession(liveModel.id, this);
    }

    /**
     * The train view's own presenter: it queues the boarding users, so that each car slides in
     * after the one before it has finished (the view calls showNext when a car is in place).
     */
    private TrainContract.TrainView trainView = null;
    /**
     * First in, first out: entries are added at the tail and polled from the head, so users board
     * in arrival order.
     */
    private final LinkedList<TrainInfoEntity> pendingCars = new LinkedList<>();

    /**
     * Sets only trainView; no session, context or live model exists in this role.
     */
    public TrainPresenter(TrainContract.TrainView trainView){
        this.trainView = trainView;
    }

    /** Queues a boarding user; it is shown at once when no car is moving. */
    public void enterCar(TrainInfoEntity trainInfoEntity){
        pendingCars.add(trainInfoEntity);
        // While the view is running, the user waits until the view calls showNext. With no view,
        // users just pile up.
        if(trainView != null && !trainView.isRunning()){
            showNext();
        }
    }

    /** A new head user: shown on the train when the train is on screen. */
    public void updateCar(TrainInfoEntity trainInfoEntity){
        // Ignored unless the view reports completed; nothing is kept for later.
        if(trainView != null && trainView.isCompleted()){
            trainView.startTrain(trainInfoEntity);
        }
    }

    /** Shows the next queued boarding user, if any. */
    public void showNext(){
        // poll returns null on an empty queue, so showNext does nothing when no one is waiting.
        TrainInfoEntity next = pendingCars.poll();
        if(trainView != null && next != null){
            trainView.addTrainCar(next);
        }
    }

    /** Drops the queued boarding users. */
    public void stop(){
        pendingCars.clear();
    }

    /**
     * Start, end, head and car events are dropped while this is null, and applyTrainRes also needs
     * it.
     */
    public void setView(TrainContainerView view){
        this.view = view;
    }

    /**
     * The resources are fetched asynchronously, and the result is handled in doOnNext before the
     * subscriber receives it.
     */
    public void initTrainRes(){
        TrainModel.getTrainRes()
                .doOnNext((result)->handleTrainRes(result))
                .subscribe(new DefaultSubscriber("TrainDelete initTrainRes error"));
    }

    private void handleTrainRes(final HttpResponse2 result){
        if(result == null || result.getResultEntity()==null || ((TrainResResultEntity)result.getResultEntity()).data == null){
            IKLog.error("TrainDelete", " initTrainRes err:" + result.getErrorMessage());
            return;
        }

        this.trainRes = ((TrainResResultEntity)result.getResultEntity()).data;
        // Resources reach the view first, so the cached train below is shown with them already
        // set.
        applyTrainRes();

        if(enterRoomTrainInfo != null){
            // 缓存的进房列车，需要处理消费掉
            IKLog.info("TrainDelete initTrainRes mEnterRoomTrainInfo not null,setEnterRoomTrainInfo");
            // trainRes is set now, so this call takes the normal path instead of caching again.
            onEnterRoomTrainInfo(enterRoomTrainInfo);
            enterRoomTrainInfo = null;
        }
    }

    private void applyTrainRes(){
        if(view != null && trainRes != null){
            view.setTrainRes(trainRes);
        }
    }

    @Override
    public void onEnterRoomTrainInfo(TrainInfoEntity trainInfoEntity){
        if(trainInfoEntity == null){
            return;
        }

        // A train that arrives before the resources is kept and replayed by handleTrainRes.
        if(this.trainRes == null){
            // 先缓存使用
            IKLog.error("TrainDelete setEnterRoomTrainInfo mTrainResEntity is null");
            enterRoomTrainInfo = trainInfoEntity;
            return;
        }

        if(this.enterRoomTrainInfo != null){
            this.enterRoomTrainInfo = null;
        }

        // The batch is recorded even with no view, so later events for this batch still match.
        this.batchNumber = trainInfoEntity.batch_number;
        IKLog.info("TrainDelete setEnterRoomTrainInfo mBatchNumber:" + this.batchNumber);

        if(view != null){
            view.setTrainData(trainInfoEntity);
        }
    }

    @Override
    public void onTrainStart(TrainInfoEntity trainInfoEntity){
        // A start sets the batch without checking it, so any start replaces the current batch.
        // With no view, the batch is left unchanged.
        if(view == null || trainInfoEntity == null){
            return;
        }

        this.batchNumber = trainInfoEntity.batch_number;
        IKLog.info("TrainDelete trainStart mBatchNumber:" + this.batchNumber);
        view.showTrain(trainInfoEntity);
    }

    @Override
    public void onTrainEnd(TrainInfoEntity trainInfoEntity){
        if(view == null || trainInfoEntity == null){
            return;
        }

        // An empty batch, or one that differs from the current batch, means the event belongs to
        // another train.
        if(StringUtils.isEmpty(trainInfoEntity.batch_number) || !trainInfoEntity.batch_number.equals(batchNumber)){
            IKLog.error("TrainDelete trainEnd batch_number not equals mBatchNumber:" + batchNumber + " batch_number:" + trainInfoEntity.batch_number);
            return;
        }

        view.dismissTrain();
    }

    @Override
    public void onTrainAddHead(TrainInfoEntity trainInfoEntity){
        if(view == null || trainInfoEntity == null){
            return;
        }

        if(StringUtils.isEmpty(trainInfoEntity.batch_number) || !trainInfoEntity.batch_number.equals(batchNumber)){
            IKLog.error("TrainDelete trainAddHead batch_number not equals mBatchNumber:" + batchNumber + " batch_number:" + trainInfoEntity.batch_number);
            return;
        }

        // A new head goes to view.updateCar; a new car goes to view.enterCar below.
        view.updateCar(trainInfoEntity);
    }

    @Override
    public void onTrainAddCar(TrainInfoEntity trainInfoEntity){
        if(view == null || trainInfoEntity == null){
            return;
        }

        if(StringUtils.isEmpty(trainInfoEntity.batch_number) || !trainInfoEntity.batch_number.equals(batchNumber)){
            IKLog.error("TrainDelete trainAddCar batch_number not equals mBatchNumber:" + batchNumber + " batch_number:" + trainInfoEntity.batch_number);
            return;
        }

        view.enterCar(trainInfoEntity);
    }

    @Override
    public void onTrainWindow(final TrainWindowEntity trainWindowEntity){
        // A window needs button text and a batch number, and it must belong to the current batch.
        if(context == null || trainWindowEntity == null || StringUtils.isEmpty(trainWindowEntity.button) || StringUtils.isEmpty(trainWindowEntity.batch_number)){
            return;
        }

        if(!trainWindowEntity.batch_number.equals(batchNumber)){
            return;
        }

        // Outside touches, cancel and back are all disabled; the dialog is closed through its
        // click listener.
        TrainDialog trainDialog = new TrainDialog(context);
        trainDialog.setCanceledOnTouchOutside(false);
        trainDialog.setCancelable(false);
        trainDialog.setBackDisabled(true);

        trainDialog.showWindow(trainWindowEntity);
        trainDialog.setClickListener((dialog)->onWindowConfirmed(trainWindowEntity, dialog));
        trainDialog.show();
    }

    /**
     * Closes the window, then requests the award for the window's own batch, which can differ from
     * batchNumber if another train started in the meantime.
     */
    private void onWindowConfirmed(TrainWindowEntity trainWindowEntity, TrainDialog dialog){
        dialog.closeDialog();

        requestGrantAward(trainWindowEntity.batch_number);
    }

    private void requestGrantAward(String batchNumber){
        // Without a creator, the award request is skipped silently.
        if(liveModel == null || liveModel.creator == null){
            return;
        }

        TrainModel.getGrantAward(liveModel.id, liveModel.creator.id, batchNumber)
                .doOnNext((result)->handleGrantAward(result))
                .subscribe(new DefaultSubscriber("TrainDelete getGrantAward error"));
    }

    private void handleGrantAward(HttpResponse2 result){
        if(result == null || result.getResultEntity() == null || ((TrainWindowResultEntity)result.getResultEntity()).data == null ){
            IKLog.error("TrainDelete", " getGrantAward err:" + (result == null ? "res is null" : result.getErrorMessage()));
            return;
        }

        IKLog.info("TrainDelete", " getGrantAward:" + result.getErrorMessage());
        TrainWindowEntity trainWindowEntity = ((TrainWindowResultEntity)result.getResultEntity()).data;
        // The status is tracked before the result dialog appears. Tracking also needs a creator,
        // and the dialog needs button text.
        trackRewards(trainWindowEntity.award_status);
        showAwardDialog(trainWindowEntity);
    }

    private void showAwardDialog(final TrainWindowEntity trainWindowEntity){
        if(context==null || trainWindowEntity == null || StringUtils.isEmpty(trainWindowEntity.button)){
            return;
        }

        TrainDialog trainDialog = new TrainDialog(context);
        trainDialog.setCanceledOnTouchOutside(false);
        trainDialog.setCancelable(false);
        trainDialog.setBackDisabled(true);

        trainDialog.showWindow(trainWindowEntity);
        trainDialog.setClickListener((dialog)->dismissDialog(dialog));
        trainDialog.show();
    }

    private static void dismissDialog(TrainDialog dialog){
        dialog.closeDialog();
    }

    private void trackRewards(int awardStatus){
        if(liveModel == null || liveModel.creator == null){
            return;
        }

        TrackLiveTrainGetRewards trackLiveTrainGetRewards = new TrackLiveTrainGetRewards();
        trackLiveTrainGetRewards.live_id = liveModel.id;
        // Both ids and the status are sent as strings.
        trackLiveTrainGetRewards.live_uid = liveModel.creator.id + "";
        trackLiveTrainGetRewards.result = awardStatus + "";
        RoomTracker.track(trackLiveTrainGetRewards);
    }

    /**
     * After this runs, later session callbacks do nothing. With view null, start, end, head and
     * car events return early, and with context null no window is shown. The boarding queue is
     * separate and is emptied only by stop.
     */
    public void release(){
        IKLog.info("TrainDelete release");

        context = null;
        batchNumber = "";
        enterRoomTrainInfo = null;
        view = null;

        if(trainSession != null){
            trainSession.stop();
        }
    }

}
