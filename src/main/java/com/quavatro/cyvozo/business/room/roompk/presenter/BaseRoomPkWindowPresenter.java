/*
 * Drives the PK window shown beside a live room: it binds a start entity's two users into the
 * model, shows the window, then runs one Rx chain that takes a player view from the attached
 * layout, sets it up and hands the chosen stream address to the player callback. bindPkStart calls
 * the layout directly, so attachControlLayout must run first. Subclasses decide isHostSide and
 * isLayoutReady, which pick the fallback address and gate the chain. Four request methods share
 * one CompositeSubscription and report to the two listener fields. stopPlayback cancels the chain,
 * clears those requests and resets the started flag.
 */
package com.quavatro.cyvozo.business.room.roompk.presenter;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.quavatro.cyvozo.business.room.roompk.PkAssertions;
import com.quavatro.cyvozo.business.room.roompk.contract.PkPlayerContract;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKUserInfo;
import com.quavatro.cyvozo.business.room.roompk.manager.PkMedalCache;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomPkNetManager;
import com.quavatro.cyvozo.business.room.roompk.model.RoomPkInfoModel;
import com.quavatro.cyvozo.business.room.roompk.ui.RoomPkWindowControlLayout;
import com.quavatro.cyvozo.business.room.roompk.util.PKDebugLog;
import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseRoomPkWindowPresenter implements
    PkPlayerContract.PkWindowPresenter {

  /**
   * Set only by attachControlLayout; getPkView returns it, so it is also the source of the chain
   * in bindPkStart.
   */
  protected PkPlayerContract.PkWindowView layout;
  /**
   * Player view taken from the layout during the bind chain; applyMute, retryPlayback and
   * stopPlayback act on it and skip while it is still null.
   */
  protected PkPlayerContract.PkPlayerView receiver;
  protected PkPlayerContract.PkWindowData model;
  /**
   * Written by updateDuration and read through getPkId, which startReceiver passes to the player
   * on the next bind.
   */
  public long pkId;
  /**
   * addCallback stores into redView and removeCallback into blueView; each of the four request
   * methods reports to one of them.
   */
  protected PkPlayerContract.PkWindowListener blueView, redView;
  /**
   * Collects the subscriptions of the four request methods; stopPlayback clears them, which
   * unsubscribes them but keeps the container usable for later requests.
   */
  protected CompositeSubscription subscriptions = new CompositeSubscription();
  /**
   * Reported by isLoading; showPkWindow sets it, while bindPkStart and stopPlayback reset it to
   * false.
   */
  private boolean started;
  /**
   * The chain built in bindPkStart; stopPlayback unsubscribes it if it is still active.
   */
  private Subscription pkSubscription;

  public BaseRoomPkWindowPresenter(LiveModel liveModel) {
    model = new RoomPkInfoModel(liveModel);
  }

  @Override public PkPlayerContract.PkWindowData getDataModel() {
    return model;
  }

  /**
   * Last start entity bound; getAreaId, getMulAddr and isFromConn fall back to 0, an empty string
   * and false while it is null.
   */
  private PKStartEntity startEntity;

  /**
   * Returns early on a null start after the state check. Order matters: unbindPkStart binds the
   * home and away users first, and startEntity is stored before the chain is subscribed, so
   * getAreaId, getMulAddr and isFromConn inside the chain read this start.
   */
  @Override public void bindPkStart(PKStartEntity start) {
    PkAssertions.ensureState(start != null);
    if (start == null) return;

    unbindPkStart(start);
    // isPlaying returns this flag, so it reflects whether the most recent start is a league PK.
    isFromConnHomeSide = start != null && start.isLeague();
    layout.showPkStart(start);
    started = false;
    startEntity = start;
    PkAssertions.ensureState(getPkView() != null);
    PkAssertions.ensureState(getLiveModel() != null);
    PkAssertions.ensureState(start != null);
    // The chain stops silently at any filter: a null window, a layout that isLayoutReady rejects,
    // a null player view or a null receiver presenter. zipWith waits for the single address from
    // scheduleChallengerAddr, so playChallengerStream runs at most once per bind, on the main
    // thread; errors end in the DefaultSubscriber.
    BaseRoomPkWindowPresenter that = BaseRoomPkWindowPresenter.this;
    // Prepare the window and its player view, then play the challenger stream
    pkSubscription = Observable.fromCallable(this::getPkView)
        .doOnNext(v -> logSwitchAddr(start, v))
        .filter(PkAssertions::isPresent)
        .doOnNext(PkPlayerContract.PkWindowView::hideWindow)
        .doOnNext(PkPlayerContract.PkWindowView::showWindow)
        .doOnNext(that::syncAreaId)
        .doOnNext(that::handleAreaFive)
        .filter(that::isLayoutReady)
        .doOnNext(PkPlayerContract.PkWindowView::hideLoading)
        .map(PkPlayerContract.PkWindowView::getPlayerView).doOnNext(that::setReceiver)
        .filter(PkAssertions::isPresent)
        .doOnNext(that::bindReceiver)
        .doOnNext(that::startReceiver)
        .map(PkPlayerContract.PkPlayerView::getReceiverPresenter)
        .filter(PkAssertions::isPresent)
        .zipWith(scheduleChallengerAddr(), (callback, addr) -> chooseSchedulingAddr(start, callback, addr))
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(pair -> logSchedulingAddr(pair)).doOnNext(that::playChallengerStream)
        .subscribe(new DefaultSubscriber("initChallengerWindow fail !"));
  }

  /**
   * Logs the address before scheduling: the start's stream_addr on the host side, its mul_addr
   * otherwise.
   */
  private void logSwitchAddr(PKStartEntity start, PkPlayerContract.PkWindowView v) {
    PKDebugLog.logTrace(
        "zlf:BaseRoomPkWindowPresenter:SwitchAddr:Before[" + (
            isHostSide() ? start.stream_addr : start.mul_addr) + "]");
  }

  /**
   * Copies the start's area id, or 0 without a start, into the medalTotal field of the
   * PkMedalCache singleton; the view argument is ignored.
   */
  private void syncAreaId(PkPlayerContract.PkWindowView v) {
    PkMedalCache.getInstance().medalTotal = getAreaId();
  }

  private void bindReceiver(PkPlayerContract.PkPlayerView rv) {
    rv.setPresenter(this);
  }

  /**
   * Passes the creator id (0 when the live model or creator is missing), the current pkId and the
   * side flag to the player.
   */
  private void startReceiver(PkPlayerContract.PkPlayerView r) {
    r.updatePlayer(getCreatorId(), getPkId(), isHostSide());
  }

  /**
   * A non-empty scheduled address wins; otherwise the host side falls back to the start's
   * stream_addr and the other side to getMulAddr. Example: addr "" on the host side with
   * stream_addr "a" yields (callback, "a"); addr "b" yields (callback, "b") on either side.
   */
  private Pair chooseSchedulingAddr(PKStartEntity start, PkPlayerContract.PkPlayerCallback callback,
      String addr) {
    String schedulingAddr;
    if (TextUtils.isEmpty(addr)){
      schedulingAddr = isHostSide() ? start.stream_addr : getMulAddr();
    } else {
      schedulingAddr = addr;
    }
    return new Pair<>(callback, schedulingAddr);
  }

  private static void logSchedulingAddr(Pair pair) {
    PKDebugLog.logTrace(
        "zlf:BaseRoomPkWindowPresenter:SwitchAddr:After schedulingAddr=[ " + pair.second + " ]");
  }

  private boolean isFromConnHomeSide;

  /**
   * False when no start has been bound yet.
   */
  private Boolean isFromConn() {
    return startEntity != null && startEntity.isFromConn;
  }

  protected final int getAreaId() {
    return startEntity != null ? startEntity.areaid : 0;
  }

  protected final String getMulAddr() {
    return startEntity != null ? startEntity.mul_addr : "";
  }

  /**
   * Only area id 5 shows the loading state here; hideLoading is called later in the chain, and
   * only once isLayoutReady passes.
   */
  private void handleAreaFive(PkPlayerContract.PkWindowView pkViewGroup) {
    if (getAreaId() == 5) pkViewGroup.showLoading();
  }

  // Scheduled challenger address for PKs started from a connection; empty otherwise
  private Observable<String> scheduleChallengerAddr() {
    // When isFromConn is false the filter empties the stream and defaultIfEmpty supplies "", so
    // the zip in bindPkStart always gets a value.
    return Observable.just(getLiveModel())
        .filter(this::isChallengerFromConn)
        .concatMap(BaseRoomPkWindowPresenter::requestChallengerAddr).defaultIfEmpty("");
  }

  /**
   * Any failure, including an exception thrown by the map on a response without data, becomes ""
   * through onErrorReturn, and no reply within 4 seconds switches to "". Either way the caller
   * falls back to the side's own address instead of failing.
   */
  private static Observable<String> requestChallengerAddr(LiveModel l) {
    return RoomPkNetManager.switchPkAddr(l.id, l.creator.id, l.stream_addr)
        .map(r -> r.getResultEntity().data.away_addr)
        .doOnNext((String awayAddr) -> logChallengerAddr(awayAddr))
        .onErrorReturn(throwable -> errorMessage(throwable)).timeout(4L, TimeUnit.SECONDS, Observable.just("")).defaultIfEmpty("");
  }

  private static void logChallengerAddr(String awayAddr) {
    IKLog.info("zlf:BaseRoomPkWindowPresenter:SwitchAddr:schedulingChallengerAddr: " + awayAddr);
  }

  /**
   * Ignores its argument and only checks the bound start.
   */
  private Boolean isChallengerFromConn(LiveModel liveModel) {
    return isFromConn();
  }

  /**
   * Discards the throwable and always yields an empty address.
   */
  private static String errorMessage(Throwable throwable) {
    return "";
  }

  /**
   * Unpacks the pair built by chooseSchedulingAddr: the chosen address is passed to the callback's
   * onPlayerError, then buffering is switched on.
   */
  private void playChallengerStream(Pair pair) {
    PKDebugLog.logTrace("zlf:BaseRoomPkWindowPresenter:playChallengerStream() called with: pair = [ "
        + pair + " ]");
    ((PkPlayerContract.PkPlayerCallback) pair.first).onPlayerError((String) pair.second);
    ((PkPlayerContract.PkPlayerCallback) pair.first).onPlayerBuffering(true);
  }

  @Override public final boolean isPlaying() {
    return isFromConnHomeSide;
  }

  @Override public final boolean isLoading() {
    return started;
  }

  @Override public final void showPkWindow() {
    started = true;
  }

  /**
   * Chooses stream_addr over mul_addr for logging and fallback, and is passed to updatePlayer.
   */
  protected abstract Boolean isHostSide();

  /**
   * A null layout is ignored and the previous one kept; the presenter registers itself back on the
   * new layout.
   */
  @Override public final void attachControlLayout(RoomPkWindowControlLayout iRoomPkLayout) {

    if (iRoomPkLayout == null) return;
    this.layout = iRoomPkLayout;
    this.layout.setPresenter(this);
  }

  private long roomId;

  @Override public final void setRoomId(long roomId) {
    this.roomId = roomId;
  }

  /**
   * Does nothing until a layout is attached.
   */
  @Override public final void setVisible(boolean visible) {
    if (layout == null) return;
    if (visible) {
      layout.showWindow();
    } else {
      layout.hideWindow();
    }
  }

  /**
   * True only when the bound start has a non-empty mul_addr; false when no start is bound.
   */
  @Override public final boolean isMultiStream() {
    return !TextUtils.isEmpty(getMulAddr());
  }

  public final LiveModel getLiveModel() {
    return model.getLiveModel();
  }

  @Override public final PkPlayerContract.PkWindowView getPkView() {
    return layout;
  }

  @Override public final void addCallback(PkPlayerContract.PkWindowListener callback) {
    this.redView = callback;
  }

  @Override public final void removeCallback(PkPlayerContract.PkWindowListener callback) {
    this.blueView = callback;
  }

    /**
     * Only a non-null, successful response with a result reaches the main-thread step, which
     * passes "null" to blueView's onWindowError. The subscription joins subscriptions so
     * stopPlayback can cancel it.
     */
    @Override
    public final void hidePkWindow()
    {
        Subscription subscription = model.requestRankInfo()
                .filter(new Func1<HttpResponse2, Boolean>()
                {
                    @Override
                    public Boolean call(HttpResponse2 response)
                    {
                        return response != null && response.isSuccess() && response.getResultEntity() != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<HttpResponse2<BaseModel>>()
                {
                    @Override
                    public void call(HttpResponse2<BaseModel> blueHttpResponse2)
                    {
                        if (blueView != null)
                            blueView.onWindowError("null");
                    }
                })
                .subscribe(new DefaultSubscriber("unFollowBlue"));
        subscriptions.add(subscription);
    }

    /**
     * Same filter as hidePkWindow, but on the gift-info request, and it reports "null" to redView.
     */
    @Override
    public final void refreshPkWindow()
    {
        Subscription subscription = model.requestGiftInfo()
                .filter(new Func1<HttpResponse2, Boolean>()
                {
                    @Override
                    public Boolean call(HttpResponse2 response)
                    {
                        return response != null && response.isSuccess() && response.getResultEntity() != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<HttpResponse2<BaseModel>>()
                {
                    @Override
                    public void call(HttpResponse2<BaseModel> blueHttpResponse2)
                    {
                        if (redView != null)
                            redView.onWindowError("null");
                    }
                })
                .subscribe(new DefaultSubscriber("unFollowRed"));
        subscriptions.add(subscription);
    }

    /**
     * Same filter on the mute-state request; a passing response reports "following" to blueView.
     */
    @Override
    public final void resetPkWindow()
    {
        Subscription subscription = model.requestMuteState()
                .filter(new Func1<HttpResponse2, Boolean>()
                {
                    @Override
                    public Boolean call(HttpResponse2 response)
                    {
                        return response != null && response.isSuccess() && response.getResultEntity() != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<HttpResponse2<BaseModel>>()
                {
                    @Override
                    public void call(HttpResponse2<BaseModel> blueHttpResponse2)
                    {
                        if (blueView != null)
                            blueView.onWindowError("following");
                    }
                })
                .subscribe(new DefaultSubscriber("followBlue"));
        subscriptions.add(subscription);
    }

    /**
     * Same filter on the close-status request; a passing response reports "following" to redView.
     */
    @Override
    public final void startPlayback()
    {
        Subscription subscription = model.requestCloseStatus()
                .filter(new Func1<HttpResponse2, Boolean>()
                {
                    @Override
                    public Boolean call(HttpResponse2 response)
                    {
                        return response != null && response.isSuccess() && response.getResultEntity() != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<HttpResponse2<BaseModel>>()
                {
                    @Override
                    public void call(HttpResponse2<BaseModel> boolHttpResponse2)
                    {
                        if (redView != null)
                            redView.onWindowError("following");
                    }
                })
                .subscribe(new DefaultSubscriber("followRed"));
        subscriptions.add(subscription);
    }

    @Override
    public final boolean isMuted()
    {
        // Only an existing opponent marked as being on the user's side yields false; a missing
        // model or opponent counts as muted.
        return model == null || model.getOpponentUser() == null || !model.getOpponentUser().isMineSide();
    }

    /**
     * Binds the start's home and away users into the model; a null start or model returns before
     * anything is bound.
     */
    @Override public final void unbindPkStart(PKStartEntity pkStart) {
        PkAssertions.ensureState(model != null);
        if (pkStart == null || model == null) return;
        PKStartEntity pkStartEntity =
            PkAssertions.requireNonNull(pkStart);
        PKUserInfo home = PkAssertions.requireNonNull(pkStartEntity.home);
        PKUserInfo away = PkAssertions.requireNonNull(pkStartEntity.away);
        model.bindPkUsers(home, away);
    }

    /**
     * Does nothing here; it is not final, so subclasses may override it.
     */
    @Override public void releaseResources() {

    }

    /**
     * Every step checks for null, so this can run before anything was attached. Resetting started
     * makes isLoading return false until showPkWindow is called again.
     */
    @Override public final void stopPlayback() {
        IKLog.info("zlf:BaseRoomPkWindowPresenter:release");
        if (pkSubscription != null && !pkSubscription.isUnsubscribed()) pkSubscription.unsubscribe();
        if (receiver != null) receiver.showPlayer();
        if (layout != null) layout.onShowError();
        if (subscriptions != null) subscriptions.clear();
        if (blueView != null) blueView.onWindowClosed();
        if (redView != null) redView.onWindowClosed();
        started = false;
    }

  /**
   * Returning false stops the chain before hideLoading and before any player view is taken.
   */
  protected abstract Boolean isLayoutReady(PkPlayerContract.PkWindowView pkViewGroup);

  private final void setReceiver(PkPlayerContract.PkPlayerView pkPlayerView) {
    receiver = pkPlayerView;
  }

  /**
   * Releases the player and destroys the layout's view; nothing is rebound here.
   */
  @Override public final void retryPlayback() {
    if (receiver != null) receiver.releasePlayer();
    if (layout != null) layout.onDestroyView();
  }

  @Override public final void updateDuration(long duration) {
    pkId = duration;
  }

  public final long getPkId() {
    return pkId;
  }

  @Override public final void applyMute(boolean mute) {
    if (receiver != null) receiver.setMute(mute);
  }

  /**
   * Returns 0 when the live model or its creator is missing.
   */
  protected final int getCreatorId() {
    return getLiveModel() != null && getLiveModel().creator != null ? getLiveModel().creator.id : 0;
  }

  /**
   * Casts the receiver to a View and looks up its texture_container child, cast to
   * RoomSurfaceControlLayout.
   */
  @Override public final RoomSurfaceControlLayout getControlLayout() {
    return PkAssertions.requireNonNull(receiver) != null ? (RoomSurfaceControlLayout) ((View) receiver).findViewById(R.id.texture_container) : null;
  }

}
